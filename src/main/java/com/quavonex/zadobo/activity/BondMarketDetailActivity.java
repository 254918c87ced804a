/*
 * Shows one transferable coupon passed in through the LIST intent extra and lets a signed-in user
 * buy it. onCreate binds the views, sizes them, fills them from the BondMarketMerchant in setData,
 * then posts a view record. Buying runs buyCoupon, where a PaymentDialog sets payWay, then
 * submitOrder, which creates the order and stores orderId and money, then submit, which dispatches
 * on payWay. Results return by four routes: an AliPayUtil callback, onActivityResult for UPMPUtil,
 * a broadcast with action ACTION_NAME for WeiXinUtil, or the payByXiaoFei handler; each success
 * shows the same UnifiedDialog and dismisses the PaymentDialog. The user field is shared state,
 * re-read from MyApplication on resume and before buying and refreshed from the server by
 * updateUser.
 */
package com.quavonex.zadobo.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.quavonex.zadobo.app.Common;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.BondMarketMerchant;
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

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import pay.alipay.AliPayUtil;
import pay.alipay.UPMPUtil;
import pay.weixin.WeiXinUtil;

/**
 * 债券详情
 */
public class BondMarketDetailActivity extends BaseActivity {

    /**
     * Values stored in payWay, which submit switches on. PAY_XIAOFEI is the starting value, so the
     * xiaoFeiPay route runs unless the PaymentDialog picks another.
     */
    public static final int PAY_ALI = 2, PAY_UNION = 3, PAY_WEIXIN = 4, PAY_XIAOFEI = 5;
    /**
     * Intent extra key under which the caller passes the Serializable BondMarketMerchant; initView
     * reads it, and every later step depends on that object.
     */
    public static final String LIST = "list";
    /**
     * Broadcast action the WeiXinUtil route waits on; mBroadcastReceiver reacts only to intents
     * carrying it.
     */
    public static final String ACTION_NAME = "sell_success";
    @Bind(R.id.title)
    TextView title;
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
    @Bind(R.id.layoutTop)
    LinearLayout layoutTop;
    @Bind(R.id.passed_txt)
    TextView passedTxt;
    @Bind(R.id.type_txt)
    TextView typeTxt;
    @Bind(R.id.lock_txt)
    TextView lockTxt;
    @Bind(R.id.layoutBottom)
    LinearLayout layoutBottom;
    @Bind(R.id.current_price1)
    TextView currentPrice1;
    @Bind(R.id.org_price1)
    TextView orgPrice1;
    @Bind(R.id.buy_txt)
    TextView buyTxt;
    @Bind(R.id.one)
    LinearLayout one;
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
     * Coupon shown on this screen. It is set once in initView and read by the view record, share,
     * lock, order and layout code.
     */
    BondMarketMerchant indexNew;
    /**
     * Signed-in user or null. It is re-read in onResume and buyCoupon and replaced by
     * RefreshUserHandler, so its balance and payment-code flag can lag the server until a refresh
     * lands.
     */
    User user;
    PaymentDialog dialog;
    /**
     * Selected payment route. The PaymentDialog option listeners write it, and submit and onResume
     * read it; it keeps its last value between purchases.
     */
    int payWay = PAY_XIAOFEI;
    /**
     * Guards registerReceiver so repeat WeiXinUtil purchases register mBroadcastReceiver only
     * once.
     */
    private boolean receiverRegistered;
    PayDialog payDialog;
    ProgressDialog pro;
    /**
     * Order id from the submitOrder reply. Every payment route sends it, so submit must run only
     * after it is set.
     */
    private String orderId;
    /**
     * Amount from the same reply; only its presence is checked before submit runs.
     */
    private String money;


