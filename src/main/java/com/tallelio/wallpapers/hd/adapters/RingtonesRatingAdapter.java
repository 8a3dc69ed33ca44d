/*
 * Shows a list of RingtonesRating items as rows, each with a name, a play/pause button and an open
 * button, and tracks which single row is playing. A tap on the play button goes through
 * onClickSound, which updates isPlaying and positionPlayed, reports the item to the listener's
 * onClickPlay and then rebinds every row. The rebind lets onBindViewHolder draw a pause icon on
 * the playing row and play icons on the rest. A tap on the open button passes the item to onClick.
 * Row height comes from the display height read at construction, and colors come from the theme
 * number in SharedPreferencesFile.
 */
package com.tallelio.wallpapers.hd.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.model.RingtonesRating;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class RingtonesRatingAdapter extends RecyclerView.Adapter<RingtonesRatingAdapter.ViewHolder> {


    private final OnClickListener onclick;
    private List<RingtonesRating> itemsList;
    private int displayWidth, displayHeight;
    /**
     * Index of the row drawn as playing, or -1 when none; it only matters while isPlaying is true.
     */
    private int positionPlayed = -1;
    private String categoryName = "";
    private Context context;
    private boolean isPlaying = false;
    private DisplayImageOptions options;
    private SharedPreferencesFile sharedPreferencesFile;

    public RingtonesRatingAdapter(Context context, OnClickListener onclcik) {

        onclick = onclcik;
        itemsList = new ArrayList<>();

        this.context = context;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // Display size is read once here, so row sizes follow the screen as it was when the
        // adapter was built.
        displayWidth = display.getWidth();
        displayHeight = display.getHeight();

        positionPlayed = -1;

    }

    /**
     * Appends to the current list instead of replacing it, and a null list is ignored; nothing
     * here tells the RecyclerView to redraw, so the caller does that.
     */
    public void setLists(List<RingtonesRating> itemsList) {
        if (itemsList != null) {
            this.itemsList.addAll(itemsList);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ringtones_rating_item_list, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        View view = holder.view;

        sharedPreferencesFile = new SharedPreferencesFile(context);

        final TextView textView = (TextView) view.findViewById(R.id.text_name);
        FrameLayout frameLayoutMainImage = (FrameLayout) view.findViewById(R.id.layout_main_image);
        LinearLayout layoutRingtone = (LinearLayout) view.findViewById(R.id.layout_ringtone);

        // Each row takes a seventh of the screen height by integer division: a display 1920 pixels
        // high gives rows of 274 pixels.
        layoutRingtone.getLayoutParams().height = displayHeight / 7;

        textView.setText(itemsList.get(position).getName());

        final LinearLayout playLayout = (LinearLayout) view.findViewById(R.id.play_button);
        final LinearLayout openLayout = (LinearLayout) view.findViewById(R.id.open_button);
        ImageView playImageView = (ImageView) view.findViewById(R.id.playImageView);

        // Theme 0 uses the default ringtone colors and theme 1 the *_theme_christmas ones; any
        // other number leaves whatever colors the row already had from the layout or an earlier
        // bind.
        if (SharedPreferencesFile.getThemeNumber() == 0) {
            playLayout.setBackgroundColor(context.getResources().getColor(R.color.ringtone_back));
            frameLayoutMainImage.setBackgroundColor(context.getResources().getColor(R.color.ringtone_back));
            textView.setTextColor(context.getResources().getColor(R.color.ringtone_text_color));
        } else if (SharedPreferencesFile.getThemeNumber() == 1) {
            playLayout.setBackgroundColor(context.getResources().getColor(R.color.ringtone_back_theme_christmas));
            frameLayoutMainImage.setBackgroundColor(context.getResources().getColor(R.color.ringtone_back_theme_christmas));
            textView.setTextColor(context.getResources().getColor(R.color.ringtone_text_color_theme_christmas));
        }

        // Only the row at positionPlayed gets a pause icon, and only while isPlaying; the item's
        // custom color 0 to 4 picks the tinted drawable, and a value outside that range leaves the
        // background unchanged.
        if (isPlaying && positionPlayed == position) {

            if(itemsList.get(position).getCustomColor() ==0 ) {
                playImageView.setBackgroundResource(R.drawable.ringtone_pause);
            }else if(itemsList.get(position).getCustomColor() ==1 ) {
                playImageView.setBackgroundResource(R.drawable.ringtone_pause_purple);
            }else if(itemsList.get(position).getCustomColor() ==2 ) {
                playImageView.setBackgroundResource(R.drawable.ringtone_pause_green);
            }else if(itemsList.get(position).getCustomColor() ==3 ) {
                playImageView.setBackgroundResource(R.drawable.ringtone_pause_carrot);
            }else if(itemsList.get(position).getCustomColor() ==4 ) {
                playImageView.setBackgroundResource(R.drawable.ringtone_pause_red);
            }


        } else {

            if(itemsList.get(position).getCustomColor() ==0 ) {
                playImageView.setBackgroundResource(R.drawable.ringtone_play);
            }else if(itemsList.get(position).getCustomColor() ==1 ) {
                playImageView.setBackgroundResource(R.drawable.ringtone_play_purple);
            }else if(itemsList.get(position).getCustomColor() ==2 ) {
                playImageView.setBackgroundResource(R.drawable.ringtone_play_green);
            }else if(itemsList.get(position).getCustomColor() ==3 ) {
                playImageView.setBackgroundResource(R.drawable.ringtone_play_carrot);
            }else if(itemsList.get(position).getCustomColor() ==4 ) {
                playImageView.setBackgroundResource(R.drawable.ringtone_play_red);
            }

        }

        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickSound(position);
            }
        });

        openLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onclick.onClick(itemsList.get(position));
            }
        });

    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        return (itemsList != null ? itemsList.size() : 0);
    }

    public void setNewElements(List<RingtonesRating> newElements) {
        itemsList.addAll(new ArrayList<>(newElements));
    }

    /**
     * onClick gets the item from the open button, and onClickPlay gets it from the play button on
     * every start, switch and stop; getIsPlaying then reads true for "play this item" and false
     * for "stop it".
     */
    public interface OnClickListener {
        void onClick(RingtonesRating ringtone);
        void onClickPlay(RingtonesRating ringtone);
    }

    /**
     * Holds only the row's root view; the child views are looked up with findViewById on each
     * bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private final View view;

        public ViewHolder(View v) {
            super(v);
            view = v;
        }
    }

    /**
     * Traced from idle: tapping row 2 sets isPlaying, sets positionPlayed to 2 and reports item 2;
     * tapping row 5 while playing moves positionPlayed to 5 and reports item 5; tapping row 5
     * again clears isPlaying, reports item 5 and resets positionPlayed to -1.
     */
    public void onClickSound(int position) {

        if (!isPlaying) {
            //Not playing
            isPlaying = true;
            positionPlayed = position;
            onclick.onClickPlay(itemsList.get(positionPlayed));

        } else {

            if (position != positionPlayed) {
                //playing but new
                positionPlayed = position;
                onclick.onClickPlay(itemsList.get(positionPlayed));
            } else {
                //playing pause
                isPlaying = false;
                // The callback runs before positionPlayed is reset because it still uses that
                // index to fetch the stopped item; after the reset the index would be -1.
                onclick.onClickPlay(itemsList.get(positionPlayed));
                positionPlayed = -1;
            }

        }
        // Rebinds every row so the row that was playing loses its pause icon and the new one gains
        // it.
        notifyDataSetChanged();
    }

    public boolean getIsPlaying() {
        return isPlaying;
    }

    /**
     * Changes only the flag: positionPlayed and the icons stay as they are until the next rebind,
     * and after false the next tap on any row goes through the first branch of onClickSound.
     */
    public void setIsPlaying(boolean param) {
        isPlaying = param;
    }
}
