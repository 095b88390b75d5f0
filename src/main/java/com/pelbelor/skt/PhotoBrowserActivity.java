/*
 * Displays a list of remote images one at a time. onCreate reads the url array and the starting
 * index from the launching intent, and both onCreate and the previous/next clicks call show(),
 * which downloads the current url on a background thread. The url array and the position are
 * shared between the UI thread and the loader threads. A finished download is applied only if its
 * url still matches the one at the current position, so a late result for an earlier image is
 * dropped.
 */
package com.pelbelor.skt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Shows the images of extra urls one at a time, from extra position; previous and next move between them. */
public class PhotoBrowserActivity extends Activity implements View.OnClickListener {

    private String[] urls;
    private int position;
    private ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_browser);
        urls = getIntent().getStringArrayExtra("urls");
        position = getIntent().getIntExtra("position", 0);
        image = (ImageView) findViewById(R.id.image);
        findViewById(R.id.previous).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        show();
    }

    @Override
    public void onClick(View v) {
        // Clicks that would step past either end are ignored. At position 0 previous does nothing,
        // and at the last index next does nothing.
        int step = v.getId() == R.id.next ? 1 : -1;
        if (position + step >= 0 && position + step < urls.length) {
            position += step;
            show();
        }
    }

    private void show() {
        final String url = urls[position];
        // Clears the old picture at once, so the previous image is not shown while the new one
        // loads.
        image.setImageDrawable(null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (url.equals(urls[position])) image.setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
