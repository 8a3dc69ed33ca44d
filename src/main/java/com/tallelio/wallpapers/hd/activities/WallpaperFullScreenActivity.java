/*
 * Shows one image full screen as a wallpaper preview. The image path and a downloaded flag come
 * from the intent extras. The image is loaded through Universal Image Loader, either from a URL or
 * from a local file. On success, ScaleImage resizes the bitmap on its own worker thread to the
 * size WallpaperManager asks for. setImage then swaps the loading animation for a horizontal
 * scroll view showing the result. ScaleImage and setImage read the frameLayout and frameAnimation
 * fields that onCreate assigns, so onCreate must set them before any load completes.
 */
package com.tallelio.wallpapers.hd.activities;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.utils.CrashReportHandler;
import com.tallelio.wallpapers.hd.widgets.MyHorizontalScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class WallpaperFullScreenActivity extends BaseActivity {

    private String  path;
    /**
     * Boxed so it stays null when the intent carries no flag; null and FALSE both lead to the URL
     * branch.
     */
    private Boolean isDownloaded;
    private FrameLayout frameLayout;
    private ProgressDialog progressDialog;
    private LinearLayout containerLayout;

    private ImageView loadImageView;
    /**
     * Started in onCreate and stopped in setImage once the scaled image is on screen.
     */
    AnimationDrawable frameAnimation;

    /**
     * Holds one bitmap and scales it once: execute submits doInBackground to the instance's
     * executor, which replaces image with the scaled copy and hands it to setImage.
     */
    public class ScaleImage
    {
        private final ExecutorService threadPoolExecutor;
        private Future longRunningTaskFuture;
        private final Runnable longRunningTask;

        private Bitmap image;


        public ScaleImage(Bitmap b){
            image=b;
            frameLayout.setVisibility(View.VISIBLE);

            // Each instance gets its own single-thread executor, so the pixel loop never runs on
            // the main thread.
            threadPoolExecutor = Executors.newSingleThreadExecutor();
            longRunningTask = new Runnable()
            {
                public void run()
                {
                    doInBackground();
                }
            };
        }

        public void execute()
        {
            longRunningTaskFuture = threadPoolExecutor.submit(longRunningTask);
        }

        /**
         * cancel(true) asks the running task to be interrupted; before execute the future is null
         * and nothing happens.
         */
        public void cancel()
        {
            if(longRunningTaskFuture!=null)
                longRunningTaskFuture.cancel(true);
        }

        // Nearest-neighbour scaling of the image to the desired wallpaper size
        protected void doInBackground() {
            Bitmap bitmap=image;


            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(WallpaperFullScreenActivity.this);
            int HF = myWallpaperManager.getDesiredMinimumHeight(); // desired wallpaper height
            int WF=myWallpaperManager.getDesiredMinimumWidth();
            // A launcher that asks no size gives 0: the default display's size is used then.
            if (HF <= 0) HF = getWindowManager().getDefaultDisplay().getHeight();
            if (WF <= 0) WF = getWindowManager().getDefaultDisplay().getWidth();
            // Factors map a target pixel back to a source pixel, e.g. a 2000x1000 source on a
            // 1080x1920 target gives FactorX about 1.85 and FactorY about 0.52, so target x 1079
            // reads source column 1998.
            float FactorY=(float) bitmap.getHeight()/ (float) HF;
            float FactorX=(float) bitmap.getWidth()/ (float) WF;

            // RGB_565 uses two bytes per pixel and drops alpha, so a 1080x1920 wallpaper needs
            // about 4 MB.
            Bitmap zoomBitmap = Bitmap.createBitmap(WF, HF, Bitmap.Config.RGB_565);
            for(int y=0;y<HF;y++)
            {
                for(int x=0;x<WF;x++)
                {
                    zoomBitmap.setPixel(x, y, bitmap.getPixel((int)(x*(FactorX)), (int)(y*(FactorY))));
                }
            }
            image=zoomBitmap;
            // Called from the worker thread; setImage itself moves the view work onto the UI
            // thread.
            setImage(image);
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashReportHandler.attach(this);

        // Window features must be requested before setContentView, which follows below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //Set progress bar

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressNumberFormat(null);
        progressDialog.setProgressPercentFormat(null);

        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading));

        LinearLayout linearLayout = new LinearLayout(this.getApplicationContext(), null);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        // сетим разметку
        setContentView(R.layout.wallpaper_full_screen);


        frameLayout = (FrameLayout) findViewById(R.id.layoutLoadImage);

        loadImageView = (ImageView) findViewById(R.id.loadImageView);
        loadImageView.setBackgroundResource(R.drawable.animation);

         // The cast expects R.drawable.animation to inflate to an AnimationDrawable; it runs in
         // place of a spinner until setImage stops it.
         frameAnimation = (AnimationDrawable) loadImageView.getBackground();
        frameAnimation.start();

        final MyHorizontalScrollView scrollView = (MyHorizontalScrollView) findViewById(R.id.scrollView);

        Bundle b = getIntent().getExtras();


        if (b != null) {
            path = (String) b.getSerializable("image_path");
            // The flag is read under the key "true", as the sender is expected to put it.
            isDownloaded = (Boolean) b.getSerializable("true");

        }

        // Without the extra the path is taken as a URL.
        if (!Boolean.TRUE.equals(isDownloaded)) {
            ImageLoader.getInstance().loadImage(path, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Nothing to show: the screen says so and closes.
                    Toast toast = Toast.makeText(WallpaperFullScreenActivity.this, getString(R.string.toastDownloadError), Toast.LENGTH_SHORT);
                    toast.show();
                    finish();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    // The scaling runs on ScaleImage's own thread; this listener only starts it.
                    new ScaleImage(loadedImage).execute();

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            ImageLoader.getInstance().loadImage("file://" + path, new ImageLoadingListener() {


                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Nothing to show: the screen says so and closes.
                    Toast toast = Toast.makeText(WallpaperFullScreenActivity.this, getString(R.string.toastDownloadError), Toast.LENGTH_SHORT);
                    toast.show();
                    finish();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    new ScaleImage(loadedImage).execute();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }




    }

    private void setImage(final Bitmap finalBitmap)  {
        // Android views may only be touched on the main thread, and this is reached from the
        // scaling thread.
        runOnUiThread(new Runnable() {
            public void run() {
        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        imageView.setImageBitmap(finalBitmap);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the image acts like the back button.
                onBackPressed();
            }
        });
        final MyHorizontalScrollView scrollView = (MyHorizontalScrollView) findViewById(R.id.scrollView);
        // The 100 ms delay lets the new bitmap be laid out before scrolling; it then scrolls right
        // by half of what getSizeWidth returns, to start near the middle.
        scrollView.postDelayed(new Runnable() {
            public void run() {
                scrollView.scrollBy(scrollView.getSizeWidth() / 2, 0); // horizontal
            }
        }, 100L);

        frameAnimation.stop();
        scrollView.setVisibility(View.VISIBLE);
        // The loading frame is hidden only now, so it stays visible from the moment ScaleImage is
        // constructed until the result is shown.
        frameLayout.setVisibility(View.GONE);
        }});
    }

}
