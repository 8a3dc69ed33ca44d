/*
 * Shows WallpaperCollection items as full-width cards of two kinds: regular collections with an
 * item total, and native ads with a download label and a five-star rating. For an ad, the item's
 * getWallpapers() value selects a NativeAdModel from NativePubHelper, which records the impression
 * against the card's image area. Every card loads its icon through Universal Image Loader while a
 * frame-animation spinner stands in, and the ImageLoadingListener swaps the two when the load
 * ends. Taps on any card, ad or not, go to the listener's onClick.
 */
package com.tallelio.wallpapers.hd.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.model.WallpaperCollection;
import com.tallelio.wallpapers.hd.utils.Constants;
import com.tallelio.wallpapers.hd.utils.NativePubHelper;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import net.pubnative.library.model.NativeAdModel;

public class WallpaperCollectionAdapter extends RecyclerView.Adapter<WallpaperCollectionAdapter.ViewHolder> {


    private final OnClickListener onclick;
    private List<WallpaperCollection> itemsList;
    private int displayWidth, displayHeight;
    private String categoryName = "";
    private Context context;
    private DisplayImageOptions options;
    private SharedPreferencesFile sharedPreferencesFile;

    public WallpaperCollectionAdapter(Context context, OnClickListener onclcik) {

        onclick = onclcik;
        itemsList = new ArrayList<>();

        this.context = context;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        displayWidth = display.getWidth();
        displayHeight = display.getHeight();

    }

    /**
     * Appends to the current list and ignores null; the RecyclerView is not notified here, so the
     * caller refreshes after adding.
     */
    public void setLists(List<WallpaperCollection> itemsList) {
        if (itemsList != null) {
            this.itemsList.addAll(itemsList);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.collection_item_list, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        View view = holder.view;

        sharedPreferencesFile = new SharedPreferencesFile(context);

        final ImageView mainIcon = (ImageView) view.findViewById(R.id.icon_game_main);
        // This view is the spinner that covers mainIcon while the icon loads.
        final ImageView loadImageView = (ImageView) view.findViewById(R.id.loadImageView);

        // The loadImageView background in the layout must be an AnimationDrawable, or this cast
        // fails. The spinner restarts on every bind and stops when the image load ends.
        final AnimationDrawable frameAnimation = (AnimationDrawable) loadImageView.getBackground();

        frameAnimation.start();

        TextView nameCollection = (TextView) view.findViewById(R.id.text_name_collection);
        TextView descCollection = (TextView) view.findViewById(R.id.text_desc_collection);
        TextView totalCollections = (TextView) view.findViewById(R.id.text_total_collection);
        LinearLayout totalLayout = (LinearLayout)view.findViewById(R.id.total_container);
        LinearLayout totalDownloadLayout = (LinearLayout) view.findViewById(R.id.total_container_download);
        LinearLayout ratingLayout = (LinearLayout) view.findViewById(R.id.rating_layout);
        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);


        FrameLayout layoutMainImage = (FrameLayout) view.findViewById(R.id.layout_main_image);
        // The card is as wide as the screen and half as tall: a display 1080 pixels wide gives a
        // card 1080 by 540.
        layoutMainImage.getLayoutParams().height = displayWidth/2;
        layoutMainImage.getLayoutParams().width = displayWidth;

        nameCollection.setText(itemsList.get(position).getName());
        descCollection.setText(itemsList.get(position).getDescription());
        descCollection.setVisibility(View.VISIBLE);

        // Both branches set the visibility of all four views, so a recycled row that last showed
        // an ad drops its rating and download views when bound to a regular item, and the reverse.
        if (!itemsList.get(position).isAd()) {

            // String.valueOf is needed because setText with a bare int would be read as a string
            // resource id.
            totalCollections.setText( String.valueOf( itemsList.get(position).getTotal() ) );
            totalLayout.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.GONE);
            ratingLayout.setVisibility(View.GONE);
            totalDownloadLayout.setVisibility(View.GONE);

        } else {

            // The ad label is fixed text in the code, not taken from the item or a resource.
            totalCollections.setText( "Download" );
            totalLayout.setVisibility(View.GONE);
            totalDownloadLayout.setVisibility(View.VISIBLE);
            ratingLayout.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.VISIBLE);
            // Ads always show a full five stars; the value does not come from the item.
            ratingBar.setRating(5f);

            // For ad items, getWallpapers() is the key into NativePubHelper.getAds(). It must lead
            // to an ad there, or this lookup or the next call throws.
            NativeAdModel model = NativePubHelper.getAds().get(itemsList.get(position).getWallpapers());
            model.confirmImpressionAutomatically(context, layoutMainImage);

        }

        // The icon loads for ads and regular items alike. Loading start hides the icon behind the
        // spinner, and completion, failure or cancel swaps them back.
        ImageLoader.getInstance().displayImage
                (itemsList.get(position).getIcon(), mainIcon, Constants.optionsCustomProgress, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        mainIcon.setVisibility(View.GONE);
                        loadImageView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        onLoadingComplete(imageUri, view, null);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        mainIcon.setVisibility(View.VISIBLE);
                        loadImageView.setVisibility(View.GONE);
                        // Stops the animation that this bind started and captured, so it does not
                        // keep running once the icon is shown.
                        frameAnimation.stop();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        onLoadingComplete(imageUri, view, null);
                    }
                } );


        // Ad items reach the same onClick as regular ones, so isAd() on the item is what tells
        // them apart.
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
     * Copies the elements and then appends them; newElements must be non-null.
     */
    public void setNewElements(List<WallpaperCollection> newElements) {
        itemsList.addAll(new ArrayList<>(newElements));
    }

    public interface OnClickListener {
        void onClick(WallpaperCollection collection);
    }

    /**
     * Holds only the card's root view; each bind looks up the child views with findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private final View view;

        public ViewHolder(View v) {
            super(v);
            view = v;
        }
    }
}
