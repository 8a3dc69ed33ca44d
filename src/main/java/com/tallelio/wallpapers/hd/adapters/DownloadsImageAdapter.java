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
import android.widget.ProgressBar;

import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.utils.Constants;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class DownloadsImageAdapter extends RecyclerView.Adapter<DownloadsImageAdapter.ViewHolder> {
    private final OnClickListener onclick;
    private ArrayList<File> itemsList;
    private Context context;
    private String categoryName = "";
    private int displayWidth;
    private DisplayImageOptions options;
    private SharedPreferencesFile sharedPreferencesFile;

    public DownloadsImageAdapter(Context context, OnClickListener onclcik) {
        this.onclick = onclcik;
        this.itemsList = new ArrayList<>();
        this.context = context;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // Pixel width of the default display, read once here and never read again; every bind
        // sizes its frame from this value.
        this.displayWidth = display.getWidth();
    }

    /**
     * Appends to the current list rather than replacing it, so calling it twice shows both
     * batches; a null argument is ignored.
     */
    public void setLists(ArrayList<File> itemsList) {
        if (itemsList != null) {
            this.itemsList.addAll(itemsList);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallpaper_favorite_item_list, parent,
                false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        View view = holder.view;

        // A new preferences wrapper is made on every bind, so a theme change shows up the next
        // time a row is bound.
        sharedPreferencesFile = new SharedPreferencesFile(context);

        ImageView mainIcon = (ImageView) view.findViewById(R.id.icon_game_main);
        final ProgressBar bar = (ProgressBar) view.findViewById(R.id.progressBar);
        LinearLayout layoutDesk = (LinearLayout) view.findViewById(R.id.wallpaper_desc);
        layoutDesk.setVisibility(View.GONE);

        FrameLayout layoutMainImage = (FrameLayout) view.findViewById(R.id.layout_main_image);
        // The frame's height is the width divided by 2.25 and its width is half the display width;
        // for a 1080 px display that gives a frame 480 px high and 540 px wide.
        layoutMainImage.getLayoutParams().height = (int) (this.displayWidth / 2.25);
        layoutMainImage.getLayoutParams().width = this.displayWidth / 2;

        // Only theme numbers 0 and 1 start a load, each with its own options from Constants; for
        // any other value the ImageView is left as it was.
        if (sharedPreferencesFile.getThemeNumber() == 0) {
            ImageLoader.getInstance().displayImage("file://" + itemsList.get(position).getAbsolutePath(), mainIcon,
                    Constants.options);
        } else if (sharedPreferencesFile.getThemeNumber() == 1) {
            ImageLoader.getInstance().displayImage("file://" + itemsList.get(position).getAbsolutePath(), mainIcon,
                    Constants.optionsChristmas);
        }

        // The listener keeps the position it was bound with and looks the file up in itemsList
        // only when the row is tapped.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onclick.onClick(itemsList.get(position));
            }
        });
    }

    @Override
    public long getItemId(int i) {
        // The item id is simply the position, so ids follow list order rather than file identity.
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
     * Copies the argument and appends the copy; unlike setLists, a null argument is not filtered
     * out, and the ArrayList copy constructor throws NullPointerException on it.
     */
    public void setNewElements(ArrayList<File> newElements) {
        itemsList.addAll(new ArrayList<File>(newElements));
    }

    public interface OnClickListener {
        public void onClick(File file);
    }
}
