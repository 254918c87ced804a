/*
 * Shows a static screen: onCreate only sets the activity_xieyi layout, with no data or listeners.
 */
package com.quavonex.zadobo.activity;

import android.os.Bundle;

import com.quavonex.zadobo.R;

public class XieYiActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xieyi);
    }
}
