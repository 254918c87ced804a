/*
 * Shows a fixed introduction text: onCreate inflates the layout and initView puts aboutStr into
 * the profile TextView.
 */
package com.quavonex.zadobo.settings;

import android.os.Bundle;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.BaseActivity;

/**
 * 关于我们
 *
 */
public class AboutActivity extends BaseActivity{
    private TextView companyOneTxt;

    /**
     * The text is built in code, not read from resources, so changing it needs an edit here.
     */
    private String aboutStr = "【执到宝】是一个送“免费”的APP应用，" +
            "商家第一时间在【执到宝】为用户 发行“免费电子券”，用户可以第一时间在【执到宝】抢有需求的“免费电子券”。让 " +
            "商家与消费者在线上线下零距离对接。实现商家宣传营销与用户免费体验消费的互动工 具，是一款互惠互利的超凡体验平台。";
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
        initView();
	}

	public void initView() {
    	companyOneTxt = (TextView) findViewById(R.id.tv_company_profile_one);
		companyOneTxt.setText(aboutStr);
     }

}
