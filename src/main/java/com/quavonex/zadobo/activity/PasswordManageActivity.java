/*
 * Offers two password actions from the settings area: changing the login password and recovering
 * the pay password. Changing the login password is started for a result with request code 1000. If
 * that screen returns result code 102, the stored user data is cleared and both the settings
 * screen and this one are closed.
 */
package com.quavonex.zadobo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.util.CommonUtil;

public class PasswordManageActivity extends BaseActivity {

    public static final int UPDATE_PASSWORD = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_manage);
        // 找回密码 belongs to my/PasswordManageActivity, which shares this layout; here the pay
        // password button already leads to recovering it.
        findViewById(R.id.find_password).setVisibility(View.GONE);
    }

    public void updatePassword(View view){
        startActivityForResult(new Intent(mContext,UpdatePasswordActivity.class),1000);
    }

    public void updatePayPassword(View view){
        mContext.startActivity(new Intent(mContext, ForGetCradPassActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match. Any other result, including a back press, leaves the user signed
        // in and this screen open.
        if(requestCode == 1000&&resultCode==102){
            CommonUtil.clearUserData();
            // This relies on the static SettingsActivity instance still being set when this result
            // arrives.
            SettingsActivity.activityInstance.finish();
            finish();
        }
    }
}
