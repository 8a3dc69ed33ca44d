/*
 * Backs a RecyclerView of rated wallpapers in which some entries are native-ad rows. Every bind
 * sets the name and description text and loads the preview into the main image, with options
 * chosen by the stored theme. It then shows either the normal image frame or the ad layout,
 * depending on isAd. For ad rows, the item's getDownloads value indexes NativePubHelper's ad list,
 * and that ad model is given the ad layout for impression confirmation. Taps go to the
 * OnClickListener given at construction, items are only appended, and the adapter never notifies
 * RecyclerView itself.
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
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.model.WallpaperRating;
import com.tallelio.wallpapers.hd.utils.Constants;
import com.tallelio.wallpapers.hd.utils.NativePubHelper;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.pubnative.library.model.NativeAdModel;

public class WallpaperRatingAdapter extends RecyclerView.Adapter<WallpaperRatingAdapter.ViewHolder> {

	private String categoryName = "";
	private List<WallpaperRating> itemsList;
	private final OnClickListener onclick;

	private Context context;
	private DisplayImageOptions options;
	private SharedPreferencesFile sharedPreferencesFile;
	private int displayWidth;

	/**
	 * Reads the screen width once. Both the image frame and the ad frame are sized from it on
	 * every bind.
	 */
	public WallpaperRatingAdapter(Context context, OnClickListener onclcik) {
		onclick = onclcik;

		itemsList = new ArrayList<WallpaperRating>();
		this.context = context;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		displayWidth = display.getWidth();
	}

	/**
	 * Ignores null input. Otherwise it appends after the existing items, so repeated calls pile
	 * up.
	 */
	public void setLists(List<WallpaperRating> itemsList) {
        if (itemsList != null)
		    this.itemsList.addAll(itemsList);
	}

	@Override
	public WallpaperRatingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rating_item_list, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		final View view = holder.view;
        // Re-created on each bind so the current theme choice is read each time a row appears.
        sharedPreferencesFile = new SharedPreferencesFile(context);

		ImageView mainIcon = (ImageView) view.findViewById(R.id.icon_game_main);
		ProgressBar bar = (ProgressBar) view.findViewById(R.id.progressBar);
		FrameLayout main = (FrameLayout) view.findViewById(R.id.layout_main_image);
		// The frame fills the row width. With displayWidth 1080 its height is (int) (1080 / 2.25)
		// = 480.
		main.getLayoutParams().height = (int) (displayWidth / 2.25);
		main.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

		// Only theme values 0 and 1 load an image. Any other value leaves the recycled ImageView
		// as it was.
		if (sharedPreferencesFile.getThemeNumber() == 0)
			ImageLoader.getInstance().displayImage(itemsList.get(position).getPreview(), mainIcon, Constants.options);
		else if (sharedPreferencesFile.getThemeNumber() == 1)
			ImageLoader.getInstance().displayImage(itemsList.get(position).getPreview(), mainIcon, Constants.optionsChristmas);


		LinearLayout adLayout = (LinearLayout) view.findViewById(R.id.ad_layout);
		ImageView mainIconAd = (ImageView) view.findViewById(R.id.icon_game_main_ad);
		TextView nameCollection = (TextView) view.findViewById(R.id.text_name_collection);
		TextView descCollection = (TextView) view.findViewById(R.id.text_desc_collection);
		RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);
		FrameLayout mainAd = (FrameLayout) view.findViewById(R.id.layout_main_image_ad);
		// The ad frame is the full screen width and half as tall, for example 1080 by 540.
		mainAd.getLayoutParams().height = (displayWidth / 2);
		mainAd.getLayoutParams().width = (displayWidth);

		nameCollection.setText(itemsList.get(position).getName());
		descCollection.setText(itemsList.get(position).getDescription());
		descCollection.setVisibility(View.VISIBLE);

		// Both branches set visibility on both layouts because holders are recycled. A view last
		// bound to an ad row can be rebound to a normal row and must not keep the ad layout
		// showing.
		if (!itemsList.get(position).isAd()) {
			main.setVisibility(View.VISIBLE);
			adLayout.setVisibility(View.GONE);

		}
		else {
			// The ad preview follows the same theme rule. The main image was already loaded above
			// even for ad rows, although its frame is hidden next.
			if (sharedPreferencesFile.getThemeNumber() == 0)
				ImageLoader.getInstance().displayImage(itemsList.get(position).getPreview(), mainIconAd, Constants.options);
			else if (sharedPreferencesFile.getThemeNumber() == 1)
				ImageLoader.getInstance().displayImage(itemsList.get(position).getPreview(), mainIconAd, Constants.optionsChristmas);

			main.setVisibility(View.GONE);
			adLayout.setVisibility(View.VISIBLE);
			// Only ad rows set the rating. For other rows it sits inside the hidden ad layout.
			ratingBar.setRating(5);

			// For ad rows, getDownloads serves as an index into NativePubHelper.getAds(). The ads
			// must be loaded and the index must lie within that list before this row binds, or the
			// lookup throws.
			NativeAdModel nativeAdModel = NativePubHelper.getAds().get(itemsList.get(position).getDownloads());
			nativeAdModel.confirmImpressionAutomatically(context, adLayout);
		}

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
        // Returns 0 when the list is null.
        return (itemsList != null ? itemsList.size() : 0);
	}

	/**
	 * Copies the argument into a new list and appends it. A null argument throws from the
	 * ArrayList constructor.
	 */
	public void setNewElements(List<WallpaperRating> newElements) {
		itemsList.addAll(new ArrayList<WallpaperRating>(newElements));
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		private final View view;

		public ViewHolder(View v) {
			super(v);
			view = v;
		}
	}

	public interface OnClickListener {
		void onClick(WallpaperRating wallpaper);
	}


}
