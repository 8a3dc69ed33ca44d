/*
 * Shows WallpaperCategories items as single-line rows with the category name, colored by the
 * current theme, and passes a tapped category to the listener. The list only grows, by appending
 * through setLists or setNewElements. Row height is derived from the display height read once in
 * the constructor.
 */
package com.tallelio.wallpapers.hd.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.model.WallpaperCategories;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class WallpaperCategoriesAdapter extends RecyclerView.Adapter<WallpaperCategoriesAdapter.ViewHolder> {


    private final OnClickListener onclick;
    private List<WallpaperCategories> itemsList;
    private int displayWidth;
    private final int displayHeight;
    private String categoryName = "";
    private Context context;
    private DisplayImageOptions options;
    private SharedPreferencesFile sharedPreferencesFile;

    public WallpaperCategoriesAdapter(Context context, OnClickListener onclcik) {

        onclick = onclcik;
        itemsList = new ArrayList<>();

        this.context = context;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        displayWidth = display.getWidth();
        // Final, so the height used for every row stays fixed for the adapter's life.
        displayHeight = display.getHeight();
    }

    /**
     * Appends to the current list and ignores null; no redraw is triggered here.
     */
    public void setLists(List<WallpaperCategories> itemsList) {
        if (itemsList != null) {
            this.itemsList.addAll(itemsList);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.categories_item_list, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        View view = holder.view;

        sharedPreferencesFile = new SharedPreferencesFile(context);

        final TextView nameCategory = (TextView) view.findViewById(R.id.name_category);
        LinearLayout categoriesLayout = (LinearLayout) view.findViewById(R.id.categories_layout);

        // Rows are a twelfth of the screen height by integer division: a display 1920 pixels high
        // gives rows of 160 pixels.
        categoriesLayout.getLayoutParams().height = displayHeight/12;

        nameCategory.setText(itemsList.get(position).getName());

        // Theme 0 and theme 1 each set their own text color; any other number leaves the color
        // from the layout or an earlier bind.
        if (SharedPreferencesFile.getThemeNumber() == 0) {
            nameCategory.setTextColor(context.getResources().getColor(R.color.wallpaper_categories_text_color));
        } else if (SharedPreferencesFile.getThemeNumber() == 1) {
            nameCategory.setTextColor(context.getResources().getColor(R.color.wallpaper_categories_text_color_theme_christmas));
        }

        // The category passed on is the one at the position captured when this row was bound.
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
        return (itemsList != null ? itemsList.size() : 0);
    }

    /**
     * Copies the elements and then appends them; unlike setLists there is no null guard here, so
     * newElements must be non-null.
     */
    public void setNewElements(List<WallpaperCategories> newElements) {
        itemsList.addAll(new ArrayList<>(newElements));
    }

    public interface OnClickListener {
        void onClick(WallpaperCategories categories);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private final View view;

        public ViewHolder(View v) {
            super(v);
            view = v;
        }
    }
}
