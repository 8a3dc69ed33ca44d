/*
 * Shows a loading dialog that the user cannot dismiss while a redirect resolves, then opens the
 * link it resolved to. showDialogLoading checks the RedirectURL every 200 ms for up to 5 seconds.
 * As soon as the result URL points at a store page, or whatever it holds once time runs out, it
 * goes to showMarket. showMarket records the package, sends a click event and starts an
 * ACTION_VIEW intent for the URL. The Context passed in must be an Activity, because both timer
 * callbacks cast it to post work to the UI thread.
 */
package com.tallelio.wallpapers.hd.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.analytics.AnalyticsHelper;
import com.inappertising.ads.ad.AdParameters;
import com.inappertising.ads.ad.AdParametersBuilder;
import com.inappertising.ads.tracking.ModernTracker;

public class NativeAdHelper {




    /**
     * The dialog is built with setCancelable(false), so it closes only through one of the two
     * timer paths below.
     */
    public static void showDialogLoading(final RedirectURL redirectURL, final String packageName, final Context context) {

        View loadingView = View.inflate(context, R.layout.loading_offer_layout, null);
        final AlertDialog alert = new AlertDialog.Builder(context, R.style.Base_Theme_AppCompat_Dialog_Alert).setView(loadingView).setCancelable(false).create();

        alert.show();

        final ImageView animationLoading = (ImageView) loadingView.findViewById(R.id.animation_loading);
        animationLoading.setBackgroundResource(R.drawable.animation_loading_appwall);
        final AnimationDrawable animationDrawable = (AnimationDrawable) animationLoading.getBackground();
        animationDrawable.start();

        // A 5000 ms span with a 200 ms interval checks the result up to about 25 times. A result
        // URL that exists but is not a store link is ignored until onFinish.
        new CountDownTimer(5000, 200) {

            @Override
            public void onTick(long millisUntilFinished) {
                if ((redirectURL.getResultUrl() != null)) {

                    if (redirectURL.getResultUrl().contains("https://play.google.com/") || redirectURL.getResultUrl().contains("market://")) {

                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showMarket(packageName, redirectURL.getResultUrl(), context);
                                animationDrawable.stop();
                                alert.dismiss();
                                // Inside this Runnable, cancel() resolves to the enclosing
                                // CountDownTimer. It stops further ticks and the onFinish
                                // fallback, so the market is opened only once.
                                cancel();
                            }
                        });
                    }

                }
            }

            @Override
            public void onFinish() {

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This is the fallback after the full 5 seconds. The result URL is passed
                        // on even if it is still null or is not a store link.
                        showMarket(packageName, redirectURL.getResultUrl(), context);
                        animationDrawable.stop();
                        alert.dismiss();
                        cancel();
                    }
                });

            }
        }.start();
    }


    public static void showMarket(final String packageName, String resultUrl, final Context context)  {

        // Appends the package plus an underscore separator to the stored string. For example,
        // offering "a.b" and then "c.d" adds "a.b_c.d_" after any earlier content.
        SharedPreferencesFile.setPackageNameInstallOffer(SharedPreferencesFile.getPackageNameInstallOffer() + packageName + '_');

        AdParameters adParams = AdParametersBuilder.createTypicalBuilder(context).build();
        adParams.toMap().put("request_type", "appwall");
        ModernTracker.getInstance(context).sendEvent(ModernTracker.TrackEvent.CLICK, AnalyticsHelper.constructParams(context));

        // Exceptions from parsing the URL or from starting the activity are caught here, so they
        // do not leave the calling code.
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(resultUrl));
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(browserIntent);

        } catch (Exception e) {

            Log.getStackTraceString(e);

        }

    }

}
