/*
 * Shows the detail of one coupon that arrives as a serialized Quan extra and lets its owner act on
 * it. onCreate binds the views, reads the coupon and the logged-in user in initView, then loadDate
 * fetches the server details into cd, and setDate renders them according to coupon type and
 * status. Every tap, on bound views and on the popup menu items alike, goes through onClick, which
 * starts a transfer for money (shown through a share sheet), a gift to a phone number, a pickup
 * paid with a password, a transfer cancellation or a comment. The handlers share the fields quan,
 * cd, color and addId. A broadcast receiver registered in onCreate and removed in onDestroy turns
 * pushed messages into a dialog that invites the user to comment.
 */
package com.quavonex.zadobo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.Common;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.jpush.ExampleUtil;
import com.quavonex.zadobo.model.Address;
import com.quavonex.zadobo.model.CouponsDetails;
import com.quavonex.zadobo.model.Quan;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.DensityUtil;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.MD5Util;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.util.QRCodeUtil;
import com.quavonex.zadobo.util.ShareSDKUtil;
import com.quavonex.zadobo.util.StringUtils;
import com.quavonex.zadobo.view.PayDialog;
import com.quavonex.zadobo.view.dialog.UnifiedDialog;
import com.quavonex.zadobo.widget.CashierInputFilter;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 新版的卡券详情页面
 */
