/*
 * Runs the step where the user enters a texted verification code, with a 60-second countdown
 * before a resend is offered. A TextWatcher enables submit only at exactly six characters.
 * Submitting posts the code with the phone number held by the hosting RegisterActivity, and
 * CheckCodeHandler turns the reply's status into a toast, calling the activity's SetPassword on
 * success. A Timer thread posts one Message per second to the handler, which updates the label and
 * swaps in the resend button when the count reaches zero. The context must be a RegisterActivity,
 * since several listeners cast it.
 */
package com.quavonex.zadobo.view.register;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.RegisterActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.util.http.HttpResponseHandler;
import com.quavonex.zadobo.util.http.HttpUtil;
import com.quavonex.zadobo.view.dialog.CustomDialog;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class InputCodeView extends LinearLayout {
    private Button submitCode;
    private TextView countTxt;
    private Button resend;
    /**
     * Set by each count() call and cancelled by the handler once the countdown reaches zero.
     */
    private Timer timer;
    public Context context;
    private EditText codeEdt;

    /**
     * count() must follow initView() because it uses countTxt and resend; the handler field
     * already exists here, since field initializers run right after super() and before this body.
     */
    public InputCodeView(Context context) {
        super(context);
        this.context = context;
        initView();
        count();
    }

    public void initView() {
        View layout = LayoutInflater.from(context).inflate(R.layout.view_inputcode, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(layout, params);
        submitCode = (Button) findViewById(R.id.SubmitCode);
        countTxt = (TextView) findViewById(R.id.countcode);
        resend = (Button) findViewById(R.id.againcode);
        codeEdt = (EditText) findViewById(R.id.regist_code);
        codeEdt.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                String strCode = codeEdt.getText().toString();
                // Five or seven characters both disable submit, so only a six-character code can
                // be sent.
                if (strCode.length() == 6) {
                    submitCode.setEnabled(true);
                } else {
                    submitCode.setEnabled(false);
                }
            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });
        resend.setOnClickListener(new OnClickListener() {

            // Hands the resend to the hosting RegisterActivity with the same argument the
            // phone-entry step passes.
            @Override public void onClick(View v) {
                ((RegisterActivity) context).sendPhoneCode(1);
            }
        });
        findViewById(R.id.SubmitCode).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                String strCode = codeEdt.getText().toString();
                if (!TextUtils.isEmpty(strCode)) {
                    CheckCode(strCode);
                } else {
                    Toast.makeText(context, "验证码输入错误", Toast.LENGTH_LONG).show();
                }

            }
        });
        TextView registerText = (TextView) findViewById(R.id.fast_register);
        // LinkMovementMethod lets the TextView handle taps on any link spans in its text,
        // alongside the plain click listener set below.
        registerText.setMovementMethod(LinkMovementMethod.getInstance());
        registerText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CustomDialog customDialog = new CustomDialog(context);
                customDialog.setTitle("拨打客服电话");
                customDialog.setMsg("拨打'4000-000-000'联系客服，客服工作时间：每日9：00 - 20：00");
                // In this dialog the negative button is the one that dials, and the positive one
                // only dismisses.
                customDialog.setNegativeButton("立即拨号", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String tel = "4000-000-000";
                        try {
                            // ACTION_DIAL opens the dialer with the number filled in but does not
                            // place the call, so no call permission is involved.
                            Intent myIntentDial = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + tel));
                            context.startActivity(myIntentDial);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right_in,
                                    R.anim.slide_left_out);
                        } catch (Exception e) {
                            // Any failure here, such as no app handling the dial intent, is only
                            // printed, and the dialog is already closing.
                            System.out.println(e.getMessage());
                        }
                    }
                });
                customDialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                customDialog.show();
            }
        });
    }

    /**
     * Starts a fresh Timer whose task runs at once and then every 1000 ms, so the first label
     * update comes without waiting a second.
     */
    public void count() {
        countTxt.setVisibility(View.VISIBLE);
        resend.setVisibility(View.GONE);
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            private int i = 60;

            @Override public void run() {
                Message msg = new Message();
                // Posts the current value and then decrements it: ticks carry 60, 59, down to 1,
                // and the 0 that arrives about 60 seconds after start ends the countdown.
                msg.what = i--;
                handler.sendMessage(msg);
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Created without a Looper argument, so it runs on the thread that built the view; this lets
     * Timer-thread ticks change widgets safely.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what > 0) {
                countTxt.setText(msg.what + "秒后重发");
            } else {
                countTxt.setVisibility(View.GONE);
                resend.setVisibility(View.VISIBLE);
                // Stops later ticks so the label is not overwritten after the resend button
                // appears.
                timer.cancel();
            }
        };
    };

    /**
     * Sends the phone stored on the activity by the phone-entry step, together with the typed code
     * and a fixed type of "1".
     */
    public void CheckCode(String strCode) {
        HashMap<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("recTel", ((RegisterActivity) context).phone);
        requestMap.put("code", strCode);
        requestMap.put("type", "1");
        HttpUtil.post(context, ActionURL.CHECK_CODE, requestMap, new CheckCodeHandler(strCode), "正在验证");
    }

    /**
     * Keeps the submitted code so a successful check can pass that exact string on to SetPassword.
     */
    private class CheckCodeHandler extends HttpResponseHandler {
        private String code;

        public CheckCodeHandler(String strCode) {
            this.code = strCode;
        }

        @Override
        public void onSuccess(String content) throws Exception {
            JSONObject object = new JSONObject(content);
            // optInt gives 0 when status is absent or not a number, and that selects the success
            // branch below.
            int status = object.optInt("status");
            // Only 0 continues the flow; -1, -2 and -4 have their own messages, and every other
            // value asks the user to request a new code.
            switch (status) {
                case 0:
                    ((RegisterActivity) context).SetPassword(code);
                    Toast.makeText(context, "已验证", Toast.LENGTH_LONG).show();
                    break;
                case -1:
                    Toast.makeText(context, R.string.system_error, Toast.LENGTH_LONG).show();
                    break;
                case -2:
                    Toast.makeText(context, "验证超时", Toast.LENGTH_LONG).show();
                    break;
                case -4:
                    Toast.makeText(context, "验证码不正确", Toast.LENGTH_LONG).show();
                    break;
                default:
                    Toast.makeText(context, "验证失败，请重新发送", Toast.LENGTH_LONG).show();
                    break;
            }
        }

        @Override
        public void onFailure(Throwable error) {
            // The generic message is shown only when hasShowErrorToast returns false for this
            // error.
            if (!HttpUtil.hasShowErrorToast(error)) {
                Toast.makeText(context, "验证失败，请重新发送", Toast.LENGTH_LONG).show();
            }
        }
    }
}
