/*
 * Collects the phone number for registration and asks for a verification code once the number
 * passes validation and the agreement box is ticked. A TextWatcher enables the request button from
 * eleven characters up. The click handler keeps only the last eleven characters of longer input,
 * checks them with StringUtils.isMobile, writes them to the hosting RegisterActivity and then
 * calls sendPhoneCode(1). The agreement label is one clickable, coloured span that opens
 * XieYiActivity. The field is prefilled from TelephonyManager.getLine1Number() when that returns
 * more than one character.
 */
package com.quavonex.zadobo.view.register;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.RegisterActivity;
import com.quavonex.zadobo.activity.XieYiActivity;
import com.quavonex.zadobo.util.StringUtils;

public class InputPhoneView extends LinearLayout {
    public Button loadCodeBtn;
    private EditText mobileEdt;
    private CheckBox ischeck;
    /**
     * Holds the number from the latest click, after any trimming, and is reassigned on every
     * click.
     */
    String phone;
    private Context context;

    public InputPhoneView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void initView() {
        View layout = LayoutInflater.from(context).inflate(R.layout.view_inputphone, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(layout, params);
        loadCodeBtn = (Button) findViewById(R.id.loadcode);
        mobileEdt = (EditText) findViewById(R.id.regist_mobile);
        mobileEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The rule is eleven or more characters, not exactly eleven, so longer input such
                // as a number with a prefix still enables the button.
                if (mobileEdt.getText().toString().length() >= 11) {
                    loadCodeBtn.setEnabled(true);
                } else {
                    loadCodeBtn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ischeck = (CheckBox) findViewById(R.id.ischeck);
        loadCodeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = mobileEdt.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(context, "手机号码不能为空", Toast.LENGTH_LONG).show();
                } else {
                    int phoneLenth = phone.length();
                    if (phoneLenth > 11) {
                        // Keeps the trailing eleven characters, for example "12345678901234" (14
                        // chars) becomes substring(3), which is "45678901234".
                        phone = phone.substring(phoneLenth - 11);
                    }
                    if (StringUtils.isMobile(phone)) {
                        // The agreement box is checked only after the number passes validation, so
                        // an invalid number reports that error first.
                        if (ischeck.isChecked()) {
                            ((RegisterActivity) context).phone = phone;
                            ((RegisterActivity) context).sendPhoneCode(1);
                        } else {
                            Toast.makeText(context, "请同意执到宝用户使用协议", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, "手机号码输入错误", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });
        initCheckClick();
        // This runs after the TextWatcher is attached, so a prefilled number of eleven or more
        // characters enables the button straight away.
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String telePhoneNumber = telephonyManager.getLine1Number();
        if (null != telePhoneNumber && telePhoneNumber.length() > 1) {
            mobileEdt.setText(telePhoneNumber);
        }
    }

    /**
     * Makes the entire agreement text one clickable span that opens XieYiActivity and colours it
     * with title_bar_bg.
     */
    private void initCheckClick() {
        SpannableString ss = new SpannableString("执到宝用户协议");
        int end = ss.length();
        final int color = context.getResources().getColor(R.color.title_bar_bg);
        ss.setSpan(new Clickable(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, XieYiActivity.class);
                context.startActivity(intent);
            }
        }), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置超链接
        ss.setSpan(new ForegroundColorSpan(color), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置前景色，也就是字体的颜色
        TextView agreement = (TextView) findViewById(R.id.agreement);
        agreement.setText(ss);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan, and
        // the link would do nothing.
        agreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * ClickableSpan.onClick(View) and View.OnClickListener.onClick(View) have the same signature,
     * so the single override below serves both.
     */
    class Clickable extends ClickableSpan implements OnClickListener {
        private final OnClickListener mListener; // 事件监听器

        public Clickable(OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View v) {
            // Forwards the tap to the wrapped listener, which receives the TextView that was
            // tapped.
            mListener.onClick(v);
        }
    }
}
