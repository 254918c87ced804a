/*
 * Sets a new password once the SMS code has been checked. The code arrives through the
 * constructor, the user types the password twice, and the confirm button runs verify() and then
 * updatePassword(). verify() stores the trimmed entries in strPwd and strRepeatPwd for
 * updatePassword() to read, so it must run first. The request sends the phone number held by the
 * hosting RetrievePasswordActivity, MD5Util.getMD5 of both entries, and the code. A success status
 * finishes the activity.
 */
package com.quavonex.zadobo.view.findPassword;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.RetrievePasswordActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.util.MD5Util;
import com.quavonex.zadobo.util.http.HttpResponseHandler;
import com.quavonex.zadobo.util.http.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 重置密码
 *
 */
public class UpdatePasswordView extends LinearLayout {

    private EditText pwd;// 新密码
    private EditText repeatPwd;// 重复密码
    private Context context;
    private String strPwd;
    private String strRepeatPwd;
    /**
     * The code checked in the previous step, sent unchanged with the new password.
     */
    private String code;
    public UpdatePasswordView(Context con,String code) {
        super(con);
        context = con;
        this.code = code;
        initView();
    }

    public void initView() {
        View vc = LayoutInflater.from(context).inflate(
                R.layout.view_updatepassword, null);
        LinearLayout.LayoutParams virtualLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(vc, virtualLayoutParams);

        pwd = (EditText) this.findViewById(R.id.confirm_pwd);

        repeatPwd = (EditText) this.findViewById(R.id.confirm_repeatpwd);

        this.findViewById(R.id.confirm_btn).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (verify()) {
                            updatePassword();
                        }
                    }
                });

    }

    /**
     * 验证用户输入信息
     */
    public boolean verify() {

        // Checks run in order, and only the first failing one shows its message. For example, an
        // empty repeat field is reported before a short password.
        boolean flag = false;

        // Both entries are trimmed, so "abc123 " and "abc123" count as equal and surrounding
        // spaces are never sent.
        strPwd = pwd.getText().toString().trim();
        strRepeatPwd = repeatPwd.getText().toString().trim();

        if (TextUtils.isEmpty(strPwd)) {
            Toast.makeText(context, "新密码不能为空", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(strRepeatPwd)) {
            Toast.makeText(context, "重复密码不能为空", Toast.LENGTH_LONG).show();

        } else if (strPwd.length() < 6) {

            // Only the new password is length-checked, and the equality test below gives the
            // repeat the same length. "abc12" fails here and "abc123" passes.
            Toast.makeText(context, "密码长度必须大于等于6位", Toast.LENGTH_LONG)
                    .show();

        } else if (!strPwd.equals(strRepeatPwd)) {
            Toast.makeText(context, "新密码和重复密码不一致", Toast.LENGTH_LONG).show();
        } else {
            flag = true;
        }
        return flag;
    }

    public void updatePassword(){
        HashMap<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("recTel", ((RetrievePasswordActivity) context).phone);
        // Both entries are hashed before sending. After verify() they are equal, so the two hashes
        // match.
        requestMap.put("pwd", MD5Util.getMD5(strPwd));
        requestMap.put("rePwd", MD5Util.getMD5(strRepeatPwd));
        requestMap.put("code", code);
        HttpUtil.post(context, ActionURL.SET_PASSWORD,
                requestMap, new RegisterHandler(), "修改中");
    }

    private class RegisterHandler extends HttpResponseHandler {
        @Override
        public void onSuccess(String content) throws Exception {

            JSONObject object = new JSONObject(content);
            // A missing "status" reads as 0 and is treated as success. An empty errMsg falls back
            // to a fixed message.
            int status = object.optInt("status");
            String errMsg = object.optString("errMsg");
            switch (status) {
                // Finishes the hosting activity, which is why context is cast to Activity here.
                case 0:
                    Toast.makeText(context, "重置密码成功", Toast.LENGTH_LONG)
                            .show();
                    ((Activity)context).finish();
                    break;
                default:
                    if(TextUtils.isEmpty(errMsg)){
                        errMsg = "重置密码失败";
                    }
                    Toast.makeText(context, errMsg, Toast.LENGTH_LONG)
                            .show();
                    break;
            }
        }

        @Override
        public void onFailure(Throwable error) {
            // The fallback Toast shows only when HttpUtil.hasShowErrorToast returns false.
            if (!HttpUtil.hasShowErrorToast(error)) {
                Toast.makeText(context, "重置失败", Toast.LENGTH_LONG).show();
            }
        }
    }

}
