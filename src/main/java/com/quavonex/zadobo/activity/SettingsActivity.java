/*
 * Hosts the settings menu, routing each tapped entry to another screen or action and sending
 * signed-out users to login for entries that need an account. onCreate wires the click listeners
 * and version row, while onResume reloads the cached user each time the screen comes to the front
 * and shows or hides the account-only rows from it; onClick and the handlers then read that same
 * user field. A static field exposes the live instance until it is destroyed, and a result from
 * the payment-account screen refreshes the displayed account number.
 */
package com.quavonex.zadobo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.HashSet;

import cn.jpush.android.api.JPushInterface;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.ShareContent;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.settings.update.UpdateDialog;
import com.quavonex.zadobo.util.CommonUtil;
import com.quavonex.zadobo.util.ShareSDKUtil;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Points at the most recently created instance; onDestroy clears it only if it still points at
     * this one, so an older instance being destroyed later does not wipe a newer reference.
     */
    public static SettingsActivity activityInstance;
    TextView setPay;
    private ShareContent share;
    /**
     * Null means signed out; set in onResume rather than onCreate, so it is current whenever
     * clicks arrive.
     */
    private User user;
    private MyApplication instance;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        activityInstance = this;
        findViewById(R.id.setting).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.guanyu).setOnClickListener(this);
        findViewById(R.id.passWord_txt).setOnClickListener(this);
        findViewById(R.id.address_txt).setOnClickListener(this);
        findViewById(R.id.rule_txt).setOnClickListener(this);
        findViewById(R.id.newHelp).setOnClickListener(this);
        setPay = (TextView) findViewById(R.id.setPay);
        setPay.setOnClickListener(this);
        initVersionInfo();
        // Must follow initVersionInfo, which is what assigns instance; swapping these two lines
        // would dereference a null field.
        share = instance.getShare();
    }

    /**
     * Shows the installed version name and picks the row's trailing icon from the application's
     * new-version flag; a failed package lookup is only printed, leaving the row untouched.
     */
    public void initVersionInfo() {
        instance = MyApplication.getInstance();
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

            TextView versionInfoTextView = (TextView) findViewById(R.id.version_info);
            versionInfoTextView.setText("当前版本：" + version);

            // When the application instance is null the version text still appears but without a
            // trailing icon.
            if (instance != null) {
                if (instance.isNewVersion()) {
                    versionInfoTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.mipmap.new_version), null);
                } else {
                    versionInfoTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.mipmap.arrow_right1), null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The View parameter matches the signature Android requires for click handlers named in a
     * layout file.
     */
    public void update(View v) {
        new UpdateDialog(SettingsActivity.this).show();
    }

    /**
     * Opens feedback for a signed-in user and login otherwise, using the user loaded by the last
     * onResume.
     */
    public void feedback(View v) {
        if (user != null) {
            Intent intent = new Intent(this, FeedbackActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than once in onCreate lets the rows update after returning from
        // login or logout screens.
        instance = MyApplication.getInstance();
        user = instance.getUser_2();
        if (null == user) {
            (findViewById(R.id.logout)).setVisibility(View.GONE);
        } else {
            (findViewById(R.id.logout)).setVisibility(View.VISIBLE);
        }
        if (null == user) {
            (findViewById(R.id.passWord_txt)).setVisibility(View.GONE);
        } else {
            (findViewById(R.id.passWord_txt)).setVisibility(View.VISIBLE);
        }
        if (null == user) {
            (findViewById(R.id.address_txt)).setVisibility(View.GONE);
        } else {
            (findViewById(R.id.address_txt)).setVisibility(View.VISIBLE);
        }
        if (null == user) {
            (findViewById(R.id.rule_txt)).setVisibility(View.GONE);
        } else {
            (findViewById(R.id.rule_txt)).setVisibility(View.VISIBLE);
        }
        // The payment-account row shows the saved account number, or a prompt to set one when it
        // is null or empty.
        if (null == user) {
            findViewById(R.id.aliPay).setVisibility(View.GONE);
        } else {
            findViewById(R.id.aliPay).setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(user.getZfbNumber())) {
                setPay.setText("去设置");
            } else {
                setPay.setText(user.getZfbNumber());
            }

        }

    }

    public void call(View view) {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in and needs no call
            // permission; a missing dialer app surfaces as an exception that is only printed.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "0000-00000000"));
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }


    @Override
    public void onClick(View v) {

        // Except for about, logout and share, each entry checks user first and opens login instead
        // when it is null.
        switch (v.getId()) {

            case R.id.setting:
                if (null != user) {
                    startActivity(new Intent(this, AccountSettingsActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;

            case R.id.newHelp:
                if (null != user) {
                    startActivity(new Intent(mContext, WebFandomActivity.class).putExtra(WebFandomActivity.TITLE, "新手操作指南").putExtra(WebFandomActivity.URL, ActionURL.NEWHELP));
                } else {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;

            case R.id.guanyu:
                startActivity(new Intent(mContext, WebFandomActivity.class).putExtra(WebFandomActivity.TITLE, "关于我们").putExtra(WebFandomActivity.URL, ActionURL.ABOUT));
                break;

            case R.id.logout:
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("温馨提示");
                builder.setMessage("您确定要退出登录吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears the stored user, passes an empty alias and empty tag set to the
                        // push service, then closes settings.
                        CommonUtil.clearUserData();
                        JPushInterface.setAliasAndTags(mContext, "", new HashSet<String>(), null);
                        SettingsActivity.this.finish();
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.show();
                break;

            case R.id.address_txt:
                if (null != user) {
                    mContext.startActivity(new Intent(mContext, ShouHuoActivity.class));
                } else {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;

            case R.id.passWord_txt:
                if (null != user) {
                    mContext.startActivity(new Intent(mContext, PasswordManageActivity.class));

                } else {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.rule_txt:
                if (null != user) {
                    mContext.startActivity(new Intent(mContext, RuleActivity.class));
                } else {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.setPay:
                if (null != user) {
                    // Request code 3445 is matched in onActivityResult to refresh the account
                    // number after this screen returns.
                    startActivityForResult(new Intent(mContext, AliPayNameActivity.class), 3445);

                } else {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;

            case R.id.share:
                // Uses the application's share content when present and otherwise a built-in
                // download link and message.
                if (share != null) {
                    new ShareSDKUtil(SettingsActivity.this).showShare(share.getUrl(), share.getContent() + share.getUrl());
                } else {
                    new ShareSDKUtil(SettingsActivity.this).showShare(ActionURL.URL_DOWN, "我发现一款抢免费神器【执到宝】，这里抢的都是免费！ 马上安装+" + ActionURL.URL_DOWN);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (activityInstance == this) {
            activityInstance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the payment-account screen reloads the user and shows its account
        // number; other results keep the current text.
        if (requestCode == 3445) {
            if (resultCode == RESULT_OK) {
                user = instance.getUser_2();
                setPay.setText(user.getZfbNumber());
            }
        }
    }

}
