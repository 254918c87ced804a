/*
 * Collects and confirms a new password and submits it with the code passed into the constructor to
 * finish registration. The save button calls verify(), which also stores the trimmed inputs in
 * fields. Only when verify() succeeds does register() run, and register() reads those fields, so
 * it must not run before a successful verify(). The request carries MD5 hashes of both entries,
 * the phone from the hosting RegisterActivity and, when available, the device id. On status 0,
 * RegisterHandler stores the user and closes the activity.
 */
package com.quavonex.zadobo.view.register;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.RegisterActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.util.MD5Util;
import com.quavonex.zadobo.util.UserUtil;
import com.quavonex.zadobo.util.http.HttpResponseHandler;
import com.quavonex.zadobo.util.http.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class InputPasswordView extends LinearLayout {
    private Context context;
    private EditText pwd;
    private EditText repeatPwd;
    private String strPwd;
    private String strRepeatPwd;
    /**
     * Supplied at construction and sent unchanged as the "code" field.
     */
    private String code;

    public InputPasswordView(Context context, String code) {
        super(context);
        this.context = context;
        this.code = code;
        initView();
    }

    public void initView() {
        View layout = LayoutInflater.from(context).inflate(R.layout.view_inputpassword, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(layout, params);
        pwd = (EditText) findViewById(R.id.regist_pwd);
        repeatPwd = (EditText) findViewById(R.id.regist_repeatpwd);
        findViewById(R.id.btn_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verify()) {
                    register();
                }
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, which gets its own toast. For example
     * "abc12" fails the length rule, while "abc123" and " abc123 " both pass, because trimming
     * makes them equal.
     */
    public boolean verify() {
        boolean result = false;
        strPwd = pwd.getText().toString().trim();
        strRepeatPwd = repeatPwd.getText().toString().trim();
        if (TextUtils.isEmpty(strPwd)) {
            Toast.makeText(context, "新密码不能为空", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(strRepeatPwd)) {
            Toast.makeText(context, "重复密码不能为空", Toast.LENGTH_LONG).show();
        } else if (strPwd.length() < 6) {
            Toast.makeText(context, "密码长度必须大于等于6位", Toast.LENGTH_LONG).show();
        } else if (!strPwd.equals(strRepeatPwd)) {
            Toast.makeText(context, "新密码和重复密码不一致", Toast.LENGTH_LONG).show();
        } else {
            result = true;
        }
        return result;
    }

    public void register() {
        HashMap<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("recTel", ((RegisterActivity) context).phone);
        // Both the password and its repeat are sent as MD5 hashes, never as raw text.
        requestMap.put("pwd", MD5Util.getMD5(strPwd));
        requestMap.put("rePwd", MD5Util.getMD5(strRepeatPwd));
        requestMap.put("code", code);
        requestMap.put("remark", "1");
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String uuid = telephonyManager.getDeviceId();
        // The device id is left out when it is null or equal to the fifteen-zero string.
        if (!(uuid == null || "000000000000000".equals(uuid))) {
            requestMap.put("deviceNumber", uuid);
        }
        HttpUtil.post(context, ActionURL.SET_PASSWORD1, requestMap, new RegisterHandler(), "注册中");
    }

    private class RegisterHandler extends HttpResponseHandler {
        @Override
        public void onSuccess(String content) throws Exception {
            JSONObject object = new JSONObject(content);
            // optString yields an empty string when errMsg is missing, which triggers the fallback
            // text below.
            int status = object.optInt("status");
            String errMsg = object.optString("errMsg");
            switch (status) {
                case 0:
                    // The whole response body goes to UserUtil before the activity is finished.
                    UserUtil.parseUser(content);
                    Toast.makeText(context, "注册成功", Toast.LENGTH_LONG).show();
                    ((Activity) context).finish();
                    break;
                default:
                    if (TextUtils.isEmpty(errMsg)) {
                        errMsg = "注册失败";
                    }
                    Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
                    break;
            }
        }

        @Override
        public void onFailure(Throwable error) {
            if (!HttpUtil.hasShowErrorToast(error)) {
                // The generic failure toast appears only when hasShowErrorToast returns false.
                Toast.makeText(context, "注册失败", Toast.LENGTH_LONG).show();
            }
        }
    }
}
