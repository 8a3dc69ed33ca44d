package com.tallelio.wallpapers.hd;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.normezo.sdk.NormeZo;
import com.tallelio.wallpapers.hd.db.factory.HelperFactory;
import com.tallelio.wallpapers.hd.utils.Constants;

/**
 * Sets up what the screens share for the whole process: the image loader, the database helper
 * and the bundled SDK.
 */
public class WallpapersApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(Constants.options)
                .build());
        HelperFactory.setHelper(getApplicationContext());
        NormeZo.init(this, Constants.TABREASON_APPLICATION_ID, Constants.TABREASON_APPLICATION_KEY);
    }

    @Override
    public void onTerminate() {
        HelperFactory.releaseHelper();
        super.onTerminate();
    }
}
