/*
 * Shows the logged-in user's gold count, read from the application's cached user once in onCreate;
 * if no user is cached, the text view keeps its layout default.
 */
package com.quavonex.zadobo.my;

import android.os.Bundle;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.BaseActivity;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.User;

/**
 * 金币
 *
 */
public class GoldActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold);

        initView();
    }

    public void initView(){
        User user = MyApplication.getInstance().getUser_2();
        if (user != null) {
            ((TextView) findViewById(R.id.goldTxt)).setText(user.getGold() + "");
        }
    }
}
