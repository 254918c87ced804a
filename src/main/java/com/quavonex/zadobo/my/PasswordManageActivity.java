/*
 * Links to three password screens through public methods that take a View, the signature used for
 * layout-declared click handlers. Only the login password screen is started for a result: when it
 * returns UPDATE_PASSWORD + 1, this screen returns UPDATE_PASSWORD to its own caller and closes.
 */
package com.quavonex.zadobo.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.BaseActivity;

/**
 * 密码管理
 *
 */
public class PasswordManageActivity extends BaseActivity {

    /**
     * Result code this screen returns to its caller; the child screen signals with this value plus
     * one.
     */
    public static final int UPDATE_PASSWORD = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_manage);
    }

    public void updatePassword(View view) {
        Intent intent = new Intent(mContext, UpdatePasswordActivity.class);
        startActivityForResult(intent, 1000);
    }

    public void updatePayPassword(View view) {
        Intent intent = new Intent(mContext, UpdatePayPasswordActivity.class);
        startActivity(intent);
    }

    public void findPassword(View view) {
        Intent intent = new Intent(mContext, FindPayPasswordActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, not the request code 1000: a child result of 102 makes this
        // screen return 101 and close.
        if (resultCode == UPDATE_PASSWORD + 1) {
            setResult(UPDATE_PASSWORD);
            finish();
        }
    }
}
