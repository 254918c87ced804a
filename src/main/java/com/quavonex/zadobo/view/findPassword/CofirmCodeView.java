/*
 * Verifies the SMS code for password recovery. Submit is enabled only for a six-character entry,
 * and a one-second timer counts down from 60 before the resend button replaces the countdown text.
 * The timer runs on its own thread and only sends messages, which the Handler applies to the
 * views. Submitting posts the code with the phone number held by the hosting
 * RetrievePasswordActivity, and a success status hands the code to the activity's SetPassword. The
 * Context passed in must be a RetrievePasswordActivity because it is cast to one in several
 * places.
 */
package com.quavonex.zadobo.view.findPassword;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.RetrievePasswordActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.util.http.HttpResponseHandler;
import com.quavonex.zadobo.util.http.HttpUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 校验短信验证码并且重发短信
 */
public class CofirmCodeView extends LinearLayout {

    private Button submitCode; // 下一步提交按钮
    private EditText codeEdt; // 验证码输入框

    private TextView countTxt;
    private Button resend;

    public Context context;

    /**
     * Replaced on each count() call; the Handler cancels it once the countdown reaches zero.
     */
    private Timer timer;

    /**
     * count() runs after initView() because it uses countTxt and resend. The handler field is
     * already set because field initializers run before this constructor body.
     */
    public CofirmCodeView(Context con) {
        super(con);
        context = con;
        initView();
        count();
    }

    public void initView() {
        View vc = LayoutInflater.from(context).inflate(
                R.layout.view_confirmcode, null);
        LinearLayout.LayoutParams virtualLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(vc, virtualLayoutParams);

        submitCode = (Button) this.findViewById(R.id.confirmcode);
        countTxt = (TextView) this.findViewById(R.id.confirm_countcode);
        resend = (Button) this.findViewById(R.id.confirm_againcode);
        codeEdt = (EditText) this.findViewById(R.id.confirm_code);

        codeEdt.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Reads the whole text rather than s. Only exactly 6 characters enable the button,
                // so 5 or 7 keep it disabled.
                String strCode = codeEdt.getText().toString();
                if (strCode.length() == 6) {
                    submitCode.setEnabled(true);
                } else {
                    submitCode.setEnabled(false);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        resend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((RetrievePasswordActivity) context).sendPhoneCode(2);
            }
        });

        // This is the same view as submitCode. The emptiness check is a second guard, since the
        // button is only enabled at six characters.
        this.findViewById(R.id.confirmcode).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        String strCode = codeEdt.getText().toString();
                        if (!TextUtils.isEmpty(strCode)) {
                            CheckCode(strCode);
                        } else {
                            Toast.makeText(context, "验证码输入错误", Toast.LENGTH_LONG)
                                    .show();
                        }

                    }
                });
    }

    public void count() {
        countTxt.setVisibility(View.VISIBLE);
        resend.setVisibility(View.GONE);
        timer = new Timer();
        TimerTask task = new TimerTask() {
            // Each tick sends the current value and then decrements it: 60 at time 0, 59 after one
            // second, and so on down to 0 after 60 seconds.
            int i = 60;

            public void run() {
                Message msg = new Message();
                msg.what = i--;
                handler.sendMessage(msg);

            }
        };
        timer.schedule(task, 0, 1000);

    }

    /**
     * Created on the thread that builds the view, so handleMessage updates the views there rather
     * than on the Timer thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A positive value updates the text, e.g. 42 shows "42秒后重发". Zero swaps in the resend
            // button and stops the timer.
            if (msg.what > 0) {
                countTxt.setText(msg.what + "秒后重发");
            } else {
                countTxt.setVisibility(View.GONE);
                resend.setVisibility(View.VISIBLE);
                timer.cancel();
            }
        }
    };


    public void CheckCode(String strCode){
        HashMap<String, Object> requestMap = new HashMap<String, Object>();
        // Reads the phone number stored on the activity, which CofirmPhoneView sets when its Next
        // check passes.
        requestMap.put("recTel", ((RetrievePasswordActivity) context).phone);
        requestMap.put("code", strCode);
        requestMap.put("type", 2);
        HttpUtil.post(context, ActionURL.CHECK_CODE,
                requestMap, new CheckCodeHandler(), "正在验证");
    }

    private class CheckCodeHandler extends HttpResponseHandler {
        @Override
        public void onSuccess(String content) throws Exception {

            JSONObject object = new JSONObject(content);
            // optInt returns 0 when "status" is missing or not a number, and 0 takes the success
            // branch. optString returns an empty string when "errMsg" is missing, and the default
            // branch replaces that with a fixed message.
            int status = object.optInt("status");
            String errMsg = object.optString("errMsg");
            switch (status) {
                // Passes the text currently in the box, which is the checked code unless it was
                // edited while the request was pending.
                case 0:
                    ((RetrievePasswordActivity) context).SetPassword(codeEdt.getText().toString());
                    Toast.makeText(context, "验证成功", Toast.LENGTH_LONG)
                            .show();
                    break;
                default:
                    if(TextUtils.isEmpty(errMsg)){
                        errMsg = "验证失败";
                    }
                    Toast.makeText(context, errMsg, Toast.LENGTH_LONG)
                            .show();
                    break;
            }
        }

        @Override
        public void onFailure(Throwable error) {
            // The generic message appears only when HttpUtil.hasShowErrorToast returns false for
            // this error.
            if (!HttpUtil.hasShowErrorToast(error)) {
                Toast.makeText(context, "验证失败，请重新发送", Toast.LENGTH_LONG)
                        .show();
            }
        }
    }
}
