/*
 * Collects a six-digit payment password from an on-screen keypad and registers it with the server
 * once the same digits are entered twice. Key taps go through onClick to parseActionType, which
 * edits the shared digit list and calls updateUi to mirror it in six boxes. Saving with no "pass"
 * extra reopens this activity carrying the digits as that extra, so the second screen compares
 * against the first. On a match the MD5 of the digits is posted with the player id, and a zero
 * status marks the cached user as having a payment code.
 */
package com.quavonex.zadobo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.MD5Util;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.widget.key.KeyboardEnum;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 设置支付密码：不带 "pass" 时是第一步（SetCradPassWordActivity），带 "pass" 时是确认步
 */
public class SetCradPassWordActivity1 extends BaseActivity implements View.OnClickListener {

    /**
     * Display boxes for the six digits, box1 showing the first digit entered and box6 the last;
     * updateUi is the only code that writes them.
     */
    private TextView box6;
    private TextView box5;
    private TextView box4;
    private TextView box3;
    private TextView box2;
    private TextView box1;

    /**
     * Keypad keys; onClick finds the pressed key by comparing the clicked view against these
     * references, so each must be assigned in initViews before any tap.
     */
    private ImageView nine;
    private ImageView eight;
    private ImageView seven;
    private ImageView sex;
    private ImageView five;
    private ImageView four;
    private ImageView three;
    private ImageView two;
    private ImageView zero;
    private ImageView one;
    private Button saveBtn;
    private ImageView del;
    private TextView title;

    /**
     * Created only when a confirmed password is sent, and dismissed in the request's onFinish.
     */
    ProgressDialog dialog;
    User user;
    /**
     * Digits from the first entry; null on the first screen because getStringExtra returns null
     * when the extra is absent, and setPass uses that to pick the step.
     */
    String pass = "";


