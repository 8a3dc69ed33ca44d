package com.normezo.network.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows an image URL through NetworkImageLoader. The default resource shows until
 * the image has loaded, and instead of it when the load fails. The load starts at the next layout.
 */
public abstract class NetworkImageBase extends ImageView {

    private String url;
    private int defaultImageResId;
    private NetworkImageLoader loader;
    /**
     * The URL whose load has started, so a layout pass does not load it again.
     */
    private String requestedUrl;

    public NetworkImageBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDefaultImageResId(int defaultImageResId) {
        this.defaultImageResId = defaultImageResId;
    }

    void setImageUrl(String url, NetworkImageLoader loader) {
        this.url = url;
        this.loader = loader;
        requestLayout();
    }

    protected void loadImageIfNecessary(boolean isInLayoutPass) throws Throwable {
        if (TextUtils.isEmpty(url) || loader == null) {
            showDefault();
        } else if (!url.equals(requestedUrl)) {
            requestedUrl = url;
            showDefault();
            loader.load(url, this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        try {
            loadImageIfNecessary(true);
        } catch (Throwable t) {
            showDefault();
        }
    }

    /**
     * Called on the main thread; a result for a URL the view no longer shows is dropped.
     */
    void onImageLoaded(String loadedUrl, Bitmap bitmap) {
        if (loadedUrl.equals(url)) {
            if (bitmap != null) {
                setImageBitmap(bitmap);
            } else {
                showDefault();
            }
        }
    }

    private void showDefault() {
        if (defaultImageResId != 0) {
            setImageResource(defaultImageResId);
        }
    }
}
