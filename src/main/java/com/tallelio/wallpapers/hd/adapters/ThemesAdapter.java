/*
 * Shows WallpaperInfo items as theme cards with a name and an icon chosen by the item's id, and
 * passes a tapped item to the listener. Items are only ever appended, through setLists or
 * setNewElements. Card size comes from the display width read once in the constructor.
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
import android.widget.TextView;

import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.model.WallpaperInfo;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class ThemesAdapter extends RecyclerView.Adapter<ThemesAdapter.ViewHolder> {


    private final OnClickListener onclick;
    private List<WallpaperInfo> itemsList;
    private int displayWidth;
    private String categoryName = "";
    private Context context;
    private DisplayImageOptions options;
    private SharedPreferencesFile sharedPreferencesFile;

    public ThemesAdapter(Context context, OnClickListener onclcik) {

        onclick = onclcik;
        itemsList = new ArrayList<>();

        this.context = context;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        displayWidth = display.getWidth();

    }

    /**
     * Appends to the current list; the argument must be non-null.
     */
    public void setLists(List<WallpaperInfo> itemsList) {
        this.itemsList.addAll(itemsList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wallpaper_favorite_item_list, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        View view = holder.view;

        sharedPreferencesFile = new SharedPreferencesFile(context);

        final ImageView mainIcon = (ImageView) view.findViewById(R.id.icon_game_main);
        TextView textView = (TextView) view.findViewById(R.id.text_name_theme);
        textView.setText(itemsList.get(position).getName());

        FrameLayout layoutMainImage = (FrameLayout) view.findViewById(R.id.layout_main_image);
        // The card is two thirds of the screen width tall and half of it wide: a display 1080
        // pixels wide gives a card 720 tall and 540 wide.
        layoutMainImage.getLayoutParams().height = (int) (displayWidth / 1.5);
        layoutMainImage.getLayoutParams().width = displayWidth / 2;

        // Id 0 shows theme_icon and id 1 shows theme_icon_christmas; any other id keeps whatever
        // image the recycled view already had.
        if (itemsList.get(position).getId() == 0) {
            mainIcon.setImageResource(R.drawable.theme_icon);
        } else if (itemsList.get(position).getId() == 1) {
            mainIcon.setImageResource(R.drawable.theme_icon_christmas);
        }

        view.setOnClickListener(new View.OnClickListener() {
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
        // No null check is needed here because the constructor creates itemsList and nothing else
        // assigns it.
        return itemsList.size();
    }

    /**
     * Copies newElements before appending them; a null argument throws.
     */
    public void setNewElements(List<WallpaperInfo> newElements) {
        itemsList.addAll(new ArrayList<>(newElements));
    }

    public interface OnClickListener {
        void onClick(WallpaperInfo theme);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private final View view;

        public ViewHolder(View v) {
            super(v);
            view = v;
        }
    }
}
