/*
 * Shows one recommended coupon passed in the launching Intent and lets the user claim it for free
 * or buy it. initView sizes the header views from the screen width, and setData fills every view
 * from the ListBean, choosing text, colors and background images by coupon type and activity type.
 * Tapping buy either posts a claim request (receive) or opens a PaymentDialog (buyCoupon).
 * Submitting the dialog creates an order (submitOrder), whose orderId feeds submit, which
 * dispatches on payWay to Alipay, UnionPay, WeChat or balance payment. Voucher choice runs through
 * ReceiptCouponActivity and returns in onActivityResult, which updates couponIdList, couponsIds,
 * total and sub and reopens the dialog.
 */
package com.quavonex.zadobo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.RecommendReward;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.DensityUtil;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.MD5Util;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.util.ShareSDKUtil;
import com.quavonex.zadobo.util.StringUtils;
import com.quavonex.zadobo.util.UserUtil;
import com.quavonex.zadobo.view.PayDialog;
import com.quavonex.zadobo.view.dialog.PaymentDialog;
import com.quavonex.zadobo.view.dialog.UnifiedDialog;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import pay.alipay.AliPayUtil;
import pay.alipay.UPMPUtil;
import pay.weixin.WeiXinUtil;

public class RecommendRewardDetailActivity extends BaseActivity {
    /**
     * Intent extra keys: REWARDId carries the reward id sent with claim and payment requests, and
     * LIST carries the serialized ListBean that setData renders.
     */
    public static final String REWARDId = "rewardId", LIST = "listNew";
    @Bind(R.id.share)
    ImageView share;
    @Bind(R.id.qrCodeImage)
    ImageView qrCodeImage;
    @Bind(R.id.name_txt)
    TextView nameTxt;
    @Bind(R.id.current_price)
    TextView currentPrice;
    @Bind(R.id.org_price)
    TextView orgPrice;
    @Bind(R.id.address_txt)
    TextView addressTxt;
    @Bind(R.id.distance)
    TextView distance;
    @Bind(R.id.passed_txt)
    TextView passedTxt;
    @Bind(R.id.type_txt)
    TextView typeTxt;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.current_price1)
    TextView currentPrice1;
    @Bind(R.id.org_price1)
    TextView orgPrice1;
    @Bind(R.id.buy_txt)
    TextView buyTxt;
    @Bind(R.id.layoutTop)
    LinearLayout layoutTop;
    @Bind(R.id.layoutBottom)
    LinearLayout layoutBottom;
    @Bind(R.id.lock_txt)
    TextView lockTxt;
    @Bind(R.id.one)
    LinearLayout one;
    @Bind(R.id.receive_txt)
    TextView receiveTxt;
    @Bind(R.id.two)
    LinearLayout two;
    @Bind(R.id.receive_price1)
    TextView receivePrice1;
    @Bind(R.id.icon_free)
    ImageView iconFree;
    @Bind(R.id.buy1_txt)
    TextView buy1Txt;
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
    /**
     * money and orderId are filled from the submitOrder response; submit only runs when both are
     * non-empty.
     */
    private String money;
    private String orderId;
    String rewardId;

    /**
     * null means no user is logged in. The value is reloaded in onResume and replaced by
     * RefreshUserHandler after a refresh.
     */
    User user;
    RecommendReward.ResultBean.ListBean indexNew;

    /**
     * Voucher line shown in the PaymentDialog; it is rebuilt before every buyCoupon call.
     */
    String couponsText;
    /**
     * The currently open PaymentDialog. Every payment success path dismisses it, and
     * onActivityResult dismisses it before buyCoupon replaces it.
     */
    PaymentDialog dialog;
    /**
     * Comma-joined ids of the selected vouchers, with a trailing comma, e.g. "a,b,". The empty
     * string means none, and submitOrder sends the value as is.
     */
    String couponsIds = "";
    /**
     * Passed to ReceiptCouponActivity and replaced from its result, so that screen receives the
     * current selection.
     */
    ArrayList<String> couponIdList = new ArrayList<>();

    /**
     * Broadcast action that carries the WeChat payment result; mBroadcastReceiver listens for it.
     */
    public static final String ACTION_NAME = "sell_success";

    /**
     * payWay values: the PaymentDialog listeners set them and submit switches on them.
     */
    public static final int PAY_ALI = 2;
    public static final int PAY_UNION = 3;
    public static final int PAY_WEIXIN = 4;
    public static final int PAY_XIAOFEI = 5;

    /**
     * Voucher amount returned by ReceiptCouponActivity; it is subtracted from the present price to
     * get sub.
     */
    float total = 0;
    /**
     * Balance payment stays selected until the user picks another method in the dialog.
     */
    int payWay = PAY_XIAOFEI;
    /**
     * Set once the WeChat receiver is registered, so repeated WeChat attempts do not register it
     * again.
     */
    private boolean receiverRegistered;
    PayDialog payDialog;
    ProgressDialog pro;
    /**
     * Amount left to pay, shown as the dialog's fact money. It never goes below zero: a present
     * price of 30 with a total of 50 gives 0.
     */
    float sub;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_coupon_detail);
        // Binding has to follow setContentView so the binder can find the layout's views.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        user = MyApplication.getInstance().getUser_2();
        // Callers must put a ListBean under LIST, because setData reads it straight away.
        indexNew = (RecommendReward.ResultBean.ListBean) getIntent().getSerializableExtra(LIST);
        rewardId = getIntent().getStringExtra(REWARDId);

        // Header width is the screen width in pixels minus 176 px, e.g. 1080 gives 904.
        int width = mContext.getResources().getDisplayMetrics().widthPixels - 176;
        ViewGroup.LayoutParams params = layoutTop.getLayoutParams();
        params.width = width;
        layoutTop.setLayoutParams(params);

        // The image frame is a square whose side is the screen width minus 400 px, e.g. 1080 gives
        // 680.
        int height = mContext.getResources().getDisplayMetrics().widthPixels - 400;
        ViewGroup.LayoutParams layoutParams = layoutImgTop.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = height;
        layoutImgTop.setLayoutParams(layoutParams);

        setData(indexNew);
    }
    /**
     * couponsType decides which coupon block is visible, its label and color, and the header and
     * footer backgrounds. isActivityType (1 free claim, 2 purchase) decides the button text and
     * whether the present price shows.
     */
    private void setData(RecommendReward.ResultBean.ListBean indexNew) {

        // Types 3, 7 and 8 show the loaded image instead of the colored coupon block, so the label
        // set below for type 7 stays hidden.
        if (indexNew.getCouponsType() == 3 || indexNew.getCouponsType() == 7 || indexNew.getCouponsType() == 8){
            qrCodeImage.setVisibility(View.VISIBLE);
            otherCoupon.setVisibility(View.GONE);
        } else {
            qrCodeImage.setVisibility(View.GONE);
            otherCoupon.setVisibility(View.VISIBLE);
        }

        // Base size is 24 sp for every type; only type 2 raises it below.
        couponType.setTextSize(24);
        String str = indexNew.getHrName();
        // Splits hrName at each 元 and puts 元 plus a line break after each piece, e.g. "满100元减20元"
        // gives "满100元\n减20元\n". split drops trailing empty pieces, so no extra line appears. The
        // result is used only for type 2.
        String[] strs = str.split("元");
        StringBuffer sb = new StringBuffer();
        for(int i = 0;i < strs.length;i++){
            sb.append(strs[i]+"元\n");
        }
        DecimalFormat df = new DecimalFormat("0.0");
        Spannable show = null;

        // Multiplies originalPrice by ten to get the discount figure, e.g. 0.85 gives 8.5. The +""
        // lets parseDouble accept the value whatever its declared type.
        double d = Double.parseDouble(indexNew.getOriginalPrice() + "") * 10;

        // Whole figures show without decimals: 0.5 gives d = 5.0 and "5折", with "5" at 65 dp and 折
        // at 22 dp.
        if (StringUtils.isIntegerForDouble(d)) {
            show = new SpannableString(((int) d) + "折");
            show.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 65)), 0, (((int) d) + "").length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            show.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 22)), (((int) d) + "").length(),
                    (((int) d) + "折").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // A figure of 8.5 gives "8.5折". The integer part (from 0 up to the separator) is drawn
            // at 65 dp, the separator and decimal (1 to length-1) at 36 dp, and 折 at 22 dp. The 36
            // dp span starts at index 1, right after a one-digit integer part. The separator is
            // read from the same DecimalFormat, so it matches what format produced.
            show = new SpannableString(df.format(d) + "折");
            show.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 65)), 0, (df.format(d)).lastIndexOf(df.getDecimalFormatSymbols().getDecimalSeparator()),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            show.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 36)), 1, (df.format(d) + "折").length() - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            show.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 22)), (df.format(d) + "折").length() - 1,
                    (df.format(d) + "折").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Price text where ¥ keeps the view's size and the digits are drawn at 40 dp; used by
        // types 4, 5, 6, 7 and 9.
        Spannable show1 = new SpannableString("¥" + indexNew.getOriginalPrice());
        show1.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 40)), 1, ("¥" + indexNew.getOriginalPrice()).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Types with no branch here (3, 8, 10 and any other) leave couponType without text and
        // otherCoupon with its layout background.
        if (indexNew.getCouponsType() == 1) {// 折扣
            otherCoupon.setBackgroundResource(R.color.color1);
            couponType.setText(show);
            couponType1.setText("折扣券");
        } else if (indexNew.getCouponsType() == 2) {// 减
            otherCoupon.setBackgroundResource(R.color.color2);
            // setTextSize takes sp, so the single character 减 is drawn much larger than the other
            // types' text.
            couponType.setTextSize(65);
            couponType.setText("减");
            couponType1.setText(sb.toString());
        } else if (indexNew.getCouponsType() == 4) {// 购物
            otherCoupon.setBackgroundResource(R.color.color4);
            couponType.setText(show1);
            couponType1.setText("购物券");
        }else if (indexNew.getCouponsType() == 6) {// 代金
            otherCoupon.setBackgroundResource(R.color.color4);
            couponType.setText(show1);
            couponType1.setText("代金券");
        }else if (indexNew.getCouponsType() == 5) {// 福利
            otherCoupon.setBackgroundResource(R.color.color5);
            couponType.setText(show1);
            couponType1.setText("福利券");
        }else if (indexNew.getCouponsType() == 7) {// 入场
            otherCoupon.setBackgroundResource(R.color.color7);
            couponType.setText(show1);
            couponType1.setText("入场券");
        }else if (indexNew.getCouponsType() == 9) {// 通用
            otherCoupon.setBackgroundResource(R.color.color6);
            couponType.setText(show1);
            couponType1.setText("通用券");
        }

        // The ImageView is filled for every type but is visible only for types 3, 7 and 8. The
        // default image shows while loading and on failure.
        Picasso.with(mContext).load(ActionURL.URL_IMAGE + indexNew.getImgUrl()).error(R.mipmap.default_item1).placeholder(R.mipmap.default_item1).into(qrCodeImage);
        nameTxt.setText(indexNew.getHrName());

        addressTxt.setText("[" + indexNew.getMName() + "]");

        // Both times must be at least ten characters in yyyy-MM-dd form. The first ten are kept
        // and dashes become dots, giving "yyyy.MM.dd-yyyy.MM.dd". A shorter string throws
        // StringIndexOutOfBoundsException.
        passedTxt.setText(indexNew.getStartTime().substring(0, 10).replace("-", ".") + "-" + indexNew.getEnTime().substring(0, 10).replace("-", "."));
        typeTxt.setText(indexNew.getMcType());

        String str2 = null;
        DecimalFormat df2 = new DecimalFormat("0.0");
        // When isActivityType is neither 1 nor 2, buyTxt keeps its layout text and str2 stays
        // null, so orgPrice shows nothing.
        if (indexNew.getIsActivityType() == 1) {
            buyTxt.setText("免费领取");
            if (indexNew.getCouponsType() == 1) {// 折扣
                // Same discount text as couponType but without spans, reusing d from above.
                str2 = StringUtils.isIntegerForDouble(d) ? ((int) d) + "折" : df2.format(d) + "折";
            } else {
                str2 = "价值¥" + indexNew.getOriginalPrice();
            }
            iconFree.setVisibility(View.GONE);
            // Free coupons hide the present price; paid ones show it in the branch below.
            currentPrice.setVisibility(View.GONE);
        } else if (indexNew.getIsActivityType() == 2) {
            buyTxt.setText("立即抢购");
            if (indexNew.getCouponsType() == 1) {// 折扣
                str2 = StringUtils.isIntegerForDouble(d) ? ((int) d) + "折" : df2.format(d) + "折";
            } else {
                str2 = "价值¥" + indexNew.getOriginalPrice();
            }
            iconFree.setVisibility(View.GONE);
            currentPrice.setVisibility(View.VISIBLE);
        }
        Spannable show2 = new SpannableString("¥" + indexNew.getPresentPrice());
        // lastIndexOf("") returns the string length, so the 22 dp span covers everything after ¥.
        show2.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 22)), 1, ("¥" + indexNew.getPresentPrice()).lastIndexOf(""),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        currentPrice.setText(show2);

        ruleTxt.setText("使用须知：" + indexNew.getRegular());
        orgPrice.setText(str2);

        // Header and footer images are chosen per type. Types 3 and 8 share one pair, 4 and 6
        // another, and 9 and 10 a third; any other type keeps the layout's backgrounds.
        if (indexNew.getCouponsType() == 1) {
            layoutTop.setBackgroundResource(R.mipmap.img_coupons);
            layoutBottom.setBackgroundResource(R.mipmap.img_coupons_use_rules);
        } else if (indexNew.getCouponsType() == 2) {
            layoutTop.setBackgroundResource(R.mipmap.img_knock_stamps);
            layoutBottom.setBackgroundResource(R.mipmap.img_knock_stamps_use_rules);
        } else if (indexNew.getCouponsType() == 3 || indexNew.getCouponsType() == 8) {
            layoutTop.setBackgroundResource(R.mipmap.img_take_delivery_voucher);
            layoutBottom.setBackgroundResource(R.mipmap.img_take_delivery_voucher_use_rules);
        } else if (indexNew.getCouponsType() == 4 || indexNew.getCouponsType() == 6) {
            layoutTop.setBackgroundResource(R.mipmap.img_vourchers);
            layoutBottom.setBackgroundResource(R.mipmap.img_vourchers_use_rules);
        } else if (indexNew.getCouponsType() == 5) {
            layoutTop.setBackgroundResource(R.mipmap.img_welfare_stamps);
            layoutBottom.setBackgroundResource(R.mipmap.img_welfare_stamps_rules);
        } else if (indexNew.getCouponsType() == 7) {
            layoutTop.setBackgroundResource(R.mipmap.img_entrance);
            layoutBottom.setBackgroundResource(R.mipmap.img_entrance_use_rules1);
        } else if (indexNew.getCouponsType() == 9) {
            layoutTop.setBackgroundResource(R.mipmap.img_tongbao_stamps);
            layoutBottom.setBackgroundResource(R.mipmap.img_tongbao_stamps_use_rules);
        }else if (indexNew.getCouponsType() == 10) {
            layoutTop.setBackgroundResource(R.mipmap.img_tongbao_stamps);
            layoutBottom.setBackgroundResource(R.mipmap.img_tongbao_stamps_use_rules);
        }
    }
    /**
     * The generated binder also wires these same four views, sending each through a debounced
     * listener to this method.
     */
    @OnClick({R.id.share, R.id.receive_txt, R.id.lock_txt, R.id.buy_txt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share:
                // Shares the fixed common share path with hrName as the text; no coupon id is
                // added to the link.
                new ShareSDKUtil(this).showShare(ActionURL.COMMON_SHARE + "/app/activities/toActivityReceive.do&type=1", indexNew.getHrName());
                break;

            case R.id.buy_txt:
                // With no logged-in user, a buy tap opens LoginActivity, and onResume reloads user
                // on return.
                if (user != null) {
                    if (indexNew.getIsActivityType() == 1) { //领取
                        // isActivityType 1 claims the coupon for free through receive; 2 opens the
                        // payment dialog.
                        receive(indexNew.getHrId());
                    } else if (indexNew.getIsActivityType() == 2) {//购买
                        // With vouchers already chosen, sub and total keep the values that
                        // onActivityResult set.
                        if (couponIdList.size() != 0) {//已选抵用券
                            couponsText = "选择了" + couponIdList.size() + "张抵用券，抵用¥" + total;
                            buyCoupon();
                        } else {//未选抵用券
                            // Without vouchers the whole present price is due; parseFloat throws
                            // NumberFormatException on a non-numeric price.
                            sub = Float.parseFloat(indexNew.getPresentPrice());
                            couponsText = "最多可选择" + indexNew.getArrivedNum() + "张";
                            buyCoupon();
                        }
                    }
                } else
                    startActivity(new Intent(mContext, LoginActivity.class));
                break;
            case R.id.receive_txt:
                // receive_txt only leads to login; a tap by a logged-in user does nothing.
                if (user == null)
                    startActivity(new Intent(mContext, LoginActivity.class));
                break;
            case R.id.lock_txt:
                // Opens the merchant's detail screen, keyed by merchantId.
                startActivity(new Intent(mContext, HuoDongDetailNewActivity.class).putExtra("merchantId", indexNew.getMerchantId()));
                break;
        }
    }
    /**
     * 领取优惠券
     */
    private void receive(final String hrId) {
        // Posts hrId, rewardId and playerId. Status 0 shows a dialog offering the coupon wallet,
        // and any other status shows the server's errMsg. Non-200 responses are ignored, and parse
        // errors are only logged.
        RequestParams params = new RequestParams();
        params.put("hrId", hrId);
        params.put("rewardId", rewardId);
        params.put("playerId", user.getPlayerId());
        MyLog.e(ActionURL.RECEIVECOUPONS + "?" + params.toString());
        HttpUtil.post(mContext, ActionURL.RECEIVECOUPONS, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObj = new JSONObject(res);
                        int status = jsonObj.optInt("status");
                        String errMsg = jsonObj.optString("errMsg");
                        if (status == 0) {
                            // Type 9 gets a message saying the coupon becomes universal coupon
                            // balance; other types point to the coupon wallet.
                            String msg = indexNew.getCouponsType() == 9 ? "通用券领取成功~\n领取后兑换成通用券余额" :  "优惠券领取成功~\n请在”我的券包“查看和使用";
                            new UnifiedDialog(mContext)
                                    .setMsg(msg)
                                    .setPositiveButton("查看券包", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startActivity(new Intent(mContext, QuanActivityNew.class));
                                        }
                                    }).setNegativeButton("返回", null)
                                    .show();
                        } else {
                            showToast(errMsg);
                        }
                    } catch (Exception e) {
                        MyLog.e(e);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast("请求失败");
            }


        });
    }
    private void buyCoupon() {
        // Builds a new PaymentDialog on each call, showing the user's balance, couponsText and sub
        // as the amount due. Each pay-method button only sets payWay, and submit runs submitOrder
        // with the method picked last, which is balance by default. user must be non-null here;
        // onClick checks this before calling.
        dialog = new PaymentDialog(mContext, indexNew.getArrivedNum());
        dialog.setMoney(user.getBalance() + "").
                setAliPay(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                payWay = PAY_ALI;
            }
        }).setUnionPay(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                payWay = PAY_UNION;
            }
        }).setWeixinPay(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                payWay = PAY_WEIXIN;
            }
        }).setXiaofeiPay(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                payWay = PAY_XIAOFEI;
            }
        }).setSubmitButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (payWay == 0) {
                    return;
                }
                submitOrder();
            }
        }).setCoupon(couponsText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Starts voucher selection with request code 3446, the code onActivityResult
                // checks. The current list, total and arrivedNum go along.
                Intent intent = new Intent(mContext, ReceiptCouponActivity.class);
                intent.putExtra("merchantId", indexNew.getMerchantId()).putExtra("mcId", indexNew.getMcId() + "").putExtra("number", indexNew.getArrivedNum()).putExtra("totalprice", total).putStringArrayListExtra("couponId", couponIdList);
                startActivityForResult(intent, 3446);
            }
        }).setFactMoney(sub + "").show();
    }

    /**
     * Creates the order for one person with the chosen voucher ids. On status 0 it stores orderId
     * and money from result and calls submit only when both are non-empty; otherwise it shows a
     * failure toast. Non-200 responses are ignored.
     */
    private void submitOrder() {
        RequestParams params = new RequestParams();
        params.put("hrId", indexNew.getHrId());
        params.put("people", 1);
        params.put("playerId", user.getPlayerId());
        params.put("couponsIds", couponsIds);
        MyLog.e(ActionURL.INDEXQUANORDER + "?" + params.toString());
        HttpUtil.post(mContext, ActionURL.INDEXQUANORDER, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                showToast("请求失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    try {

                        JSONObject jsonObj = new JSONObject(responseString);
                        int status = jsonObj.optInt("status");
                        String errMsg = jsonObj.optString("errMsg");
                        if (status == 0) {
                            JSONObject result = jsonObj.optJSONObject("result");
                            orderId = result.optString("orderId");
                            money = result.optString("money");
                            if ((!TextUtils.isEmpty(orderId)) && (!TextUtils.isEmpty(money)))
                                submit();
                            else
                                showToast("请求失败");
                        } else
                            showToast(errMsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    private void submit() {
        // Each method reports its result by a different route: Alipay through its callback,
        // UnionPay through onActivityResult, WeChat through the sell_success broadcast, and
        // balance through payByXiaoFei.
        switch (payWay) {
            case PAY_ALI:

                new AliPayUtil(RecommendRewardDetailActivity.this, 1.0, 1, 2, orderId, rewardId, 1, new AliPayUtil.Callback() {

                    @Override
                    public void onComplete(int status) {
                        // Only status 0 is acted on; any other Alipay status leaves the payment
                        // dialog open.
                        if (status == 0) {
                            new UnifiedDialog(mContext).setMsg("亲！抢购成功。消费立省，转让能赚。\n请在“我的券包”中查看使用。").
                                    setPositiveButton("查看券包", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startActivity(new Intent(mContext, QuanActivityNew.class));
                                        }
                                    }).setNegativeButton("返回", null).show();
                            dialog.dismiss();
                        }

                    }

                });
                break;
            case PAY_UNION:
                // UnionPay's result comes back through the non-3446 branch of onActivityResult.
                UPMPUtil.pay(this, 1.0, 1, 2, orderId, rewardId, 1, "00");
                break;
            case PAY_WEIXIN:
                // The receiver is registered before the WeChat call so it is already listening
                // when the result broadcast is sent.
                IntentFilter filter = new IntentFilter();
                filter.addAction(ACTION_NAME);
                if (!receiverRegistered) {
                    registerReceiver(mBroadcastReceiver, filter);
                    receiverRegistered = true;
                }
                new WeiXinUtil(RecommendRewardDetailActivity.this).pay(1.0, 1, 2, orderId, rewardId, 1);
                break;
            case PAY_XIAOFEI:
                xiaoFeiPay();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Reloads user every time the screen is shown. If the user has no payment code and balance
        // payment is selected, for example on return from SetCradPassWordActivity, the server copy
        // is fetched so a newly set code is picked up.
        super.onResume();
        user = MyApplication.getInstance().getUser_2();
        if (user != null)
            if (user.getIsPaymentCode() == 0 && payWay == PAY_XIAOFEI)
                updateUser();
    }

    /**
     * On status 0 replaces user with the parsed copy and also stores it in MyApplication. A null
     * parse, any other status and any failure leave user unchanged.
     */
    private class RefreshUserHandler extends TextHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            try {
                if (statusCode == 200) {
                    JSONObject jsonObj = new JSONObject(responseString);
                    int status = jsonObj.optInt("status");
                    if (status == 0) {
                        User parsed = UserUtil.parseUser(responseString);
                        if (parsed != null) {
                            user = parsed;
                            MyApplication.getInstance().setUser(user);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

        }

    }

    private void updateUser() {
        RequestParams params = new RequestParams();
        params.put("playerId", user.getPlayerId());
        HttpUtil.post(mContext, ActionURL.UPDATE_USER_INFO, params, new RefreshUserHandler());
    }

    private void xiaoFeiPay() {
        // Without a payment code the user is sent to set one, and the order stays unpaid until
        // submitted again.
        if (user.getIsPaymentCode() == 0) {
            startActivity(new Intent(mContext, SetCradPassWordActivity.class));
        } else {
            payDialog = new PayDialog(mContext, new PayDialog.CallBack() {

                @Override
                public void finish(final String paymentCode) {
                    // The progress dialog is shown before posting so that payByXiaoFei.onFinish,
                    // which runs after both success and failure, can dismiss it.
                    pro = ProgressDialog.show(mContext, "", "支付中...", true, true);
                    RequestParams params = new RequestParams();
                    params.put("playerId", user.getPlayerId());
                    params.put("ordersId", orderId);
                    // Only the MD5 hash of the entered code is sent.
                    params.put("paymentCode", MD5Util.getMD5(paymentCode));
                    params.put("rewardId", rewardId);
                    // 参数含支付密码，不写入日志
                    MyLog.e(ActionURL.INDEXQUANORDERPAY);
                    HttpUtil.post(mContext, ActionURL.INDEXQUANORDERPAY, params, new payByXiaoFei());
                    payDialog.dismiss();
                }
            });
            payDialog.show();
        }
    }

    /**
     * Handles the balance payment response. -5 means the universal coupon balance is too low. 0
     * shows the success dialog, dismisses the payment dialog and refreshes user so the new balance
     * shows. Other statuses show errMsg.
     */
    private class payByXiaoFei extends TextHttpResponseHandler {

        @Override
        public void onFinish() {
            super.onFinish();
            pro.dismiss();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            showToast("支付失败");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (statusCode == 200) {
                try {
                    JSONObject jsonObj = new JSONObject(responseString);
                    int status = jsonObj.optInt("status");
                    String errMsg = jsonObj.optString("errMsg");
                    if (status == -5) {
                        showToast("通用券账户不足，请购买通用券");
                    } else if (status == 0) {
                        jsonObj.optJSONObject("result");
                        new UnifiedDialog(mContext).setMsg("亲！抢购成功。消费立省，转让能赚。\n请在“我的券包”中查看使用。").
                                setPositiveButton("查看券包", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int which) {
                                startActivity(new Intent(mContext, QuanActivityNew.class));
                            }
                        }).setNegativeButton("返回", null).show();
                        dialog.dismiss();
                        updateUser();

                    } else {
                        showToast(errMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 3446 is the voucher selection result. Only RESULT_OK is used, so a cancelled selection
        // keeps the previous vouchers.
        if (requestCode == 3446) {
            if (resultCode == Activity.RESULT_OK) {
                couponIdList = data.getStringArrayListExtra("couponId");
                total = data.getFloatExtra("totalprice", 0);
                // couponsIds is rebuilt from scratch so earlier picks do not pile up; ids a and b
                // give "a,b,".
                couponsIds = "";
                for (int i = 0; i < couponIdList.size(); i++) {
                    couponsIds += couponIdList.get(i) + ",";
                }
                // A present price of 30 with a total of 12.5 gives 17.5; a total above the price
                // is clamped to 0.
                sub = Float.parseFloat(indexNew.getPresentPrice()) - total;
                if (sub < 0)
                    sub = 0;
                if (couponIdList.size() != 0) {// 已选抵用券
                    couponsText = "选择了" + couponIdList.size() + "张抵用券，抵用¥" + total;
                    // The old dialog is closed before buyCoupon replaces dialog with one showing
                    // the new text and amount.
                    dialog.dismiss();
                    buyCoupon();
                } else {
                    // An empty selection resets to the full price and the maximum-count text, the
                    // same as the no-voucher path in onClick.
                    sub = Float.parseFloat(indexNew.getPresentPrice());
                    couponsText = "最多可选择" + indexNew.getArrivedNum() + "张";
                    dialog.dismiss();
                    buyCoupon();
                }
            }

        } else {
            // Any other request code is treated as a UnionPay result; failure and cancel do
            // nothing.
            UPMPUtil.getResultByUPMP(RecommendRewardDetailActivity.this, data, new UPMPUtil.Listener() {

                @Override
                public void onSuccess() {
                    new UnifiedDialog(mContext).setMsg("亲！抢购成功。消费立省，转让能赚。\n请在“我的券包”中查看使用。").
                            setPositiveButton("查看券包", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(mContext, QuanActivityNew.class));
                        }
                    }).setNegativeButton("返回", null).show();
                    dialog.dismiss();
                }

                @Override
                public void onFailure() {

                }

                @Override
                public void onCancel() {

                }
            });

        }
    }
    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException when WeChat payment was never used.
        // Only the "Receiver not registered" case is swallowed; any other such exception is
        // rethrown.
        super.onDestroy();
        if (mBroadcastReceiver != null)
            try {
                unregisterReceiver(mBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                if (e.getMessage().contains("Receiver not registered")) {
                    // Ignore this exception. This is exactly what is desired
                } else {
                    // unexpected, re-throw
                    throw e;
                }
            }

    }
    /**
     * Created with the activity but registered only on the first WeChat payment. A success extra
     * of 1 shows the success dialog and dismisses the payment dialog; any other value is ignored.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_NAME)) {
                if (intent.getIntExtra("success", 0) == 1) {
                    new UnifiedDialog(mContext).setMsg("亲！抢购成功。消费立省，转让能赚。\n请在“我的券包”中查看使用。").
                            setPositiveButton("查看券包", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(mContext, QuanActivityNew.class));
                        }
                    }).setNegativeButton("返回", null).show();
                    dialog.dismiss();
                }


            }
        }
    };
}
