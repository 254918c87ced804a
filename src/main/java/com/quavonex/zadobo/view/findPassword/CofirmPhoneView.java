/*
 * Collects the phone number for password recovery and prefills it from the SIM line number when
 * one is available. A text watcher keeps phone in step with the box, strips a +86 prefix and
 * enables Next only at eleven characters. Next checks the number with StringUtils.isMobile, stores
 * it on the hosting RetrievePasswordActivity and asks it to send the code.
 */
package com.quavonex.zadobo.view.findPassword;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.RetrievePasswordActivity;
import com.quavonex.zadobo.util.StringUtils;

public class CofirmPhoneView extends LinearLayout {

    private EditText mobileEdt;
    private Button nextBtn;
    /**
     * Written only by the text watcher, so it holds the latest box contents.
     */
    private String phone;
    private Context context;

    public CofirmPhoneView(Context con) {
        super(con);
        context = con;
        initView();

    }

    public void initView() {
        View vc = LayoutInflater.from(context).inflate(
                R.layout.view_confirmphone, null);
        LinearLayout.LayoutParams virtualLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(vc, virtualLayoutParams);
        nextBtn = (Button) this.findViewById(R.id.next);
        mobileEdt = (EditText) this.findViewById(R.id.confirm_mobile);

        mobileEdt.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                phone = mobileEdt.getText().toString();
                // Example: "+8613912345678" has 14 characters, so Next stays disabled and the
                // first three characters are cut. setText then fires this watcher again with 11
                // characters, which enables Next.
                if(phone.length() == 11){
                    nextBtn.setEnabled(true);
                }else{
                    nextBtn.setEnabled(false);
                    // 去掉国家区号前缀
                    if(phone.contains("+86")){
                        phone = phone.substring(3);
                        mobileEdt.setText(phone);
                    }
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }

        });

        nextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On success the number is stored on the activity before sendPhoneCode runs. The
                // code check and the password reset later read it from there.
                if (!StringUtils.isMobile(phone) || TextUtils.isEmpty(phone)) {
                    Toast.makeText(context, "手机号码输入错误", Toast.LENGTH_LONG)
                            .show();
                } else {
                    ((RetrievePasswordActivity) context).phone = phone;
                    ((RetrievePasswordActivity) context).sendPhoneCode(2);
                }
            }

        });
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String telePhoneNumber = telephonyManager.getLine1Number();
        // getLine1Number can return null or an empty string. Any longer value is put into the box,
        // which runs the watcher and fills phone.
        if (telePhoneNumber != null && telePhoneNumber.length() > 1) {
            mobileEdt.setText(telePhoneNumber);
        }


    }

}
