/*
 * Image view that loads through the SDK's image loader and fades each bitmap in when it is set.
 * Load errors are logged rather than thrown, and a failed loadUrl falls back to the default image
 * resource.
 */
package com.normezo.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.normezo.network.image.NetworkImageBase;

import java.lang.ref.WeakReference;

public final class NormeZoNetworkImageView extends NetworkImageBase {

	public NormeZoNetworkImageView(Context context) {
		super(context, null);
	}

	public NormeZoNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public NormeZoNetworkImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void loadImageIfNecessary(boolean isInLayoutPass) throws Throwable {
		try {
			super.loadImageIfNecessary(isInLayoutPass);
		} catch (Throwable t) {
			Logger.logException(t);
		}
	}

	/**
	 * On failure only the default resource is set; the URL is not tried again.
	 */
	public void loadUrl(String url, int defaultImagResId) {
		try {
			SdkController.getInstance().getImageLoader().display(url, defaultImagResId, this);
		} catch (Throwable t) {
			super.setDefaultImageResId(defaultImagResId);
			Logger.logException(t);
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// A new 150 ms fade replaces the view's animation each time a bitmap is set.
		AnimFadeIn anim = new AnimFadeIn(this);
		anim.setDuration(150);
		this.setAnimation(anim);
	}

	private class AnimFadeIn extends Animation {
		/**
		 * Weak reference, so the animation does not keep the view alive; once it is cleared the
		 * transformation does nothing.
		 */
		private WeakReference<View> viewWrapper;

		AnimFadeIn(View view) {
			viewWrapper = new WeakReference<View>(view);
		}
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation tr) {
			try {
				// Alpha runs from 100 to 255: at time 0.5 it is 100 + round(77.5) = 178. Layout is
				// requested on the view and its parent on each frame, and a missing parent throws
				// and is logged.
				if (viewWrapper != null && viewWrapper.get() != null) {
					((ImageView)viewWrapper.get()).setAlpha(100 + Math.round(155 * interpolatedTime));
					viewWrapper.get().requestLayout();
					viewWrapper.get().getParent().requestLayout();
				}
			} catch (Throwable t) {
				Logger.logException(t);
			}
		}
	}
}
