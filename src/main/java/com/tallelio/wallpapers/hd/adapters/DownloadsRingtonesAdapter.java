/*
 * Lists downloaded ringtone files in a RecyclerView. Each row has a title, a play/pause button and
 * an open button. Each bind looks up the title in the database by file name, sizes the row from
 * the display height, and picks the play or pause icon from two shared fields, isPlaying and
 * positionPlayed. A play tap goes through onClickSound, which updates that pair, passes the file
 * to OnClickListener.onClickPlay and redraws every row, so at most one row shows the pause icon.
 * An open tap goes straight to OnClickListener.onClick.
 */
package com.tallelio.wallpapers.hd.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.db.factory.HelperFactory;
import com.tallelio.wallpapers.hd.db.tables.WallpaperInfoItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DownloadsRingtonesAdapter extends RecyclerView.Adapter<DownloadsRingtonesAdapter.ViewHolder> {
    private final OnClickListener onclick;
    private List<File> itemsList;
    private Context context;
    private int displayWidth;
    private int displayHeight;
    private DisplayImageOptions options;
    /**
     * Position of the row whose sound is playing, or -1 when none is. It is read together with
     * isPlaying, and only onClickSound changes it after construction.
     */
    private int positionPlayed = -1;
    private String categoryName = "";
    private boolean isPlaying = false;

    public DownloadsRingtonesAdapter(Context context, OnClickListener onclcik) {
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
    public void setLists(ArrayList<File> itemsList) {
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

        TextView textView = (TextView) view.findViewById(R.id.text_name);

        LinearLayout layoutRingtone = (LinearLayout) view.findViewById(R.id.layout_ringtone);
        // Each row gets a seventh of the display height, with integer division; for a 1920 px
        // display that is 274 px.
        layoutRingtone.getLayoutParams().height = this.displayHeight / 7;

        // Starts as an empty list so that a failed query leaves the title unset instead of leaving
        // a null reference.
        List<WallpaperInfoItem> wallpaperInfoItem = new ArrayList<WallpaperInfoItem>();
        try {
            // Matches the database entry by the file's bare name, not its path. Only the first
            // match supplies the displayed wallpaper name.
            wallpaperInfoItem = HelperFactory.getHelper().getWallpaperInfoDAO()
                    .getItemByName(itemsList.get(position).getName());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (wallpaperInfoItem.size() != 0 && wallpaperInfoItem != null) {
            textView.setText(wallpaperInfoItem.get(0).getWallpaperName());
        }

        LinearLayout playLayout = (LinearLayout) view.findViewById(R.id.play_button);
        LinearLayout openLayout = (LinearLayout) view.findViewById(R.id.open_button);

        ImageView playImageView = (ImageView) view.findViewById(R.id.playImageView);

        // Only the row recorded as playing gets the pause icon and all others get play, which is
        // why onClickSound redraws the whole list instead of a single row.
        if (isPlaying && positionPlayed == position) {
            playImageView.setBackgroundResource(R.drawable.ringtone_pause);
        } else {
            playImageView.setBackgroundResource(R.drawable.ringtone_play);
        }

        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback state is changed only through onClickSound, which keeps isPlaying and
                // positionPlayed consistent.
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
    public void setNewElements(List<File> newElements) {
        itemsList.addAll(new ArrayList<File>(newElements));
    }

    /**
     * Works as a three-way toggle. When nothing is playing, the tapped row starts. When another
     * row is playing, playback moves to the tapped row. When the playing row is tapped again, it
     * stops. For example, tapping row 2 sets isPlaying true and positionPlayed 2; tapping row 5
     * sets positionPlayed 5; tapping row 5 again sets isPlaying false and positionPlayed -1. Every
     * branch passes the tapped file to onClickPlay, so the listener itself decides whether to
     * start, switch or stop.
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
            // The file is looked up before positionPlayed is reset, because get(-1) would throw.
            onclick.onClickPlay(itemsList.get(positionPlayed));
            positionPlayed = -1;
        }
        // Redraws every row so the row that was playing switches back to the play icon.
        notifyDataSetChanged();
    }

    public interface OnClickListener {
        public void onClick(File file);
        public void onClickPlay(File file);
    }
}