    /**
     * Order matters here. ButterKnife.bind must fill the view fields before initView sizes and
     * fills them, and initView must read indexNew before activityRecord sends its id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bond_market_detail);
        ButterKnife.bind(this);
        initView();
        activityRecord();
    }

    //记录浏览
    private void activityRecord() {
        // Reports that this coupon was viewed by posting its id as aid. Status 0 is only logged
        // and another status shows the server's errMsg. A failed request is only logged, so the
        // screen behaves the same whatever the outcome.
        RequestParams params = new RequestParams();
        params.put("aid", indexNew.getId());
        MyLog.e(ActionURL.READ_MARKET + "?" + params.toString());
        HttpUtil.post(mContext, ActionURL.READ_MARKET, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                MyLog.e("浏览失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A success callback with a code other than 200 shows a generic network toast
                // instead of parsing the body.
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        int status = jsonObject.optInt("status");
                        String errMsg = jsonObject.optString("errMsg");
                        if (status == 0) {
                            MyLog.e("浏览成功");
                        } else {
                            showToast(errMsg);
                        }
                    } catch (Exception e) {
                        MyLog.e(e);
                    }
                } else {
                    showToast("网络请求失败");
                }
            }
        });
    }

    private void initView() {
        user = MyApplication.getInstance().getUser_2();
        // getSerializableExtra returns null when the extra is absent, and setData then fails on
        // its first getter, so callers must pass LIST.
        indexNew = (BondMarketMerchant) getIntent().getSerializableExtra(LIST);
        // Sizes are raw pixels, not dp. On a 1080 px wide screen layoutTop becomes 904 px wide and
        // layoutImgTop a 680 by 680 square.
        int w = mContext.getResources().getDisplayMetrics().widthPixels - 176;
        ViewGroup.LayoutParams lp = layoutTop.getLayoutParams();
        lp.width = w;
        layoutTop.setLayoutParams(lp);

        int h = mContext.getResources().getDisplayMetrics().widthPixels - 400;
        ViewGroup.LayoutParams lp1 = layoutImgTop.getLayoutParams();
        lp1.height = h;
        lp1.width = h;
        layoutImgTop.setLayoutParams(lp1);
        setData(indexNew);
    }

    private void setData(BondMarketMerchant bond) {

        // Types 3, 7 and 8 show the loaded image and hide the coloured otherCoupon block; all
        // other types do the reverse. Type 7 still fills otherCoupon below, even though it stays
        // hidden.
        if (bond.getType() == 3 || bond.getType() == 7 || bond.getType() == 8) {
            qrCodeImage.setVisibility(View.VISIBLE);
            otherCoupon.setVisibility(View.GONE);
        } else {
            qrCodeImage.setVisibility(View.GONE);
            otherCoupon.setVisibility(View.VISIBLE);
        }
        // Default size in sp for couponType; only the type 2 branch overrides it, with 65.
        couponType.setTextSize(24);
        String s = bond.getName();
        // Splits the name after each 元 for the type 2 label. For 满100元减20元, split gives [满100,
        // 减20] because the trailing empty piece is dropped, and the loop rebuilds 满100元 and 减20元,
        // each followed by a newline.
        String[] parts = s.split("元");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < parts.length; i++) {
            sb.append(parts[i] + "元\n");
        }
        DecimalFormat df = new DecimalFormat("0.0");
        // Scales getZkVlaue by 10 to get the label's number, so 0.75 gives 7.5. The value is
        // turned into text before parsing, and a non-numeric value throws NumberFormatException.
        double value = 10 * Double.parseDouble("" + bond.getZkVlaue());
        SpannableString ss=null;
        // When StringUtils.isIntegerForDouble accepts the value, the label prints without a
        // decimal and gets two sizes: 65 dp for the digits and 22 dp for the final 折.
        if (StringUtils.isIntegerForDouble(value)){
            String s1 = (int)value + "折";
            ss = new SpannableString(s1);
            ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 65)), 0, s1.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 22)), s1.length() - 1, s1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }else{
            // Example 7.5: s1 is 7.5折. The 65 dp span covers 7, up to the decimal separator that
            // DecimalFormat takes from the default locale. The 36 dp span covers indexes 1 to 3,
            // the separator and 5, and the 22 dp span covers the final 折.
            String s1 = df.format(value) + "折";
            ss = new SpannableString(s1);
            ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 65)), 0, (s1.lastIndexOf(df.getDecimalFormatSymbols().getDecimalSeparator())), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 36)), 1, s1.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 22)), s1.length() - 1, s1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Face-value text for the cash-like types. The 40 dp span covers everything after the ¥
        // sign, which keeps the default size.
        String s2 = "¥" + bond.getCostPrice();//代金券 面值
        SpannableString ss1 = new SpannableString(s2);
        ss1.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 40)), 1, s2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Type 1 shows the discount text, type 2 a large 减 beside the split name, and types 4, 5,
        // 6, 7 and 9 the face value. Any other type sets no text here, so couponType stays at 24
        // sp with the layout's own text.
        if (bond.getType() == 1) {//折扣券
            otherCoupon.setBackgroundResource(R.color.color1);
            couponType.setText(ss);
            couponType1.setText("折扣券");
        } else if (bond.getType() == 2) {//减免券
            otherCoupon.setBackgroundResource(R.color.color2);
            couponType.setTextSize(65);
            couponType.setText("减");
            couponType1.setText(sb.toString());
        } else if (bond.getType() == 4) {//购物券
            otherCoupon.setBackgroundResource(R.color.color4);
            couponType.setText(ss1);
            couponType1.setText("购物券");
        } else if (bond.getType() == 6) {//代金券
            otherCoupon.setBackgroundResource(R.color.color4);
            couponType.setText(ss1);
            couponType1.setText("代金券");
        } else if (bond.getType() == 5) {//福利券
            otherCoupon.setBackgroundResource(R.color.color5);
            couponType.setText(ss1);
            couponType1.setText("福利券");
        } else if (bond.getType() == 7) {//入场券
            otherCoupon.setBackgroundResource(R.color.color7);
            couponType.setText(ss1);
            couponType1.setText("入场券");
        } else if (bond.getType() == 9) {
            otherCoupon.setBackgroundResource(R.color.color6);
            couponType.setText(ss1);
            couponType1.setText("通用券");
        }

        // Picasso loads the coupon image into qrCodeImage and shows default_item1 while loading
        // and on error. The load runs even when that view is hidden.
        Picasso.with(mContext).load(ActionURL.URL_IMAGE + bond.getImg()).error(R.mipmap.default_item1).placeholder(R.mipmap.default_item1).into(qrCodeImage);

        nameTxt.setText(bond.getName());
        addressTxt.setText("[" + bond.getMerchantName() + "]");
        ruleTxt.setText("使用须知：" + bond.getIntroduce() + "\n温馨提示：该转让券购买后不可退款，只能继续转让出售。");

        // Current price, with a 22 dp span from after the ¥ to the end of the string.
        String s3 = "¥" + bond.getMoney();//现价
        SpannableString ss2 = new SpannableString(s3);
        ss2.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 22)), 1, s3.lastIndexOf(""), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        currentPrice.setText(ss2);

        DecimalFormat df1 = new DecimalFormat("0.0");
        // For type 1, orgPrice repeats the discount label using the same whole-number test as
        // couponType; other types show the face value.
        if (bond.getType() == 1) {
            if (StringUtils.isIntegerForDouble(value)){
                orgPrice.setText((int) value + "折");
            }else{
                orgPrice.setText(df1.format(value) + "折");
            }
        } else {
            orgPrice.setText("价值¥" + bond.getCostPrice());
        }

        if (!TextUtils.isEmpty(bond.getJuli() + "")) {
            // Distance is shown in metres below 1000, else in kilometres to one decimal. For
            // example, 850 gives 850m, and 1530 gives 1.5km because DecimalFormat rounds 1.53
            // half-even.
            if (bond.getJuli() < 1000) {
                distance.setText(bond.getJuli() + "m");
            } else {
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                String format = decimalFormat.format(bond.getJuli() / 1000.0);
                distance.setText(format + "km");
            }
        }
        // Both time strings must be at least ten characters long, or substring throws. Their first
        // ten characters get hyphens turned into dots, and the two results are joined by a hyphen.
        passedTxt.setText(bond.getStartTime().substring(0, 10).replace("-", ".") + "-" + bond.getEndTime().substring(0, 10).replace("-", "."));
        typeTxt.setText(bond.getTypeName());
        currentPrice1.setText("现价¥" + bond.getMoney());
        orgPrice1.setText("面值¥" + bond.getFaceValue());
        // ORs in the strike-through flag so the face value is crossed out while the other paint
        // flags stay.
        orgPrice1.getPaint().setFlags(orgPrice1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        //设置背景
        if (bond.getType() == 1) {
            //折扣
            layoutTop.setBackgroundResource(R.mipmap.img_coupons);
            layoutBottom.setBackgroundResource(R.mipmap.img_coupons_use_rules);
        } else if (bond.getType() == 2) {
            //减免
            layoutTop.setBackgroundResource(R.mipmap.img_knock_stamps);
            layoutBottom.setBackgroundResource(R.mipmap.img_knock_stamps_use_rules);
        } else if (bond.getType() == 3 || bond.getType() == 8) {
            //提货
            layoutTop.setBackgroundResource(R.mipmap.img_take_delivery_voucher);
            layoutBottom.setBackgroundResource(R.mipmap.img_take_delivery_voucher_use_rules);
        } else if (bond.getType() == 4 || bond.getType() == 6) {
            //购物和代金

            layoutTop.setBackgroundResource(R.mipmap.img_vourchers);
            layoutBottom.setBackgroundResource(R.mipmap.img_vourchers_use_rules);
        } else if (bond.getType() == 5) {
            //福利
            layoutTop.setBackgroundResource(R.mipmap.img_welfare_stamps);
            layoutBottom.setBackgroundResource(R.mipmap.img_welfare_stamps_rules);
        } else if (bond.getType() == 7) {
            //入场
            layoutTop.setBackgroundResource(R.mipmap.img_entrance);
            layoutBottom.setBackgroundResource(R.mipmap.img_entrance_use_rules1);
        } else if (bond.getType() == 9) {
            //通宝
            layoutTop.setBackgroundResource(R.mipmap.img_tongbao_stamps);
            layoutBottom.setBackgroundResource(R.mipmap.img_tongbao_stamps_use_rules);
        }else if (bond.getType() == 10) {
            // Type 10 reuses the type 9 artwork; any type not listed keeps the layout's own
            // backgrounds.
            layoutTop.setBackgroundResource(R.mipmap.img_tongbao_stamps);
            layoutBottom.setBackgroundResource(R.mipmap.img_tongbao_stamps_use_rules);
        }
    }


    /**
     * Click handler wired by the binder for share, lock_txt and buy_txt. The lock view opens the
     * merchant page by merchantId. Buying needs a signed-in user; otherwise LoginActivity opens,
     * and onResume re-reads user on return.
     */
    @OnClick({R.id.lock_txt, R.id.buy_txt, R.id.share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share:
                ShareSDKUtil share = new ShareSDKUtil(this);
                // Shares a common coupons link with type=1 appended, using the coupon name as the
                // text.
                share.showShare(ActionURL.COMMON_SHARE + Common.RETURNURL_COUPONS + "&type=1",indexNew.getName());
                break;
            case R.id.lock_txt:
                startActivity(new Intent(mContext, HuoDongDetailNewActivity.class).putExtra("merchantId", indexNew.getMerchantId()));
                break;
            case R.id.buy_txt:
                //检验是否登录
                if (user != null) {
                    buyCoupon();
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;

        }
    }

    /**
     * Re-reads the user so the dialog shows the current balance. Each option only records payWay,
     * and nothing is ordered until submit is pressed, so the order uses the last option picked, or
     * PAY_XIAOFEI if none was. The dialog is kept in a field so later success paths can dismiss
     * it.
     */
    private void buyCoupon() {
        dialog = new PaymentDialog(mContext);
        user = MyApplication.getInstance().getUser_2();
        dialog.setMoney(user.getBalance() + "")
                .setAliPay(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        payWay = PAY_ALI;
                    }
                })
                .setUnionPay(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        payWay = PAY_UNION;
                    }
                })
                .setWeixinPay(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        payWay = PAY_WEIXIN;
                    }
                })
                .setXiaofeiPay(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        payWay = PAY_XIAOFEI;
                    }
                })
                .setSubmitButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (payWay == 0) return;
                        submitOrder();//生成订单
                    }
                }).show();
    }

    //生成订单
    private void submitOrder() {
        // Creates the order for this coupon. On status 0, the reply's result object must carry
        // both orderId and money; they are stored before submit starts payment, otherwise a
        // generic failure toast shows. A success code other than 200 and unparsable JSON end
        // without feedback.
        RequestParams params = new RequestParams();
        params.put("assignmentId", indexNew.getId());
        params.put("playerId", user.getPlayerId());
        MyLog.e(ActionURL.DAIJINLISTDETIALPAY + "?" + params.toString());
        HttpUtil.post(mContext, ActionURL.DAIJINLISTDETIALPAY, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast("请求失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    try {
                        JSONObject result = new JSONObject(responseString);
                        int status = result.optInt("status");
                        String error = result.optString("errMsg");
                        if (status == 0) {
                            JSONObject jsonObject = result.optJSONObject("result");
                            orderId = jsonObject.optString("orderId");
                            money = jsonObject.optString("money");
                            if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(money)) {
                                submit();
                            } else {
                                showToast("请求失败");
                            }
                        } else {
                            showToast(error);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    private void submit() {
        // Dispatches on payWay. The AliPayUtil route reports back through its callback here, the
        // UPMPUtil route through onActivityResult, the WeiXinUtil route through
        // mBroadcastReceiver, and xiaoFeiPay through payByXiaoFei.
        switch (payWay) {
            case PAY_ALI:
                //支付宝
                new AliPayUtil(BondMarketDetailActivity.this, 1.00, orderId, 1, new AliPayUtil.Callback() {
                    @Override
                    public void onComplete(int status) {
                        // Only status 0 counts as success; any other status leaves the
                        // PaymentDialog open.
                        if (status == 0) {
                             new UnifiedDialog(mContext).setMsg("亲！抢购成功。消费立省，转让能赚。\n请在“我的券包”中查看使用。")
                            .setPositiveButton("查看券包", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(mContext, QuanActivityNew.class));
                                }
                            }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                   finish();
                                }
                            }).show();
                            // Closes the PaymentDialog field created in buyCoupon, not the
                            // UnifiedDialog just shown.
                            dialog.dismiss();
                        }
                    }
                });
                break;
            case PAY_UNION:
                UPMPUtil.pay(this, 1.00, orderId, 1, "00");
                break;
            case PAY_WEIXIN:
                //添加广播,注册广播消息
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ACTION_NAME);
                // Registers the receiver before starting payment so the result broadcast is not
                // missed. The flag stops a second registration on a repeat purchase, and onDestroy
                // unregisters.
                if (!receiverRegistered) {
                    registerReceiver(mBroadcastReceiver, intentFilter);
                    receiverRegistered = true;
                }
                //发起微信支付
                WeiXinUtil weiXinUtil = new WeiXinUtil(this);
                weiXinUtil.pay(1.00, orderId, 1);
                break;
            case PAY_XIAOFEI:
                xiaoFeiPay();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        user = MyApplication.getInstance().getUser_2();
        if (user != null && user.getIsPaymentCode() == 0 && payWay == PAY_XIAOFEI) {
            updateUser();
        }
    }

    /**
     * Posts playerId and leaves the reply to RefreshUserHandler; user must be non-null when this
     * is called.
     */
    private void updateUser() {
        RequestParams params = new RequestParams();
        params.put("playerId", user.getPlayerId());
        HttpUtil.post(mContext, ActionURL.UPDATE_USER_INFO, params, new RefreshUserHandler());
    }

    /**
     * Replaces user in this activity and in MyApplication only when the code is 200, status is 0
     * and UserUtil.parseUser returns a user; in every other case the old copy is kept.
     */
    private class RefreshUserHandler extends TextHttpResponseHandler {
        @Override
        public void onSuccess(int i, Header[] headers, String responseString) {
            try {
                if (i == 200) {
                    JSONObject result = new JSONObject(responseString);
                    int status = result.optInt("status");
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
        public void onFailure(int i, Header[] headers, String responseString, Throwable throwable) {
        }
    }

    /**
     * With no payment code yet, the user is sent to set one and no payment is sent for this order.
     * Otherwise PayDialog collects the code, and its callback sends the payment.
     */
    private void xiaoFeiPay() {
        if (user.getIsPaymentCode() == 0) {
            startActivity(new Intent(mContext, SetCradPassWordActivity.class));
        } else {
            payDialog = new PayDialog(mContext, new PayDialog.CallBack() {
                @Override
                public void finish(String pwd) {
                    // The progress dialog is shown before the request and dismissed in
                    // payByXiaoFei.onFinish; the user can also cancel it.
                    pro = ProgressDialog.show(mContext, "", "支付中...", true, true);
                    RequestParams params = new RequestParams();
                    params.put("playerId", user.getPlayerId());
                    params.put("ordersId", orderId);
                    // The entered code is sent as its MD5Util.getMD5 digest, never as typed.
                    params.put("paymentCode", MD5Util.getMD5(pwd));
                    MyLog.e(ActionURL.DAIJINLISTDETIALPAYYUE);
                    HttpUtil.post(mContext, ActionURL.DAIJINLISTDETIALPAYYUE, params, new payByXiaoFei());
                    payDialog.dismiss();
                }
            });
            payDialog.show();
        }
    }

    /**
     * onFinish runs after either outcome, so pro is dismissed whether payment succeeded or not.
     * pro must already exist, which the PayDialog callback ensures by showing it before the post.
     */
    private class payByXiaoFei extends TextHttpResponseHandler {
        @Override
        public void onFinish() {
            super.onFinish();
            pro.dismiss();
        }

        @Override
        public void onFailure(int i, Header[] headers, String responseString, Throwable throwable) {
            showToast("支付失败");
        }

        @Override
        public void onSuccess(int i, Header[] headers, String responseString) {
            if (i == 200) {
                try {
                    JSONObject result = new JSONObject(responseString);
                    int status = result.optInt("status");
                    String error = result.optString("errMsg");
                    // Status 0 shows the shared success dialog, closes the PaymentDialog and
                    // refreshes the user so the new balance is held. Status -5 gets its own
                    // message, and any other status shows the server's errMsg.
                    switch (status) {
                        case 0:
                            new UnifiedDialog(mContext).setMsg("亲！抢购成功。消费立省，转让能赚。\n请在“我的券包”中查看使用。")
                                    .setPositiveButton("查看券包", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startActivity(new Intent(mContext, QuanActivityNew.class));
                                        }
                                    }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).show();
                            dialog.dismiss();
                            updateUser();
                            break;
                        case -5:
                            showToast("通用券账户不足，请购买通用券");
                            break;
                        default:
                            showToast(error);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 银联支付结果回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result data to UPMPUtil.getResultByUPMP. Only onSuccess reacts, showing the
        // success dialog and closing the PaymentDialog; failure and cancel leave the screen as it
        // is.
        UPMPUtil.getResultByUPMP(this, data, new UPMPUtil.Listener() {
            @Override
            public void onSuccess() {
                new UnifiedDialog(mContext).setMsg("亲！抢购成功。消费立省，转让能赚。\n请在“我的券包”中查看使用。")
                        .setPositiveButton("查看券包", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(mContext, QuanActivityNew.class));
                            }
                        }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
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

    /**
     * 添加广播监听"微信支付" 支付是否成功
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a broadcast with ACTION_NAME and an int extra success equal to 1 counts as
            // paid; a missing extra reads as 0 and is ignored.
            if (intent.getAction().equals(ACTION_NAME)) {
                int flag = intent.getIntExtra("success", 0);
                if (flag == 1) {
                    new UnifiedDialog(mContext).setMsg("亲！抢购成功。消费立省，转让能赚。\n请在“我的券包”中查看使用。")
                            .setPositiveButton("查看券包", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(mContext, QuanActivityNew.class));
                                }
                            }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
                    dialog.dismiss();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解除注册广播消息
        if (mBroadcastReceiver != null) {
            try {
                // Unregistering throws IllegalArgumentException when the WeiXinUtil route was
                // never used. Only that case is swallowed, recognised by its message text; any
                // other error is rethrown.
                unregisterReceiver(mBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                if (e.getMessage().contains("Receiver not registered")) {
                } else {
                    throw e;
                }
            }
        }
    }
}
