/*
 * Fills a fixed layout from the string extras of the starting intent and loads the image extra
 * through the shared Volley queue. VideoActivity reuses the same steps with its own layout by
 * overriding getLayout.
 */
package com.selmenia.express.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageRequest;
import com.selmenia.express.R;
import com.selmenia.express.config.Config;

/**
 * Shows the article a push notification opened, from its extras.
 */
public class ArticleActivity extends AppCompatActivity {

    /**
     * Overridable, so a subclass can supply a layout that has the same view ids plus its own.
     */
    protected int getLayout() {
        return R.layout.activity_article;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        ((TextView) findViewById(R.id.txtTitle)).setText(getIntent().getStringExtra("title_article"));
        ((TextView) findViewById(R.id.txtTime)).setText(getIntent().getStringExtra("created_article"));
        ((TextView) findViewById(R.id.txtViews)).setText(getIntent().getStringExtra("views"));
        ((TextView) findViewById(R.id.txtLikes)).setText(getIntent().getStringExtra("likes"));
        ((TextView) findViewById(R.id.txtComment)).setText(getIntent().getStringExtra("comment_article"));
        ImageView image = (ImageView) findViewById(R.id.imgArticle);
        // A missing extra gives null text, which TextView shows as empty; with no error listener,
        // a failed image load leaves the view blank.
        Config.queue(this).add(new ImageRequest(getIntent().getStringExtra("image_article"), image::setImageBitmap,
                0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.ARGB_8888, null));
    }
}
