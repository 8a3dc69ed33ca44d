/*
 * Shows favourite ringtones in a RecyclerView, using the same row layout as the
 * downloaded-ringtones list. The ringtones are held as RingtoneInfo objects rather than files.
 * Each bind sets the name, sizes the row to a seventh of the display height, colours the play
 * area, image frame and text by the theme number from SharedPreferencesFile, and picks the play or
 * pause icon from isPlaying and positionPlayed. onClickSound keeps that pair consistent and
 * redraws the list after each play tap. An open tap goes straight to OnClickListener.onClick.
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
import com.tallelio.wallpapers.hd.model.RingtoneInfo;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class RingtonesFavoriteAdapter extends RecyclerView.Adapter<RingtonesFavoriteAdapter.ViewHolder> {
    private final OnClickListener onclick;
    private List<RingtoneInfo> itemsList;
    private Context context;
    private int displayWidth;
    private int displayHeight;
    private DisplayImageOptions options;
    /**
     * Position of the row currently playing, or -1 when none is. It has meaning only together with
     * isPlaying.
     */
    private int positionPlayed = -1;
    private String categoryName = "";
    /**
     * True while a row is playing. Only onClickSound changes it.
     */
    private boolean isPlaying = false;
    private SharedPreferencesFile sharedPreferencesFile;

    public RingtonesFavoriteAdapter(Context context, OnClickListener onclcik) {
        this.onclick = onclcik;
        this.itemsList = new ArrayList<>();
        this.context = context;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        this.displayWidth = display.getWidth();
        this.displayHeight = display.getHeight();

        positionPlayed = -1;

    }

    /**
     * Appends to the current list rather than replacing it; a null argument is ignored.
     */
    public void setLists(List<RingtoneInfo> itemsList) {
        if (itemsList != null) {
            this.itemsList.addAll(itemsList);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ringtones_rating_item_list, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        View view = holder.view;

        // Re-created on every bind so that a theme change shows on the next bind.
        sharedPreferencesFile = new SharedPreferencesFile(context);

        TextView textView = (TextView) view.findViewById(R.id.text_name);
        FrameLayout frameLayoutMainImage = (FrameLayout) view.findViewById(R.id.layout_main_image);

        LinearLayout layoutRingtone = (LinearLayout) view.findViewById(R.id.layout_ringtone);
        // Each row gets a seventh of the display height, with integer division; for a 2560 px
        // display that is 365 px.
        layoutRingtone.getLayoutParams().height = this.displayHeight / 7;

        // The name comes straight from the RingtoneInfo model, with no database lookup.
        textView.setText(itemsList.get(position).getName());

        LinearLayout playLayout = (LinearLayout) view.findViewById(R.id.play_button);
        LinearLayout openLayout = (LinearLayout) view.findViewById(R.id.open_button);

        ImageView playImageView = (ImageView) view.findViewById(R.id.playImageView);

        // Only theme numbers 0 and 1 set colours, each setting the same three views; for any other
        // value the row keeps its current colours.
        if (sharedPreferencesFile.getThemeNumber() == 0) {
            playLayout.setBackgroundColor(context.getResources().getColor(R.color.ringtone_back));
            frameLayoutMainImage.setBackgroundColor(context.getResources().getColor(R.color.ringtone_back));
            textView.setTextColor(context.getResources().getColor(R.color.ringtone_text_color));
        } else if (sharedPreferencesFile.getThemeNumber() == 1) {
            playLayout.setBackgroundColor(context.getResources().getColor(R.color.ringtone_back_theme_christmas));
            frameLayoutMainImage.setBackgroundColor(
                    context.getResources().getColor(R.color.ringtone_back_theme_christmas));
            textView.setTextColor(context.getResources().getColor(R.color.ringtone_text_color_theme_christmas));
        }

        // Only the row recorded as playing gets the pause icon, which is why onClickSound redraws
        // the whole list.
        if (isPlaying && positionPlayed == position) {
            playImageView.setBackgroundResource(R.drawable.ringtone_pause);
        } else {
            playImageView.setBackgroundResource(R.drawable.ringtone_play);
        }

        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback state is changed only through onClickSound.
                onClickSound(position);
            }
        });

        openLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener keeps the bound position and looks the ringtone up only when
                // tapped.
                onclick.onClick(itemsList.get(position));
            }
        });

    }

    @Override
    public long getItemId(int i) {
        // The item id is the position itself.
        return i;
    }

    @Override
    public int getItemCount() {
        return (null != itemsList) ? itemsList.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final View view;

        public ViewHolder(View v) {
            super(v);

            this.view = v;
        }
    }

    /**
     * Copies the argument and appends it; a null argument makes the ArrayList copy constructor
     * throw NullPointerException.
     */
    public void setNewElements(List<RingtoneInfo> newElements) {
        itemsList.addAll(new ArrayList<RingtoneInfo>(newElements));
    }

    /**
     * Works as a three-way toggle. When nothing is playing, the tapped row starts. When another
     * row is playing, playback moves to the tapped row. When the playing row is tapped again, it
     * stops. For example, tapping row 0 sets isPlaying true and positionPlayed 0; tapping row 3
     * sets positionPlayed 3; tapping row 3 again sets isPlaying false and positionPlayed -1. Every
     * branch passes the tapped ringtone to onClickPlay, so the listener decides whether that call
     * means start, switch or stop.
     */
    public void onClickSound(int position) {
        if (!isPlaying) {
            isPlaying = true;
            positionPlayed = position;
            onclick.onClickPlay(itemsList.get(positionPlayed));

        } else if (position != positionPlayed) {
            positionPlayed = position;
            onclick.onClickPlay(itemsList.get(positionPlayed));

        } else {
            isPlaying = false;
            // The ringtone is looked up before positionPlayed is reset, because get(-1) would
            // throw.
            onclick.onClickPlay(itemsList.get(positionPlayed));
            positionPlayed = -1;
        }
        // Redraws every row so the icon of the row that was playing switches back to play.
        notifyDataSetChanged();
    }

    public interface OnClickListener {
        public void onClick(RingtoneInfo ringtone);
        public void onClickPlay(RingtoneInfo ringtone);
    }
}