public class QuanDetailNewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The coupon passed in by the caller. Most rendering branches and every request read its type,
     * id, price or status.
     */
    private Quan quan;
    /**
     * Coupon id copied from quan in initView. It is the key for the detail, pickup and
     * cancel-transfer requests.
     */
    private int id;
    private int status;
    /**
     * Server-side detail for the coupon. It is null until loadDate succeeds, and setDate renders
     * nothing while it is null. The comment and pop_use click paths also read it.
     */
    private CouponsDetails cd;

    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.share)
    ImageView share;
    @Bind(R.id.operation_txt)
    TextView operationTxt;
    @Bind(R.id.qrCodeImage)
    ImageView qrCodeImage;
    @Bind(R.id.name_txt)
    TextView nameTxt;
    @Bind(R.id.current_price)
    TextView currentPrice;
    @Bind(R.id.address_txt)
    TextView addressTxt;
    @Bind(R.id.code_txt)
    TextView codeTxt;
    @Bind(R.id.lock_txt)
    TextView lockTxt;
    @Bind(R.id.comment_txt)
    TextView commentTxt;
    @Bind(R.id.one)
    LinearLayout one;
    @Bind(R.id.text1)
    TextView text1;
    @Bind(R.id.text2)
    TextView text2;
    @Bind(R.id.text3)
    TextView text3;
    @Bind(R.id.text33)
    TextView text33;
    @Bind(R.id.text4)
    TextView text4;
    @Bind(R.id.money_edt)
    EditText moneyEdt;
    @Bind(R.id.buy_txt)
    TextView buyTxt;
    @Bind(R.id.layout_text1)
    LinearLayout layoutText1;
    @Bind(R.id.address_edt)
    EditText addressEdt;
    @Bind(R.id.submit_txt)
    TextView submitTxt;
    @Bind(R.id.layout_text3)
    LinearLayout layoutText3;
    @Bind(R.id.phone_edt)
    EditText phoneEdt;
    @Bind(R.id.send_txt)
    TextView sendTxt;
    @Bind(R.id.layout_text4)
    LinearLayout layoutText4;
    @Bind(R.id.layout_tab)
    LinearLayout layoutTab;
    @Bind(R.id.layoutTop)
    LinearLayout layoutTop;
    @Bind(R.id.layoutBottom)
    LinearLayout layoutBottom;
    @Bind(R.id.address_name_txt)
    TextView addressNameTxt;
    @Bind(R.id.address_phone_txt)
    TextView addressPhoneTxt;
    @Bind(R.id.address_address_txt)
    TextView addressAddressTxt;
    @Bind(R.id.address_yes)
    LinearLayout addressYes;
    @Bind(R.id.address_no)
    LinearLayout addressNo;
    @Bind(R.id.gift_txt)
    TextView giftTxt;
    @Bind(R.id.rule_txt)
    TextView ruleTxt;
    @Bind(R.id.coupon_type)
    TextView couponType;
    @Bind(R.id.coupon_type1)
    TextView couponType1;
    @Bind(R.id.other_coupon)
    LinearLayout otherCoupon;
    @Bind(R.id.layout_img_top)
    FrameLayout layoutImgTop;
    @Bind(R.id.refreshBtn)
    Button refreshBtn;
    @Bind(R.id.view_load_fail)
    LinearLayout viewLoadFail;
    @Bind(R.id.load_iv)
    ImageView loadIv;
    @Bind(R.id.view_loading)
    LinearLayout viewLoading;


    /**
     * Recreated on every tap of the operation label. The popup item cases in onClick dismiss the
     * most recent instance.
     */
    PopupWindow mPopup;
    PayDialog payDialog;

    /**
     * Frame animation of the loading view, taken from the drawable set on loadIv in initView.
     */
    AnimationDrawable animationDrawable;

    /**
     * Logged-in user, which may be null. Only the push setup checks for null; the pickup, gift
     * notice and cancel requests read the player id directly.
     */
    private User user;

    /**
     * The order matters. Views must be bound before initView touches them, and initView must set
     * id before loadDate sends it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quan_detail_new);
        ButterKnife.bind(this);
        JPushInterface.init(getApplicationContext());
        initView();
        loadDate();
        registerMessageReceiver();
    }

    /**
     * Reads the coupon and user and sizes the header views. The launching intent must carry a Quan
     * under "quan", because its id is read at once.
     */
    private void initView() {

        user = MyApplication.getInstance().getUser_2();
        quan = (Quan) getIntent().getSerializableExtra("quan");
        id = quan.getId();
        // Limits the transfer price input to at most 9 characters. CashierInputFilter also
        // receives 9.
        moneyEdt.setFilters(new InputFilter[]{new CashierInputFilter(9),
                new InputFilter.LengthFilter(9)});
        loadIv.setImageResource(R.drawable.load_and_refresh_anim);
        animationDrawable = (AnimationDrawable) loadIv.getDrawable();
        animationDrawable.start();
        // The top card is the screen width less 176 px. On a 1080 px screen that is 904 px wide.
        int V_width = (mContext.getResources().getDisplayMetrics().widthPixels - 88 * 2);
        ViewGroup.LayoutParams layoutParams1 = layoutTop.getLayoutParams();
        layoutParams1.width = V_width;
        layoutTop.setLayoutParams(layoutParams1);
        // The image frame is a square of the screen width less 400 px. On a 1080 px screen that is
        // 680 by 680 px.
        V_width = (mContext.getResources().getDisplayMetrics().widthPixels - 200 * 2);
        layoutParams1 = layoutImgTop.getLayoutParams();
        layoutParams1.height = V_width;
        layoutParams1.width = V_width;
        layoutImgTop.setLayoutParams(layoutParams1);

        if (user != null) {
            setJPush();
        }
    }

    /**
     * 推送标签设定
     */
    private void setJPush() {
        String alias = null;
        String tags = MD5Util.getMD5Tabs(user.getPlayerId());
        MyLog.e(tags);
        JPushInterface.setAliasAndTags(this, alias,
                new HashSet<String>(Arrays.asList(tags)), tagAliasCallback);
    }

    @Override
    protected void onResume() {
        // Static flag that is true between onResume and onPause. Any class can read it without an
        // instance.
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerMessageReceiver in onCreate. The receiver lives exactly as long as
        // the activity.
        unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    //for receive customer msg from jpush server
    private MessageReceiver mMessageReceiver;
    /**
     * Only broadcasts with this exact action are handled by MessageReceiver. KEY_MESSAGE and
     * KEY_EXTRAS name the intent extras it reads.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "TITLE";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    /**
     * Registers the receiver dynamically. The high priority only affects ordering when the
     * broadcast is sent as ordered.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with any other action are ignored. For a matching one, only the message
            // text reaches the dialog.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                if (!ExampleUtil.isEmpty(extras)) {
                    showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                }
                showDialog(messge);
            }
        }
    }

    /**
     * The positive button opens the comment screen for this coupon's merchant, using flag 1, the
     * same extras as the comment_txt path. The negative button has no listener.
     */
    private void showDialog(String messge) {
        new UnifiedDialog(mContext)
                .setMsg(messge)
                .setPositiveButton("去评论", (dialog, which) -> {
                    startActivity(new Intent(mContext, QuanReportCommentActivity.class).putExtra("merchantId", quan.getMerchantId()).putExtra("couponsId", quan.getId()).putExtra("flag", 1));
                }).setNegativeButton("返回", null).show();
    }

    public static final String QUAN = "quan";
    public static boolean isForeground = false;
    int color;

    /**
     * Shows the loading overlay and hides the failure view before posting couponsId. When the
     * request fails, the failure view with its retry button appears, and retry calls this method
     * again.
     */
    private void loadDate() {
        viewLoading.setVisibility(View.VISIBLE);
        viewLoadFail.setVisibility(View.GONE);
        RequestParams params1 = new RequestParams();
        params1.put("couponsId", id);
        MyLog.e(ActionURL.MYCOPONSLISTDETAILS + "?" + params1.toString());
        HttpUtil.post(mContext, ActionURL.MYCOPONSLISTDETAILS, params1, new TextHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast("获取失败");
                viewLoadFail.setVisibility(View.VISIBLE);
                viewLoading.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Only an HTTP 200 hides the loading overlay. Within it, server status 0 means
                // success, and any other status shows errMsg and the failure view.
                if (statusCode == 200) {
                    try {
                        viewLoading.setVisibility(View.GONE);
                        JSONObject object = new JSONObject(responseString);
                        int status = object.optInt("status");
                        String errMsg = object.optString("errMsg");
                        if (status == 0) {
                            // optJSONObject returns null when "result" is absent. The next line
                            // then throws, and the catch shows the failure view.
                            JSONObject jsonObject = object.optJSONObject("result");
                            String res = jsonObject.optString("couponsDetails");
                            cd = JsonUtil.fromJson(res, CouponsDetails.class);
                            setDate();
                        } else {
                            showToast(errMsg);
                            viewLoadFail.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        MyLog.e(e.getMessage());
                        viewLoadFail.setVisibility(View.VISIBLE);
                    }
                } else {
                    showToast("网络请求失败");
                }
            }
        });
    }

    /**
     * Renders cd and quan into the views. It returns without changes while cd is null, so it is
     * safe to call only after the details arrive.
     */
    public void setDate() {
        if (cd != null) {
            // Types 3, 7 and 8 use the QR or image panel; every other type shows the coloured
            // badge instead.
            if (quan.getType() == 3 || quan.getType() == 7 || quan.getType() == 8) {
                qrCodeImage.setVisibility(View.VISIBLE);
                otherCoupon.setVisibility(View.GONE);
            } else {
                qrCodeImage.setVisibility(View.GONE);
                otherCoupon.setVisibility(View.VISIBLE);
            }
            // Default badge size. Type 2 raises it to 65 below.
            couponType.setTextSize(24);
            // Breaks the name after each "元" for the type 2 badge. For example "满100元减20元" splits
            // to ["满100", "减20"] and becomes "满100元\n减20元\n". Trailing empty pieces are dropped by
            // split, so no extra line is added.
            String ss[] = quan.getName().split("元");
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < ss.length; i++) {
                sb.append(ss[i] + "元\n");
            }

            Spannable WordtoSpan;
            DecimalFormat df = new DecimalFormat("0.0");    //格式化小数
            // The stored discount is a fraction, scaled to a tenth-based value. For example 0.85
            // becomes 8.5.
            double d = Double.parseDouble(quan.getZkVlaue() + "") * 10;
            // Whole values print without decimals. In "8折" the digits get the 65dp span and the
            // final character gets the 22dp span.
            if (StringUtils.isIntegerForDouble(d)) {
                String content = (int) d + "折";
                //参数上下文、要设置的dp
                int dp22 = DensityUtil.dip2px(mContext, 22);
                int dp65 = DensityUtil.dip2px(mContext, 65);
                WordtoSpan = new SpannableString(content);
                WordtoSpan.setSpan(new AbsoluteSizeSpan(dp65), 0, content.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                WordtoSpan.setSpan(new AbsoluteSizeSpan(dp22), content.length() - 1, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                String content = df.format(d) + "折";
                //参数上下文、要设置的dp
                int dp22 = DensityUtil.dip2px(mContext, 22);
                int dp36 = DensityUtil.dip2px(mContext, 36);
                int dp65 = DensityUtil.dip2px(mContext, 65);
                WordtoSpan = new SpannableString(content);
                // The separator is looked up from the format's locale so the split point is found
                // even where the decimal mark is a comma. For "8.5折", [0,1) is 65dp, [1,3) (".5")
                // is 36dp and [3,4) is 22dp.
                WordtoSpan.setSpan(new AbsoluteSizeSpan(dp65), 0, content.lastIndexOf(df.getDecimalFormatSymbols().getDecimalSeparator()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                WordtoSpan.setSpan(new AbsoluteSizeSpan(dp36), 1, content.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                WordtoSpan.setSpan(new AbsoluteSizeSpan(dp22), content.length() - 1, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            String priceText = "¥" + quan.getCostPrice();
            Spannable WordtoSpan1 = new SpannableString(priceText);
            int dp40 = DensityUtil.dip2px(mContext, 40);
            // The span starts at index 1, so the "¥" sign keeps the view's size and only the
            // amount is drawn at 40dp.
            WordtoSpan1.setSpan(new AbsoluteSizeSpan(dp40), 1, priceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Types 3, 8 and any type not listed leave the badge text as laid out. Type 7 gets a
            // label here even though its badge is hidden above.
            if (quan.getType() == 1) {
                otherCoupon.setBackgroundResource(R.color.color1);
                couponType.setText(WordtoSpan);
                couponType1.setText("折扣券");
            } else if (quan.getType() == 2) {
                otherCoupon.setBackgroundResource(R.color.color2);
                couponType.setTextSize(65);
                couponType.setText("减");
                couponType1.setText(sb.toString());
            } else if (quan.getType() == 4) {
                otherCoupon.setBackgroundResource(R.color.color4);
                couponType.setText(WordtoSpan1);
                couponType1.setText("购物券");
            } else if (quan.getType() == 6) {
                otherCoupon.setBackgroundResource(R.color.color4);
                couponType.setText(WordtoSpan1);
                couponType1.setText("代金券");
            } else if (quan.getType() == 5) {
                otherCoupon.setBackgroundResource(R.color.color5);
                couponType.setText(WordtoSpan1);
                couponType1.setText("福利券");
            } else if (quan.getType() == 7) {
                otherCoupon.setBackgroundResource(R.color.color7);
                couponType.setText(WordtoSpan1);
                couponType1.setText("入场券");
            } else if (quan.getType() == 9) {
                otherCoupon.setBackgroundResource(R.color.color6);
                couponType.setText(WordtoSpan1);
                couponType1.setText("通用券");
            }


            // The code is generated for every type but only shown for types 3 and 7. Type 8 loads
            // the detail image into the same view instead, falling back to the default drawable.
            Bitmap qrCodeBitmap = QRCodeUtil.createImage(cd.getConsumeCode(), 500, 500, null);
            if (quan.getType() == 3 || quan.getType() == 7) {
                qrCodeImage.setImageBitmap(qrCodeBitmap);
            } else if (quan.getType() == 8) {
                Picasso.with(mContext).load(ActionURL.URL_IMAGE + cd.getImg()).error(R.mipmap.default_item1).placeholder(R.mipmap.default_item1).into(qrCodeImage);
            }

            nameTxt.setText(cd.getName());
            addressTxt.setText("[" + cd.getMerchantName() + "]");

            if (!TextUtils.isEmpty(quan.getZsName())) {
                giftTxt.setVisibility(View.VISIBLE);
                giftTxt.setText("赠送人：" + quan.getZsName());
            } else {
                giftTxt.setVisibility(View.GONE);
            }

            ruleTxt.setText("使用须知:" + cd.getIntroduce());

            String text = "¥" + quan.getCostPrice();
            Spannable WordtoSpan2 = new SpannableString(text);
            int dp22_1 = DensityUtil.dip2px(mContext, 22);
            // lastIndexOf("") returns the string length, so the 22dp span covers everything after
            // "¥".
            WordtoSpan2.setSpan(new AbsoluteSizeSpan(dp22_1), 1, text.lastIndexOf(""), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            DecimalFormat df1 = new DecimalFormat("0.0");    //格式化小数
            // Discount coupons show the discount again as plain text at 18sp instead of a price.
            // It uses the same whole or one-decimal rule as the badge.
            if (quan.getType() == 1) {
                if (StringUtils.isIntegerForDouble(d)) {
                    currentPrice.setText((int) d + "折");
                } else {
                    currentPrice.setText(df1.format(d) + "折");
                }
                currentPrice.setTextSize(18);
            } else {
                currentPrice.setText(WordtoSpan2);
            }

            // Maps the coupon status to the visible actions: 1 shows the operation menu, 2 (used)
            // offers a comment, 3 (in transfer) offers cancellation, 4 is transferred and 5 is
            // expired. Other values leave these views as laid out.
            status = quan.getStatus();
            if (status == 1) {
                one.setVisibility(View.GONE);
                operationTxt.setVisibility(View.VISIBLE);
                if (quan.getType() == 3 || quan.getType() == 7) {
                    codeTxt.setText("序列号：" + cd.getConsumeCode());
                    codeTxt.setVisibility(View.VISIBLE);
                } else {
                    codeTxt.setVisibility(View.INVISIBLE);
                }
            } else if (status == 2) {
                one.setVisibility(View.VISIBLE);
                operationTxt.setVisibility(View.GONE);
                // onClick compares commentTxt's text with this exact label, so changing the
                // wording here also changes which action the button runs.
                commentTxt.setText("评价");
                codeTxt.setText("已使用");
            } else if (status == 5) {
                one.setVisibility(View.GONE);
                operationTxt.setVisibility(View.GONE);
                codeTxt.setText("已过期");
            } else if (status == 3) {
                operationTxt.setVisibility(View.GONE);
                one.setVisibility(View.VISIBLE);
                // This label is the second string onClick matches: with it, the same button
                // cancels the transfer instead of opening comments.
                commentTxt.setText("取消转让");
                codeTxt.setText("转让中");
            } else if (status == 4) {
                one.setVisibility(View.GONE);
                operationTxt.setVisibility(View.GONE);
                codeTxt.setText("已转让");
            }

            // Chooses the card artwork and the accent colour for the type. The colour stays in the
            // field color, which the tab clicks and selectPage reuse later.
            if (quan.getType() == 1) {
                layoutTop.setBackgroundResource(R.mipmap.img_coupons);
                layoutBottom.setBackgroundResource(R.mipmap.img_coupons_use_rules1);
                color = R.color.color1;
            } else if (quan.getType() == 2) {
                layoutTop.setBackgroundResource(R.mipmap.img_knock_stamps);
                layoutBottom.setBackgroundResource(R.mipmap.img_knock_stamps_use_rules1);
                color = R.color.color2;
            } else if (quan.getType() == 3 || quan.getType() == 8) {
                layoutTop.setBackgroundResource(R.mipmap.img_take_delivery_voucher);
                layoutBottom.setBackgroundResource(R.mipmap.img_take_delivery_voucher_use_rules1);
                color = R.color.color3;
            } else if (quan.getType() == 4 || quan.getType() == 6) {
                layoutTop.setBackgroundResource(R.mipmap.img_vourchers);
                layoutBottom.setBackgroundResource(R.mipmap.img_vourchers_use_rules1);
                color = R.color.color4;
            } else if (quan.getType() == 5) {
                layoutTop.setBackgroundResource(R.mipmap.img_welfare_stamps);
                layoutBottom.setBackgroundResource(R.mipmap.img_welfare_stamps_rules1);
                color = R.color.color5;
            } else if (quan.getType() == 7) {
                layoutTop.setBackgroundResource(R.mipmap.img_entrance);
                layoutBottom.setBackgroundResource(R.mipmap.img_entrance_use_rules1);
                color = R.color.color7;
            } else if (quan.getType() == 9) {
                layoutTop.setBackgroundResource(R.mipmap.img_tongbao_stamps);
                layoutBottom.setBackgroundResource(R.mipmap.img_tongbao_stamps_use_rules1);
                color = R.color.color6;
            } else if (quan.getType() == 10) {
                layoutTop.setBackgroundResource(R.mipmap.img_tongbao_stamps);
                layoutBottom.setBackgroundResource(R.mipmap.img_tongbao_stamps_use_rules1);
                color = R.color.color6;
            } else {
                layoutTop.setBackgroundResource(R.mipmap.img_tongbao_stamps);
                layoutBottom.setBackgroundResource(R.mipmap.img_tongbao_stamps_use_rules1);
                color = R.color.color6;
            }
            text1.setTextColor(getResources().getColor(color));

            // Hides the pay-at-merchant tab for the types that show a QR or image panel.
            if (quan.getType() == 3 || quan.getType() == 7 || quan.getType() == 8) {
                text33.setVisibility(View.GONE);
            } else {
                text33.setVisibility(View.VISIBLE);
            }

            // Together with the block below, text3 is visible only for type 7, or for type 3 when
            // cd's useType is 1. The second block overrides the first only for type 3.
            if (quan.getType() == 7) {
                text3.setVisibility(View.VISIBLE);
            } else {
                text3.setVisibility(View.GONE);
            }

            if (quan.getType() == 3) {
                if (cd.getUseType() == 1) {
                    text3.setVisibility(View.VISIBLE);
                } else {
                    text3.setVisibility(View.GONE);
                }
            } else if (quan.getType() != 7) {
                text3.setVisibility(View.GONE);
            }
        }
    }

    /**
     * One handler serves the views bound through the binder and the popup items, which
     * showPopupWindow registers by hand because they live in the popup layout. Ids with no case do
     * nothing.
     */
    @Override
    @OnClick({R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text33, R.id.refreshBtn, R.id.address_yes, R.id.address_edt,
            R.id.operation_txt, R.id.buy_txt, R.id.lock_txt,
            R.id.comment_txt, R.id.submit_txt, R.id.send_txt, R.id.share})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text1:
                // selectPage colours the tabs first, and the explicit colours below then override
                // it, leaving text1 in the accent colour and the other tabs white. It also shows
                // only the first panel.
                position = 0;
                selectPage(position);
                layoutText1.setVisibility(View.VISIBLE);
                layoutText3.setVisibility(View.GONE);
                layoutText4.setVisibility(View.GONE);
                text1.setTextColor(getResources().getColor(color));
                text2.setTextColor(getResources().getColor(R.color.white));
                text3.setTextColor(getResources().getColor(R.color.white));
                text4.setTextColor(getResources().getColor(R.color.white));
                text1.setBackgroundResource(R.drawable.shape_bg_left);
                text3.setBackgroundResource(0);
                text4.setBackgroundResource(0);
                break;
            // The second tab only recolours the tabs; the visible panel and backgrounds stay as
            // they were.
            case R.id.text2:
                position = 1;
                selectPage(position);
                break;
            case R.id.text3:
                position = 2;
                selectPage(position);
                layoutText1.setVisibility(View.GONE);
                layoutText3.setVisibility(View.VISIBLE);
                layoutText4.setVisibility(View.GONE);
                text3.setTextColor(getResources().getColor(color));
                text1.setTextColor(getResources().getColor(R.color.white));
                text2.setTextColor(getResources().getColor(R.color.white));
                text4.setTextColor(getResources().getColor(R.color.white));
                text1.setBackgroundResource(0);
                text3.setBackgroundResource(R.color.white);
                text4.setBackgroundResource(0);
                break;
            // Opens the pay screen for this coupon's merchant with type 1 and closes this screen,
            // so returning does not come back here.
            case R.id.text33:
                Intent intent = new Intent(mContext, ForCapturePayActivity.class);
                intent.putExtra("merchantId", quan.getMerchantId()).putExtra("type", 1).putExtra("merchantName", quan.getMerchantName());
                startActivity(intent);
                finish();
                break;
            case R.id.text4:
                position = 3;
                selectPage(position);
                layoutText1.setVisibility(View.GONE);
                layoutText3.setVisibility(View.GONE);
                layoutText4.setVisibility(View.VISIBLE);
                text4.setTextColor(getResources().getColor(color));
                text1.setTextColor(getResources().getColor(R.color.white));
                text2.setTextColor(getResources().getColor(R.color.white));
                text3.setTextColor(getResources().getColor(R.color.white));
                text1.setBackgroundResource(0);
                text3.setBackgroundResource(0);
                text4.setBackgroundResource(R.drawable.shape_bg_right);
                break;
            case R.id.lock_txt:
                startActivity(new Intent(mContext, HuoDongDetailNewActivity.class).putExtra("merchantId", quan.getMerchantId()));
                break;
            case R.id.comment_txt:
                // The label set in setDate decides the action. Any label other than the two
                // matched ones does nothing.
                if (commentTxt.getText().toString().equals("评价")) {
                    startActivity(new Intent(mContext, QuanReportCommentActivity.class).putExtra("merchantId", cd.getMerchantId()).putExtra("couponsId", quan.getId()).putExtra("flag", 1));
                } else if (commentTxt.getText().toString().equals("取消转让")) {
                    cancelAssignment();
                }
                break;
            case R.id.share:
                new ShareSDKUtil(QuanDetailNewActivity.this).showShare(ActionURL.COMMON_SHARE + Common.RETURNURL_COUPONS + "&type=1", quan.getName());
                break;
            case R.id.buy_txt:
                // Discount coupons accept any price. Other types need a price no higher than the
                // cost price; with cost "50", an input of "60" is refused with a toast. The
                // positive button shares first, and getShare then submits the transfer.
                if (!TextUtils.isEmpty(moneyEdt.getText().toString().trim())) {
                    if (quan.getType() == 1 || Double.parseDouble(moneyEdt.getText().toString().trim()) <= Double.parseDouble(quan.getCostPrice())) {
                        new UnifiedDialog(mContext)
                                .setMsg("是否确定以" + moneyEdt.getText().toString().trim() + "元价格转让？" + "（温馨提示：分享好友成交机会更大，变现速度更快!）")
                                .setPositiveButton("分享", (dialog, which) -> getShare(moneyEdt.getText().toString().trim()))
                                .setNegativeButton("取消", null)
                                .show();
                    } else {
                        showToast("转让价格不能大于原价");
                    }
                } else {
                    showToast("请输入转让金额");
                }
                break;
            case R.id.submit_txt:
                // addId stays -1 until an address comes back from the picker, so pickup is blocked
                // until then.
                if (addId != -1) {
                    submitTake();
                } else {
                    showToast("请选择收货地址");
                }
                break;
            case R.id.send_txt:
                if (!TextUtils.isEmpty(phoneEdt.getText().toString().trim())) {
                    // Invalid numbers are cleared after the toast. On confirm, submitCoupon(2)
                    // reads the number again from phoneEdt.
                    if (StringUtils.isMobile(phoneEdt.getText().toString().trim())) {
                        new UnifiedDialog(mContext)
                                .setMsg("亲！确定赠送给" + phoneEdt.getText().toString().trim() + "好友吗？\n确定后不能撤回。")
                                .setPositiveButton("确定", (dialog, which) -> submitCoupon(2))
                                .setNegativeButton("取消", null)
                                .show();

                    } else {
                        showToast("请输入正确的手机号");
                        phoneEdt.getText().clear();
                    }
                } else {
                    showToast("请输入好友号码");
                }
                break;
            case R.id.address_yes:
                // Request code 1055 is the one onActivityResult handles. The current addId is
                // passed so the picker receives the previous choice; the "falg" key is used as
                // spelled.
                startActivityForResult(new Intent(mContext, ShouHuoActivity.class).putExtra("falg", 1).putExtra("addId", addId), 1055);
                break;
            case R.id.address_edt:
                startActivityForResult(new Intent(mContext, ShouHuoActivity.class).putExtra("falg", 1).putExtra("addId", addId), 1055);
                break;
            case R.id.operation_txt:
                showPopupWindow();
                break;
            case R.id.pop_tran:
                // isAssignment 1 blocks transfer, and 2 opens the transfer screen with the whole
                // Quan under "id" and type 1. Any other value only closes the popup.
                if (quan.getIsAssignment() == 1) {
                    showToast("该券不可转让");
                } else if (quan.getIsAssignment() == 2) {
                    startActivity(new Intent(mContext, QuanZhuanActivity.class).putExtra("id", quan).putExtra("type", 1));
                }
                mPopup.dismiss();
                break;
            case R.id.pop_replace:
                mPopup.dismiss();
                break;
            case R.id.pop_give:
                startActivity(new Intent(mContext, QuanZhuanActivity.class).putExtra("id", quan).putExtra("type", 2));
                mPopup.dismiss();
                break;
            case R.id.pop_use:
                // Reads cd, so it relies on the details having loaded.
                Bitmap qrCodeBitmap = QRCodeUtil.createImage(cd.getConsumeCode(), 500, 500, null);
                qrCodeImage.setImageBitmap(qrCodeBitmap);
                mPopup.dismiss();
                break;
            case R.id.refreshBtn:
                loadDate();
                break;
        }
    }

    /**
     * Builds the share sheet for a transfer at the given price. Whatever the share outcome, the
     * callback submits the transfer, so the coupon is listed even if sharing is cancelled.
     */
    private void getShare(String money) {
        ShareSDK.initSDK(mContext);
        OnekeyShare oks = new OnekeyShare();
        // title标题
        oks.setTitle((quan.getType() == 1 ? quan.getZkVlaue() * 10.0 + "折" : quan.getCostPrice() + "元") + "执到宝电子券转让价" + money + "元");
        // titleUrl是标题的网络链接
        oks.setTitleUrl(ActionURL.COMMON_SHARE + Common.RETURNURL_COUPONS + "&type=1");
        // text是分享文本
        oks.setText("【执到宝】——消费就是省");
        oks.setUrl(ActionURL.COMMON_SHARE + Common.RETURNURL_COUPONS + "&type=1");
        oks.setSiteUrl(ActionURL.COMMON_SHARE + Common.RETURNURL_COUPONS + "&type=1");

        // site是分享此内容的网站名称
        oks.setSite(mContext.getString(R.string.app_name));
        // Shares a bitmap file written to the cache directory. With null, getImagePath writes the
        // default app picture.
        oks.setImagePath(getImagePath(mContext, null));
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                submitCoupon(1);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                submitCoupon(1);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                submitCoupon(1);
            }
        });
        // 啟動分享
        oks.setSilent(false);
        oks.setComment("");
        oks.show(mContext);
    }

    /**
     * Writes the bitmap, or the default resource when bm is null, as PNG into "shareImage.jpg"
     * under the cache path. Any failure is only printed, and the path is still returned. It is
     * null only if the cache directory lookup itself fails.
     */
    private static String getImagePath(Context context, Bitmap bm) {
        String imagePath = null;

        try {
            String dir = context.getCacheDir().getAbsolutePath();
            String filepath = "shareImage.jpg";
            imagePath = dir + filepath;
            File file = new File(imagePath);
            if (!file.exists()) {
                file.createNewFile();
            }

            if (bm == null) {
                bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.img_zhidaobao_default);
            }
            FileOutputStream fou = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.PNG, 100, fou);
            fou.flush();
            fou.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return imagePath;
    }

    private void submitTake() {
        // A user whose isPaymentCode is 0 is sent to the password setup screen first. Otherwise
        // the pay dialog collects the password.
        if (user.getIsPaymentCode() == 0) {
            startActivity(new Intent(mContext, SetCradPassWordActivity.class));
        } else {
            payDialog = new PayDialog(mContext, new PayDialog.CallBack() {
                @Override
                public void finish(String passWord) {
                    RequestParams params = new RequestParams();
                    params.put("couponsId", id);
                    params.put("receivingId", addId);
                    params.put("message", "");
                    params.put("playerId", user.getPlayerId());
                    // Sends the MD5 hash of the entered password rather than the plain text. The
                    // dialog closes as soon as the request is posted, before any reply arrives.
                    params.put("payPassword", MD5Util.getMD5(passWord));
                    HttpUtil.post(mContext, ActionURL.TAKECOUPON, params, new payByTake());
                    payDialog.dismiss();
                }
            });
            payDialog.show();
        }
    }

    /**
     * Handles the pickup reply. Server status 0 finishes the screen; any other status shows errMsg
     * and keeps it open.
     */
    class payByTake extends TextHttpResponseHandler {

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            showToast("获取失败");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (statusCode == 200) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    int status = object.optInt("status");
                    String errMsg = object.optString("errMsg");
                    if (status == 0) {
                        showToast("提货成功");
                        QuanDetailNewActivity.this.finish();
                    } else {
                        showToast(errMsg);
                    }
                } catch (Exception e) {
                    MyLog.e(e.getMessage());
                }
            } else {
                showToast("网络请求失败");
            }
        }

    }

    /**
     * flag 1 is a paid transfer and flag 2 is a gift to a phone number. Both fields are sent
     * either way, and the phone number captured here is reused if the recipient needs an
     * invitation.
     */
    private void submitCoupon(final int flag) {
        String money = moneyEdt.getText().toString();
        String phone = phoneEdt.getText().toString();
        RequestParams params = new RequestParams();
        params.put("couponsId", quan.getId());
        params.put("money", money + "");
        params.put("type", flag);
        params.put("telephone", phone);
        HttpUtil.post(mContext, ActionURL.ASSIGNMENT, params, new TextHttpResponseHandler() {

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        int status = jsonObject.optInt("status");
                        String errMsg = jsonObject.optString("errMsg");
                        if (status == 0) {
                            // Success clears the input for the flag used and closes the screen.
                            if (flag == 1) {
                                showToast("转让成功");
                                moneyEdt.getText().clear();
                            } else if (flag == 2) {
                                showToast("赠送成功");
                                phoneEdt.getText().clear();
                            }
                            QuanDetailNewActivity.this.finish();
                        } else if (status == -7 && flag == 2) {
                            new UnifiedDialog(mContext)
                                    .setMsg("亲！你的朋友还不是用户，通知对方你有礼物赠送给他。")
                                    .setPositiveButton("确定", (dialog, which) -> sendCode(phone))
                                    .setNegativeButton("取消", null)
                                    .show();
                        } else {
                            showToast(errMsg);
                        }
                    } catch (Exception e) {
                        MyLog.e(e.getMessage());
                    }

                } else {
                    showToast("网络请求失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable error) {
                // Failure toasts depend on the flag; any flag other than 1 or 2 shows nothing.
                if (flag == 1) {
                    showToast("转让失败");
                } else if (flag == 2) {
                    showToast("赠送好友失败");
                }
            }
        });
    }

    /**
     * Asks the server to text the given number on behalf of the current player. Only status 0
     * counts as sent.
     */
    private void sendCode(String number) {
        RequestParams params = new RequestParams();
        params.put("playerId", user.getPlayerId());
        params.put("sendPhone", number);
        HttpUtil.post(mContext, ActionURL.SEND_FRIENDS, params, new TextHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        int status = jsonObject.optInt("status");
                        String errMsg = jsonObject.optString("errMsg");
                        if (status == 0) {
                            showToast("发送短信通知成功");
                        } else {
                            showToast(errMsg);
                        }
                    } catch (Exception e) {
                        MyLog.e(e.getMessage());
                    }

                } else {
                    showToast("发送短信通知失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable error) {
                showToast("发送短信通知失败");
            }
        });
    }

    /**
     * Posts the cancellation only after the user confirms in the dialog. Success closes the
     * screen, so it reloads fresh the next time it is opened.
     */
    private void cancelAssignment() {
        new AlertDialog.Builder(mContext).setTitle("温馨提示")
                .setMessage("确定取消转让吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RequestParams params1 = new RequestParams();
                        params1.put("couponsId", id);
                        params1.put("playerId", user.getPlayerId());
                        MyLog.e(ActionURL.ASSIGNMENTDEL + "?" + params1.toString());
                        HttpUtil.post(mContext, ActionURL.ASSIGNMENTDEL, params1, new TextHttpResponseHandler() {
                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                showToast("获取失败");
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                if (statusCode == 200) {
                                    try {
                                        JSONObject object = new JSONObject(responseString);
                                        int status = object.optInt("status");
                                        String errMsg = object.optString("errMsg");
                                        if (status == 0) {
                                            QuanDetailNewActivity.this.showToast("取消成功");
                                            QuanDetailNewActivity.this.finish();
                                        } else {
                                            showToast(errMsg);
                                        }
                                    } catch (Exception e) {
                                        MyLog.e(e.getMessage());
                                    }
                                } else {
                                    showToast("网络请求失败");
                                }
                            }
                        });
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * Index of the last tab chosen, 0 to 3. onClick sets it just before passing it to selectPage.
     */
    int position = 0;

    /**
     * Builds a new popup on each tap. A background together with setOutsideTouchable lets a touch
     * outside the popup close it. Transfer and give are hidden when isAssignment is 1, and the
     * items report back to onClick.
     */
    private void showPopupWindow() {
        View viewView = LayoutInflater.from(mContext).inflate(R.layout.popup_quan, null);
        mPopup = new PopupWindow(viewView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setOutsideTouchable(true);
        mPopup.setBackgroundDrawable(new BitmapDrawable());
        TextView pop_tran = (TextView) viewView.findViewById(R.id.pop_tran);
        TextView pop_give = (TextView) viewView.findViewById(R.id.pop_give);
        if (quan.getIsAssignment() == 1) {
            pop_tran.setVisibility(View.GONE);
            pop_give.setVisibility(View.GONE);
        } else {
            pop_tran.setVisibility(View.VISIBLE);
            pop_give.setVisibility(View.VISIBLE);
        }
        viewView.findViewById(R.id.pop_use).setOnClickListener(this);
        viewView.findViewById(R.id.pop_tran).setOnClickListener(this);
        viewView.findViewById(R.id.pop_replace).setOnClickListener(this);
        viewView.findViewById(R.id.pop_give).setOnClickListener(this);
        mPopup.showAsDropDown(operationTxt);
    }

    /**
     * Index 0 to 3 maps to text1 through text4; the chosen tab turns white and the rest take the
     * coupon's accent colour. text33 is not part of this set.
     */
    private void selectPage(int currentIndex) {
        TextView[] tabs = {text1, text2, text3, text4};
        for (int j = 0; j < tabs.length; j++) {
            tabs[j].setTextColor(getResources().getColor(j == currentIndex ? R.color.white
                    : color));
        }
    }

    private Address add;
    /**
     * -1 means no address chosen. Pickup submission checks it before asking for the pay password.
     */
    int addId = -1;

    /**
     * 地址添加
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1055:
                // Only request 1055 with RESULT_OK is handled. A returned address fills the block
                // and updates addId; without one, the empty placeholder is shown and addId keeps
                // its previous value.
                if (resultCode == RESULT_OK) {
                    add = (Address) data.getSerializableExtra("Address");
                    if (add != null) {
                        addressYes.setVisibility(View.VISIBLE);
                        addressNo.setVisibility(View.GONE);
                        addressNameTxt.setText(add.getReceivingName());
                        addressPhoneTxt.setText(add.getTelephone());
                        addressAddressTxt.setText(add.getAddress());
                        addId = add.getId();
                    } else {
                        addressYes.setVisibility(View.GONE);
                        addressNo.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    /**
     * Result of the push tag request. Code 0 logs success and any other code logs failure, with no
     * retry.
     */
    private final TagAliasCallback tagAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Log.i("TAG", "设置成功");
                    break;
                default:
                    Log.i("TAG", "设置失败");
                    break;
            }

        }

    };
}
