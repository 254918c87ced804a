/*
 * Settings screen whose click handlers open the about, beginner guide and feedback screens, run an
 * update check, share the app, or open the dialer. On creation it reads the shared share content
 * from the application object and builds the version label. The back key is passed to
 * BaseActivity's exit handling.
 */
package com.quavonex.zadobo.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.ShareContent;
import com.quavonex.zadobo.settings.AboutActivity;
import com.quavonex.zadobo.settings.NewbieActivity;
import com.quavonex.zadobo.settings.update.UpdateDialog;
import com.quavonex.zadobo.util.ShareSDKUtil;

public class MoreActivity extends BaseActivity {
	/**
	 * One Intent is reused by every navigation handler; each call to setClass overwrites the
	 * target before startActivity.
	 */
	private Intent intent=new Intent();
	private MyApplication instance;
	private ShareContent share;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		instance=MyApplication.getInstance();
		share=instance.getShare();
		initVersionInfo();
	}

	/**
	 * 初始化版本信息
	 */
	public void initVersionInfo() {
		try {
			String version="";
			// The label prefix depends on substrings of the server URL: a test match wins over
			// dev, and with neither the label is the bare versionName. The single | evaluates all
			// three checks but gives the same result as ||.
			if(ActionURL.URL.contains("test")|ActionURL.URL.contains("http://t.freebie.example")|ActionURL.URL.contains("http://203.0.113.26/"))
				version="测试版 ";
			else if(ActionURL.URL.contains("dev"))
				version="开发版 ";
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			version+=packageInfo.versionName;
			TextView versionInfo = (TextView) findViewById(R.id.version_info);
			versionInfo.setText(version);
			// The right-hand drawable is set or cleared on every call, so calling this again after
			// the version state changes keeps the badge in step.
			if(instance.isNewVersion()){
				Drawable drawable= getResources().getDrawable(R.drawable.new_version);
				versionInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			}else{
				versionInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// The lookup is for this app's own package; if it fails, the label text is never set.
			e.printStackTrace();
		}
	}
	public void aboutUs(View v) {
		intent.setClass(this, AboutActivity.class);
		startActivity(intent);
	}
	
	
	/**
	 * 检查版本更新
	 */
	public void update(View v) {
		new UpdateDialog(this).show();
	}
	
	/**
	 * 新手指引
	 */
	public void newbie(View view) {
		intent.setClass(this, NewbieActivity.class);
		startActivity(intent);
	}
	
	public void share(View v) {
		if (share != null) {
			// Server-supplied share content is used when present, with the URL appended to the
			// message text.
			new ShareSDKUtil(mContext).showShare(share.getUrl(), (share.getContent()+share.getUrl()));
		} else {
			// Falls back to a string-resource link and built-in text when the application holds no
			// share content.
			new ShareSDKUtil(mContext).showShare(getString(R.string.ipurl), "我发现一款抢免费神器【执到宝】，这里抢的都是免费！ 马上安装+http://www.freebie.example");
		}
	}
	/**
	 *意见反馈
	 */
	public void feedback(View v) {
		intent.setClass(this, FeedbackActivity.class);
		startActivity(intent);
	}
	/**
	 *客服电话
	 */
	public void call(View v) {
		String tel = "4000-000-000";
		try {
			// ACTION_DIAL only opens the dialer with the number filled in; a failure such as no
			// dialer app is caught and printed.
			Intent myIntentDial = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + tel));
			startActivity(myIntentDial);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return exit(keyCode, event);
	}

}
