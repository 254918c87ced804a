/*
 * Shows a name, a description and an image that the caller passes as three string Intent extras,
 * keyed by IMG, NAME and DESCRIBES. ConsumeSongDetailActivity supplies them when its layout is
 * clicked. Nothing is loaded from the network except the image.
 */
package com.quavonex.zadobo.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.squareup.picasso.Picasso;

/**
 * @Packages com.quavonex.zadobo.activity
 * @类名 ConsumeSongFreeActivity
 */
public class ConsumeSongFreeActivity extends BaseActivity {

    TextView nameTxt, describesTxt;
    ImageView imgIv;

    String img, name, describes;

    /**
     * These keys are the contract with the starting activity; changing one here also changes what
     * ConsumeSongDetailActivity must put.
     */
    public static final String IMG = "expendImg";
    public static final String NAME = "expendName";
    public static final String DESCRIBES = "expendDescribes";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumesong_free);
        nameTxt = (TextView) findViewById(R.id.name_txt);
        describesTxt = (TextView) findViewById(R.id.describes_txt);
        imgIv = (ImageView) findViewById(R.id.img);

        img = getIntent().getStringExtra(IMG);
        name = getIntent().getStringExtra(NAME);
        describes = getIntent().getStringExtra(DESCRIBES);

        nameTxt.setText(name);
        describesTxt.setText(describes);

        // As in the detail screen, the image path is appended to URL_IMAGE, and the default image
        // covers both loading and error.
        Picasso.with(mContext)
                .load(ActionURL.URL_IMAGE+img)
                .placeholder(R.mipmap.default_item)
                .error(R.mipmap.default_item)
                .into(imgIv);
    }
}
