/*
 * Shows a wallpaper already saved on the device, found as a file named by the image id under a
 * fixed folder of external storage. onCreate restores the id and prepares preferences.
 * onCreateView loads the file through the shared ImageLoader and shows a frame animation in place
 * of the image while it loads. Tapping the image calls the full-screen ad helper and opens
 * WallpaperFullScreenActivity with the file path and the static isDownloaded flag. Any exception
 * while building the view finishes the host activity.
 */
package com.tallelio.wallpapers.hd.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.activities.WallpaperFullScreenActivity;
import com.tallelio.wallpapers.hd.utils.Constants;
import com.tallelio.wallpapers.hd.utils.HelperFullScreen;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

@SuppressLint("ValidFragment")
public class NotInetWallpaperImageFragment extends BaseFragment {

    /**
     * Resolved once when the class loads; the file name appended in onCreateView is the image id
     * itself, with no extension added.
     */
    private static final String PATH_DOWNLOAD_DIRECTORY = Environment.getExternalStorageDirectory()+ "/MobiArt/Wallpapers";
    private String imageId;
    private ImageView imageView;
    private LinearLayout warningLinearLayout;
    private ProgressBar progressBar;
    private SharedPreferencesFile sharedPreferencesFile;
    /**
     * Static, so it holds the bar from the most recently created view of any instance, and
     * getProgressBarDownload returns that bar.
     */
    private static ProgressBar progressBarDownload;
    /**
     * Starts true and is shared by all instances; its current value is copied into each launch
     * intent.
     */
    public static Boolean isDownloaded=true;
    public NotInetWallpaperImageFragment() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("image_id", imageId);
    }

    /**
     * The id is kept in this field and the saved state, not in the fragment arguments.
     */
    @SuppressLint("ValidFragment")
    public NotInetWallpaperImageFragment(String id) {
        this.imageId = id;
    }

    public static NotInetWallpaperImageFragment newInstance(String id) {
        return new NotInetWallpaperImageFragment(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps imageId across configuration changes without a restore; the
        // saved bundle covers a fresh instance made through the empty constructor.
        setRetainInstance(true);
        // A fragment restored through the empty constructor takes the id from its saved state.
        if (savedInstanceState != null) imageId = savedInstanceState.getString("image_id");
        this.sharedPreferencesFile=new SharedPreferencesFile(getActivity().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView  = inflater.inflate(R.layout.wallpaper_image_layout, null);
        try {
            // Shown again each time the view is recreated.
            Toast toastFullScreen = Toast.makeText(getActivity(), getString(R.string.toastFullScreen), Toast.LENGTH_SHORT);
            toastFullScreen.show();

            imageView = (ImageView) rootView.findViewById(R.id.main_image);
            warningLinearLayout = (LinearLayout) rootView.findViewById(R.id.warning_layout);
            final ImageView loadImageView = (ImageView) rootView.findViewById(R.id.loadImageView);
            // The cast expects the layout to give this view an AnimationDrawable background;
            // anything else throws and ends up in the catch below.
            final AnimationDrawable frameAnimation = (AnimationDrawable) loadImageView.getBackground();
            frameAnimation.start();
            progressBarDownload = (ProgressBar) rootView.findViewById(R.id.progressBarDownload);
            progressBarDownload.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.progressBar_color), PorterDuff.Mode.SRC_IN);

            final FrameLayout layoutMainImage= (FrameLayout) rootView.findViewById(R.id.layout_main_image);
            Button button=(Button) rootView.findViewById(R.id.warning_button);

            warningLinearLayout.setVisibility(View.GONE);
            layoutMainImage.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);

            final File wallpaper = new File(PATH_DOWNLOAD_DIRECTORY+"/"+imageId);

            ImageLoader.getInstance().displayImage("file://"+wallpaper.getAbsolutePath(), imageView, Constants.options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // The image is hidden and the animated placeholder shown while decoding; the
                    // failure and cancellation callbacks below leave this state as it is.
                    imageView.setVisibility(View.GONE);
                    loadImageView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    imageView.setVisibility(View.VISIBLE);
                    loadImageView.setVisibility(View.GONE);
                    frameAnimation.stop();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), WallpaperFullScreenActivity.class);
                    HelperFullScreen.showFullscreenAd(getActivity(), sharedPreferencesFile);
                    intent.putExtra("image_path", wallpaper.getAbsolutePath());
                    // The extra key is the literal "true"; the value is the static flag, not a
                    // value tied to this image.
                    intent.putExtra("true", isDownloaded);

                    getActivity().startActivity(intent);

                }
            });

        }catch (Exception e){
            // Any failure above finishes the host activity, and a blank View is returned so
            // onCreateView still hands back a non-null view.
            Log.d("SIZEMAFAKAHOME", "CATCH");
            getActivity().finish();
            rootView  = new View(getActivity());
        }


        return rootView;

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Returns null until some instance has created its view.
     */
    public static ProgressBar getProgressBarDownload () {
        return progressBarDownload;
    }

}
