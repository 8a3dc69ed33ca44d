/*
 * Shows a full-screen promotional image with a close cross. Tapping the image opens a store
 * listing through an ACTION_VIEW intent, and tapping the cross acts like the back button.
 */
package com.tallelio.wallpapers.hd.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.tallelio.wallpapers.hd.R;

public class FullScreenCleanerActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.full_screen_cleaner_layout);
        final ImageView image = (ImageView) findViewById(R.id.fullScreenImage);
        final ImageView imageViewExit = (ImageView) findViewById(R.id.cross_exit);

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link opens in whichever app handles it, usually the store app or a browser.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=booster.cleaner.optimizer"));
                startActivity(browserIntent);
            }
        });

        imageViewExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so any back handling in the base class still
                // applies.
                FullScreenCleanerActivity.this.onBackPressed();
            }
        });
    }


}
