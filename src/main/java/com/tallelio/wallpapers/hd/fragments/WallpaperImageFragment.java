/*
 * Shows one wallpaper image, loaded with Universal Image Loader either from a saved file in the
 * download directory or from its remote URL, and opens WallpaperFullScreenActivity when the image
 * is tapped. The WallpaperInfo comes through the constructor and lives on because the instance is
 * retained. Two static members, the isDownloaded flag and the download progress bar, are public to
 * other classes and are overwritten as views are built. Without a network, the warning and retry
 * button replace the image even when a saved file exists.
 */
package com.tallelio.wallpapers.hd.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import com.tallelio.wallpapers.hd.model.WallpaperInfo;
import com.tallelio.wallpapers.hd.utils.Constants;
import com.tallelio.wallpapers.hd.utils.HelperFullScreen;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

@SuppressLint("ValidFragment")
public class WallpaperImageFragment extends BaseFragment {
    /**
     * Evaluated once, when the class loads: the external storage root plus a fixed subfolder,
     * where a saved copy is looked up by the wallpaper's image name.
     */
    private static final String PATH_DOWNLOAD_DIRECTORY = Environment.getExternalStorageDirectory() + "/MobiArt/Wallpapers";
    /**
     * Set on each online view build to whether the saved copy exists. The tap handler reads it at
     * tap time, so it carries the value from the most recent build of any instance.
     */
    public static Boolean isDownloaded = false;

    private ImageView imageView;
    private LinearLayout warningLinearLayout;
    private WallpaperInfo wallpaperInfo;

    private SharedPreferencesFile sharedPreferencesFile;

    private ProgressDialog pd;

    /**
     * Static, so each view build replaces it, and getProgressBarDownload hands out the latest one.
     */
    private static ProgressBar progressBarDownload;

    public WallpaperImageFragment() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @SuppressLint("ValidFragment")
    public WallpaperImageFragment(WallpaperInfo wallpaperInfo) {
        this.wallpaperInfo = wallpaperInfo;
    }

