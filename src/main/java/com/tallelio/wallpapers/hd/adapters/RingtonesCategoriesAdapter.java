/*
 * Lists wallpaper categories by name in a RecyclerView and passes the tapped WallpaperCategories
 * object to the owner's OnClickListener. The display size is read once in the constructor, and
 * each row gets a twelfth of the display height. Text colour follows the theme number, which is
 * read from SharedPreferencesFile on every bind. setLists and setNewElements only append, and
 * neither notifies the view, so the caller refreshes it after adding.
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

public class RingtonesCategoriesAdapter extends RecyclerView.Adapter<RingtonesCategoriesAdapter.ViewHolder> {
    private final OnClickListener onclick;
    private List<WallpaperCategories> itemsList;
    private Context context;
    private String categoryName = "";
    private int displayWidth;
    /**
     * Set once from the default display in the constructor and used for every row's height.
     */
    private final int displayHeight;
    private DisplayImageOptions options;
    private SharedPreferencesFile sharedPreferencesFile;

    public RingtonesCategoriesAdapter(Context context, OnClickListener onclcik) {
        this.onclick = onclcik;
        this.itemsList = new ArrayList<>();
        this.context = context;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        this.displayWidth = display.getWidth();
        this.displayHeight = display.getHeight();

    }

    /**
     * Appends to the current list rather than replacing it; a null argument is ignored.
     */
    public void setLists(List<WallpaperCategories> itemsList) {
        if (itemsList != null) {
            this.itemsList.addAll(itemsList);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.categories_item_list, parent, false);

            return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        View view = holder.view;

        // A new preferences wrapper is made on every bind, so a theme change is picked up the next
        // time a row is bound.
        sharedPreferencesFile = new SharedPreferencesFile(context);

        TextView nameCategory = (TextView) view.findViewById(R.id.name_category);

        LinearLayout categoriesLayout = (LinearLayout) view.findViewById(R.id.categories_layout);
        // Each row gets a twelfth of the display height, with integer division; for a 1920 px
        // display that is 160 px.
        categoriesLayout.getLayoutParams().height = this.displayHeight / 12;

        nameCategory.setText(itemsList.get(position).getName());

        // Only theme numbers 0 and 1 set a text colour; for any other value the colour is left
        // unchanged.
        if (sharedPreferencesFile.getThemeNumber() == 0){
            nameCategory.setTextColor(context.getResources().getColor(R.color.wallpaper_categories_text_color));
        } else  if (sharedPreferencesFile.getThemeNumber() == 1) {
            nameCategory.setTextColor(context.getResources().getColor(R.color.wallpaper_categories_text_color_theme_christmas));
        }

        // The listener keeps the bound position and looks the category up only when the row is
        // tapped.
        view.setOnClickListener(new View.OnClickListener() {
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
    public void setNewElements(List<WallpaperCategories> newElements) {
        itemsList.addAll(new ArrayList<WallpaperCategories>(newElements));
    }


    public interface OnClickListener {
        public void onClick(WallpaperCategories category);
    }
}
