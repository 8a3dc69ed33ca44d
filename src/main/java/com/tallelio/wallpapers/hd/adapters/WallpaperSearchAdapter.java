/*
 * Backs a RecyclerView of search results. Each row inflates search_item_list and gets a frame
 * sized from the screen width read once at construction. The row loads the result's preview
 * through the shared ImageLoader with options picked by the stored theme number, and taps go to
 * the OnClickListener given at construction. Results are only ever appended, and the adapter does
 * not notify RecyclerView of changes, so callers must do that.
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
import android.widget.ProgressBar;

import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.model.WallpaperSearch;
import com.tallelio.wallpapers.hd.utils.Constants;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class WallpaperSearchAdapter extends RecyclerView.Adapter<WallpaperSearchAdapter.ViewHolder> {

	private String categoryName = "";
	private List<WallpaperSearch> itemsList;
	private final OnClickListener onclick;

	private Context context;
	private DisplayImageOptions options;
	private SharedPreferencesFile sharedPreferencesFile;
	private int displayWidth;

	/**
	 * Captures the display width once. Every bound cell is sized from it.
	 */
	public WallpaperSearchAdapter(Context context, OnClickListener onclcik) {
		onclick = onclcik;

		itemsList = new ArrayList<WallpaperSearch>();
		this.context = context;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		displayWidth = display.getWidth();
	}

	/**
	 * Ignores null. Otherwise it adds the results after any already held, so a new search does not
	 * clear the old ones.
	 */
	public void setLists(List<WallpaperSearch> itemsList) {
        if (itemsList != null)
		    this.itemsList.addAll(itemsList);
	}

	@Override
	public WallpaperSearchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item_list, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		final View view = holder.view;
        // Made again on each bind so the current theme is used for this row.
        sharedPreferencesFile = new SharedPreferencesFile(context);

		ImageView mainIcon = (ImageView) view.findViewById(R.id.icon_game_main);
		ProgressBar bar = (ProgressBar) view.findViewById(R.id.progressBar);
		FrameLayout main = (FrameLayout) view.findViewById(R.id.layout_main_image);
		// With displayWidth 1080 the frame is (int) (1080 / 2.25) = 480 tall and 1080 / 2 = 540
		// wide.
		main.getLayoutParams().height = (int) (displayWidth / 2.25);
		main.getLayoutParams().width = (displayWidth / 2);

		// Theme 0 and theme 1 each pick an options set. Other values load nothing and leave the
		// recycled image in place.
		if (sharedPreferencesFile.getThemeNumber() == 0)
			ImageLoader.getInstance().displayImage(itemsList.get(position).getPreview(), mainIcon, Constants.options);
		else if (sharedPreferencesFile.getThemeNumber() == 1)
			ImageLoader.getInstance().displayImage(itemsList.get(position).getPreview(), mainIcon, Constants.optionsChristmas);


		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports the item at the position captured when this row was bound.
				onclick.onClick(itemsList.get(position));
			}
		});
	}


	@Override
	public long getItemId(int i) {
		// The id is simply the adapter position.
		return i;
	}

	@Override
	public int getItemCount() {
        return (itemsList != null ? itemsList.size() : 0);
    }

	/**
	 * Appends a copy of the argument's contents. A null argument throws when the ArrayList is
	 * built.
	 */
	public void setNewElements(List<WallpaperSearch> newElements) {
		itemsList.addAll(new ArrayList<WallpaperSearch>(newElements));
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		private final View view;

		public ViewHolder(View v) {
			super(v);
			view = v;
		}
	}

	public interface OnClickListener {
		void onClick(WallpaperSearch wallpaper);
	}


}