    /**
     * Entered digits in order, at most six; parseActionType appends and removes from the end, and
     * setPass reads all six.
     */
    private ArrayList<String> mList = new ArrayList<String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_add_crad_pass_word1);
        initViews();
    }

    private void initViews() {
        // Read once here; setPass calls getPlayerId on it in the confirm step, so a signed-in user
        // is expected.
        user = MyApplication.getInstance().getUser_2();
        pass = getIntent().getStringExtra("pass");
        title = (TextView) findViewById(R.id.titleTxt);
        box6 = (TextView) findViewById(R.id.pay_box6);
        box5 = (TextView) findViewById(R.id.pay_box5);
        box4 = (TextView) findViewById(R.id.pay_box4);
        box3 = (TextView) findViewById(R.id.pay_box3);
        box2 = (TextView) findViewById(R.id.pay_box2);
        box1 = (TextView) findViewById(R.id.pay_box1);

        nine = (ImageView) findViewById(R.id.pay_keyboard_nine);
        nine.setOnClickListener(this);
        eight = (ImageView) findViewById(R.id.pay_keyboard_eight);
        eight.setOnClickListener(this);
        seven = (ImageView) findViewById(R.id.pay_keyboard_seven);
        seven.setOnClickListener(this);
        sex = (ImageView) findViewById(R.id.pay_keyboard_sex);
        sex.setOnClickListener(this);
        five = (ImageView) findViewById(R.id.pay_keyboard_five);
        five.setOnClickListener(this);
        four = (ImageView) findViewById(R.id.pay_keyboard_four);
        four.setOnClickListener(this);
        three = (ImageView) findViewById(R.id.pay_keyboard_three);
        three.setOnClickListener(this);
        two = (ImageView) findViewById(R.id.pay_keyboard_two);
        two.setOnClickListener(this);
        zero = (ImageView) findViewById(R.id.pay_keyboard_zero);
        zero.setOnClickListener(this);
        one = (ImageView) findViewById(R.id.pay_keyboard_one);
        one.setOnClickListener(this);

        del = (ImageView) findViewById(R.id.pay_keyboard_del);
        del.setOnClickListener(this);

        saveBtn = (Button) findViewById(R.id.tv_save);
        saveBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Each key maps to one KeyboardEnum constant; del takes the same path, while the save
        // button goes straight to setPass.
        if (view == zero) {
            parseActionType(KeyboardEnum.zero);
        } else if (view == one) {
            parseActionType(KeyboardEnum.one);
        } else if (view == two) {
            parseActionType(KeyboardEnum.two);
        } else if (view == three) {
            parseActionType(KeyboardEnum.three);
        } else if (view == four) {
            parseActionType(KeyboardEnum.four);
        } else if (view == five) {
            parseActionType(KeyboardEnum.five);
        } else if (view == sex) {
            parseActionType(KeyboardEnum.sex);
        } else if (view == seven) {
            parseActionType(KeyboardEnum.seven);
        } else if (view == eight) {
            parseActionType(KeyboardEnum.eight);
        } else if (view == nine) {
            parseActionType(KeyboardEnum.nine);
        } else if (view == del) {
            parseActionType(KeyboardEnum.del);
        } else if (view == saveBtn) {
            setPass();
        }


    }

    private void setPass() {
        // Tapping save with fewer than six digits does nothing, so no request or navigation
        // happens.
        if (mList.size() == 6) {
            // Joins the digits in entry order, e.g. taps 3, 0, 9, 1, 1, 4 give "309114".
            final String inputPass = mList.get(0) + mList.get(1) + mList.get(2) + mList.get(3) + mList.get(4) + mList.get(5);
            if (pass == null) {
                // 第一步（SetCradPassWordActivity，不带 pass）：带着输入去确认页再输一次
                startActivity(new Intent(mContext, SetCradPassWordActivity1.class).putExtra("pass", inputPass));
                // Finishing here means back from the confirm screen does not return to the first
                // entry.
                finish();
            } else if (pass.equals(inputPass)) {
                dialog = ProgressDialog.show(mContext, "", "加载中...", true, true);
                RequestParams params = new RequestParams();
                params.put("playerId", user.getPlayerId());
                // Only the MD5 digest of the digits is sent, never the plain digits.
                params.put("paymentCode", MD5Util.getMD5(inputPass));
                HttpUtil.post(mContext, ActionURL.SETPAYPASS, params, new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        // Transport failures only show a toast; onFinish, which runs after either
                        // callback, closes the dialog.
                        showToast("网络请求失败");


                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        // A success callback with a code other than 200 is reported the same way
                        // as a network failure.
                        if (i == 200) {
                            try {
                                JSONObject json = new JSONObject(s);
                                // optInt yields 0 when "status" is absent or not numeric, and 0 is
                                // the success value here, so a body without it counts as success.
                                int status = json.optInt("status");
                                String errMsg = json.optString("errMsg");
                                if (status != 0) {
                                    showToast(errMsg);
                                } else {
                                    // Re-reads the cached user, flags that a payment code now
                                    // exists and stores it back so other screens see the flag,
                                    // then closes this screen.
                                    User myUser = MyApplication.getInstance().getUser_2();
                                    myUser.setIsPaymentCode(1);
                                    MyApplication.getInstance().setUser(myUser);
                                    finish();
                                }
                            } catch (Exception e) {
                                // Parse errors are only logged: no toast appears and the screen
                                // stays open, while onFinish still closes the dialog.
                                MyLog.e(e.getMessage());
                            }
                        } else {
                            showToast("网络请求失败");
                        }


                    }
                });
            } else {
                showToast("两次输入不一样，请重新输入");
            }

        }
    }

    private void parseActionType(KeyboardEnum keyboardEnum) {
        // Digit keys append only while fewer than six are held, so taps after the sixth are
        // ignored.
        if (keyboardEnum.getType() == KeyboardEnum.ActionEnum.add) {
            if (mList.size() < 6) {
                mList.add(keyboardEnum.getValue());
                updateUi();
            }
        } else if (keyboardEnum.getType() == KeyboardEnum.ActionEnum.delete) {
            // Delete on an empty list is ignored, which keeps size() - 1 from going below zero.
            if (mList.size() > 0) {
                // remove by index so the last digit goes, not the first equal one
                mList.remove(mList.size() - 1);
                updateUi();
            }
        }

    }

    /**
     * Fills the first n boxes with the n digits and blanks the rest, e.g. three digits fill box1
     * to box3 and clear box4 to box6; save is enabled only at exactly six, and parseActionType
     * keeps the size within 0 to 6.
     */
    private void updateUi() {
        if (mList.size() == 0) {
            box1.setText("");
            box2.setText("");
            box3.setText("");
            box4.setText("");
            box5.setText("");
            box6.setText("");
            saveBtn.setEnabled(false);
        } else if (mList.size() == 1) {
            box1.setText(mList.get(0));
            box2.setText("");
            box3.setText("");
            box4.setText("");
            box5.setText("");
            box6.setText("");
            saveBtn.setEnabled(false);
        } else if (mList.size() == 2) {
            box1.setText(mList.get(0));
            box2.setText(mList.get(1));
            box3.setText("");
            box4.setText("");
            box5.setText("");
            box6.setText("");
            saveBtn.setEnabled(false);
        } else if (mList.size() == 3) {
            box1.setText(mList.get(0));
            box2.setText(mList.get(1));
            box3.setText(mList.get(2));
            box4.setText("");
            box5.setText("");
            box6.setText("");
            saveBtn.setEnabled(false);
        } else if (mList.size() == 4) {
            box1.setText(mList.get(0));
            box2.setText(mList.get(1));
            box3.setText(mList.get(2));
            box4.setText(mList.get(3));
            box5.setText("");
            box6.setText("");
            saveBtn.setEnabled(false);
        } else if (mList.size() == 5) {
            box1.setText(mList.get(0));
            box2.setText(mList.get(1));
            box3.setText(mList.get(2));
            box4.setText(mList.get(3));
            box5.setText(mList.get(4));
            box6.setText("");
            saveBtn.setEnabled(false);
        } else if (mList.size() == 6) {
            box1.setText(mList.get(0));
            box2.setText(mList.get(1));
            box3.setText(mList.get(2));
            box4.setText(mList.get(3));
            box5.setText(mList.get(4));
            box6.setText(mList.get(5));
            saveBtn.setEnabled(true);
        }


    }


}
