/*
 * Loads the address from the intent's data through LYImageLoader into the one ImageView, and
 * closes on a tap of the root view; with no data the image stays empty.
 */
package com.lorlenix.browser.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.utils.LYImageLoader;

/**
 * Shows one image from a page full screen; the intent's data is the image's address. A tap
 * closes it.
 */
public class ViewLookActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Legal after super.onCreate because it still comes before setContentView, which Android
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_view_look);
        ImageView image = (ImageView) findViewById(R.id.view_look_image);
        Uri data = getIntent().getData();
        if (data != null) {
            LYImageLoader.getInstance(this).loadBitmap(data.toString(), image);
        }
        findViewById(R.id.view_look_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
