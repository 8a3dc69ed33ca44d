/*
 * An empty login screen whose onCreate only calls the superclass and sets no layout of its own.
 */
package com.tallelio.wallpapers.hd.activities;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

@TargetApi(11)
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