    public static WallpaperImageFragment newInstance(WallpaperInfo wallpaperInfo) {
        return new WallpaperImageFragment(wallpaperInfo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps wallpaperInfo, which only the constructor sets, across
        // configuration changes.
        setRetainInstance(true);

        sharedPreferencesFile = new SharedPreferencesFile(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("SIZEMAFAKAHOME", "ON Create View");
        View view = inflater.inflate(R.layout.wallpaper_image_layout, null);
        imageView = (ImageView) view.findViewById(R.id.main_image);

        warningLinearLayout = (LinearLayout) view.findViewById(R.id.warning_layout);
        final ImageView loadImageView = (ImageView) view.findViewById(R.id.loadImageView);
        // The loading view's background must be an AnimationDrawable or this cast throws. The
        // animation starts at once and is stopped only when an image load completes.
        final AnimationDrawable frameAnimation = (AnimationDrawable) loadImageView.getBackground();
        frameAnimation.start();

        progressBarDownload = (ProgressBar) view.findViewById(R.id.progressBarDownload);
        FrameLayout layoutMainImage = (FrameLayout) view.findViewById(R.id.layout_main_image);

        // Themes 0 and 1 tint the spinner and colour the backgrounds; other theme numbers keep the
        // layout's colours.
        if (sharedPreferencesFile.getThemeNumber() == 0) {
            progressBarDownload.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.progressBar_color), PorterDuff.Mode.SRC_IN);
            progressBarDownload.setBackgroundColor(getResources().getColor(R.color.info_button_color));
            layoutMainImage.setBackgroundColor(getResources().getColor(R.color.info_button_color));
        } else {
            if (sharedPreferencesFile.getThemeNumber() == 1) {
                progressBarDownload.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.progressBar_color_theme_christmas), PorterDuff.Mode.SRC_IN);
                progressBarDownload.setBackgroundColor(getResources().getColor(R.color.info_button_color_theme_christmas));
                layoutMainImage.setBackgroundColor(getResources().getColor(R.color.info_button_color_theme_christmas));
            }
        }

        Button button = (Button) view.findViewById(R.id.warning_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                internetConnection(warningLinearLayout);
            }
        });


        if (internetEnabled()) {
            warningLinearLayout.setVisibility(View.GONE);
            layoutMainImage.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            File file = new File("");
            try {
                // A null wallpaperInfo, as in a fragment made through the empty constructor,
                // throws here and lands in the catch below.
                file = new File(PATH_DOWNLOAD_DIRECTORY + "/" + wallpaperInfo.getImageName());
                // file is reassigned above, so the tap handler captures this final copy instead.
                final File finalFile = file;

                if (!file.exists()) {
                    isDownloaded = false;
                    // Remote load. On failure or cancel the callbacks do nothing, so the animation
                    // stays shown and the image stays hidden.
                    ImageLoader.getInstance().displayImage(wallpaperInfo.getImage(), imageView, Constants.options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                            imageView.setVisibility(View.GONE);
                            loadImageView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            imageView.setVisibility(View.VISIBLE);
                            loadImageView.setVisibility(View.GONE);
                            frameAnimation.stop();
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                        }
                    });

                } else {
                    isDownloaded = true;

                    ImageLoader.getInstance().displayImage("file://" + file.getAbsolutePath(), imageView, Constants.options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                            imageView.setVisibility(View.GONE);
                            loadImageView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            imageView.setVisibility(View.VISIBLE);
                            loadImageView.setVisibility(View.GONE);
                            frameAnimation.stop();
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                        }
                    });

                }

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HelperFullScreen.showFullscreenAd(getActivity(), sharedPreferencesFile);

                        Intent intent = new Intent(getActivity(), WallpaperFullScreenActivity.class);
                        // image_path holds either the remote URL or the saved file's absolute
                        // path, and in both branches the flag goes under the key "true" to show
                        // which was sent.
                        if (!isDownloaded) {
                            intent.putExtra("image_path", wallpaperInfo.getImage());
                            intent.putExtra("true", isDownloaded);
                        } else {
                            intent.putExtra("image_path", finalFile.getAbsolutePath());
                            intent.putExtra("true", isDownloaded);
                        }
                        getActivity().startActivity(intent);
                    }
                });
            } catch (Exception e) {
                Log.d("SIZEMAFAKAHOME", "CATCH");
                // Any failure above closes the host activity and returns a bare View, so the toast
                // below is not shown.
                getActivity().finish();
                view = new View(getActivity());
                return view;
            }
        } else {
            warningLinearLayout.setVisibility(View.VISIBLE);
            layoutMainImage.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
        }
        Log.d("SIZEMAFAKAHOME", "Toast FULL");
        // Shown on every view build, online or offline, including after the retry's detach and
        // attach.
        Toast toastFullScreen = Toast.makeText(getActivity(), getString(R.string.toastFullScreen), Toast.LENGTH_SHORT);
        toastFullScreen.show();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Check network connection
     */
    private boolean internetEnabled() {

        // Requires an attached fragment. Returns true only when an active network is both
        // connected and available.
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo == null) {
            return false;
        }
        if (!networkInfo.isConnected()) {
            return false;
        }
        if (!networkInfo.isAvailable()) {
            return false;
        }
        return true;
    }

    /**
     * Re-checks the network and shows or hides the warning. Online, the view is built again, so
     * that onCreateView's online start runs.
     */
    private void internetConnection(LinearLayout warningLinearLayout) {

        if (internetEnabled()) {
            warningLinearLayout.setVisibility(View.GONE);
            // Reruns onCreateView on this instance, which repeats the saved-file check and the
            // toast.
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        } else {
            warningLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null until a view has been built; after that, the bar from the latest build of any instance.
     */
    public static ProgressBar getProgressBarDownload() {
        return progressBarDownload;
    }

}
