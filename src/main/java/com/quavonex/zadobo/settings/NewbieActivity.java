/*
 * Loads the beginner guide text from the server while a frame animation plays in the loading view.
 * When the response arrives it hides the loading view and shows the returned text.
 */
package com.quavonex.zadobo.settings;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.BaseActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.util.http.HttpResponseHandler;
import com.quavonex.zadobo.util.http.HttpUtil;

import org.json.JSONObject;

/**
 * 新手指引
 */
public class NewbieActivity extends BaseActivity {

    private TextView contentTxt;
    private LinearLayout loadingLayout;
    private ImageView iv_load;
    private AnimationDrawable animationDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newbie);

        contentTxt = (TextView) findViewById(R.id.content_txt);
        loadingLayout = (LinearLayout) findViewById(R.id.view_loading);
        iv_load = (ImageView) findViewById(R.id.load_iv);

        // The drawable must be an AnimationDrawable for the cast to succeed. It is started here so
        // the animation plays while the request is pending.
        iv_load.setImageResource(R.drawable.load_and_refresh_anim);
        animationDrawable = (AnimationDrawable)iv_load.getDrawable();
        animationDrawable.start();
        initView();
    }

    private void initView() {
        //请求数据
        HttpUtil.post(mContext, ActionURL.GREENHAND,null,new GreenHandHandler());
    }

    /**
     * json解析
     */
    private class GreenHandHandler extends HttpResponseHandler {
        @Override
        public void onSuccess(String content) throws Exception {
            // The loading view is hidden for any successful response. The text is set from the
            // result field only when status is 0, which is also the case when status is absent.
            loadingLayout.setVisibility(View.GONE);
            JSONObject json = new JSONObject(content);
            int status = json.optInt("status");
            if(status==0) {
                String result = json.optString("result");
                contentTxt.setText(result);
            }
        }
    }

}
