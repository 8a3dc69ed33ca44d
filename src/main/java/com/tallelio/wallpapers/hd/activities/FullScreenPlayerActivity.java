/*
 * Shows a full-screen image with no title bar. Tapping the image opens a store page through an
 * ACTION_VIEW intent, and tapping the cross closes the screen the same way the back key does.
 */
package com.tallelio.wallpapers.hd.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.tallelio.wallpapers.hd.R;

public class FullScreenPlayerActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before setContentView, because window features cannot be requested once
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.full_screen_player_layout);

        ImageView imageView = (ImageView) findViewById(R.id.fullScreenImage);
        ImageView imageViewExit = (ImageView) findViewById(R.id.cross_exit);

        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=justmoby.justmusic.player"));
                startActivity(browserIntent);

            }

        });

        imageViewExit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closing goes through normal back handling, so it follows the same path as the
                // system back key.
                onBackPressed();
            }
        });

    }
}
