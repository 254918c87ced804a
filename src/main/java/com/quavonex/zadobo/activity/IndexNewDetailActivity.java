/*
 * Shows one coupon offer passed in the launching Intent and lets a logged-in user claim it for
 * free or buy it. initView reads the IndexNew and the browse flag from the Intent, sizes the
 * header views and hands the model to setData, which picks texts, spans and backgrounds by coupon
 * type and activity type. A buy tap either posts a free claim or opens a PaymentDialog; submitting
 * that dialog creates an order on the server and then routes it to AliPayUtil, UPMPUtil,
 * WeiXinUtil or a balance payment, as chosen by payWay. Coupons picked to offset the price come
 * back through onActivityResult and update couponsIds, total and sub. The payment outcome returns
 * through an SDK callback, onActivityResult, a broadcast or an HTTP handler, and each of these
 * shows the same success dialog.
 */
package com.quavonex.zadobo.activity;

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
import com.quavonex.zadobo.app.Common;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.IndexNew;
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

public class IndexNewDetailActivity extends BaseActivity {
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.layout_img_top)
    FrameLayout layoutImgTop;
    @Bind(R.id.rule_txt)
    TextView ruleTxt;
    @Bind(R.id.share)
    ImageView share;
    @Bind(R.id.qrCodeImage)
    ImageView qrCodeImage;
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
    @Bind(R.id.name_txt)
    TextView nameTxt;
    @Bind(R.id.type_txt)
    TextView typeTxt;
    @Bind(R.id.buy_txt)
    TextView buyTxt;
    @Bind(R.id.buy1_txt)
    TextView buy1Txt;
    @Bind(R.id.lock_txt)
    TextView lockTxt;
    @Bind(R.id.current_price1)
    TextView currentPrice1;
    @Bind(R.id.org_price1)
    TextView orgPrice1;
    @Bind(R.id.one)
    LinearLayout one;
    @Bind(R.id.receive_txt)
    TextView receiveTxt;
    @Bind(R.id.two)
    LinearLayout two;
    @Bind(R.id.layoutTop)
    LinearLayout layoutTop;
    @Bind(R.id.receive_price1)
    TextView receivePrice1;
    @Bind(R.id.other_coupon)
    LinearLayout otherCoupon;
    @Bind(R.id.coupon_type)
    TextView couponType;
    @Bind(R.id.coupon_type1)
    TextView couponType1;
    @Bind(R.id.icon_free)
    ImageView iconFree;
    @Bind(R.id.layoutBottom)
    LinearLayout layoutBottom;
    /**
     * Label for the payment dialog's coupon row. It is set just before each buyCoupon call, either
     * to the count and value of the chosen coupons or to the maximum count allowed by
     * getArrivedNum.
     */
    String couponsText;


    /**
     * Intent extra keys read by initView. LIST carries a Serializable IndexNew and IS_BROWSE
     * carries an int.
     */
    public static final String LIST = "listNew";
    public static final String IS_BROWSE = "isBrowse";
    /**
     * Broadcast action awaited after a WeiXinUtil payment; the receiver also checks the int extra
     * "success".
     */
    public static final String ACTION_NAME = "sell_success";
    /**
     * Registered in submit only when the WeChat route is used, and unregistered in onDestroy.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_NAME)) {
                int isSuccess = intent.getIntExtra("success", 0);
                // Any other value, including a missing extra that reads as 0, leaves the screen
                // unchanged.
                if (isSuccess == 1) {
                    new UnifiedDialog(mContext).setMsg("亲！抢购成功。消费立省，转让能赚。\n请在“我的券包”中查看使用。")
                            .setPositiveButton("查看券包", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(mContext, QuanActivityNew.class));
                                }
                            }).setNegativeButton("返回", null).show();
                    // Closes the PaymentDialog built by the latest buyCoupon, which is still open
                    // behind the success message.
                    dialog.dismiss();
                }
            }
        }
    };

    /**
     * Offer shown on this screen, read once in initView. Every later step takes its ids and prices
     * from it.
     */
    IndexNew indexNew;
    /**
     * 0 means this visit is reported to the server in onCreate; any other value skips the report.
     */
    int isBrowse = 0;
    /**
     * orderId and money are filled from the order created by submitOrder. submit and xiaoFeiPay
     * then pay against orderId.
     */
    private String orderId;
    private String money;
    /**
     * Comma-joined ids of the chosen offset coupons with a trailing comma; for example, ids a and
     * b give "a,b,". It stays empty until the picker returns and is sent as couponsIds in
     * submitOrder.
     */
    String couponsIds = "";
    /**
     * Ids returned by ReceiptCouponActivity. They are passed back into it on the next visit so the
     * earlier choice is kept.
     */
    ArrayList<String> couponIdList = new ArrayList<>();
    /**
     * Total value of the chosen coupons, as reported by the picker.
     */
    float total = 0;
    /**
     * Amount still to pay, shown through setFactMoney. It is the present price minus total,
     * floored at 0.
     */
    float sub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_coupon_detail);
        // Fields must be bound before initView runs, because it resizes layoutTop and
        // layoutImgTop.
        ButterKnife.bind(this);
        initView();
        // isBrowse is only known after initView has read the Intent, so this check has to come
        // after that call.
        if (isBrowse == 0) {
            activityRecord();
        }
    }

    /**
     * Tells the server that this offer's mcid was viewed. The result is only logged, or the
     * server's errMsg is toasted, and nothing on screen depends on it.
     */
    private void activityRecord() {
        RequestParams params = new RequestParams();
        params.put("mcid", indexNew.getMcId());
        MyLog.e(ActionURL.READ_MERCHANT + "?" + params.toString());
        HttpUtil.post(mContext, ActionURL.READ_MERCHANT, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                MyLog.e("浏览失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                if (statusCode == 200) {
                    try {
                        JSONObject object = new JSONObject(responseBody);
                        int status = object.optInt("status");
                        String msg = object.optString("errMsg");
                        if (status == 0) {
                            MyLog.e("浏览成功");
                        } else {
                            showToast(msg);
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

    User user;

    private void initView() {
        // May be null when nobody is logged in; onClick and onResume test for that.
        user = MyApplication.getInstance().getUser_2();
        indexNew = (IndexNew) getIntent().getSerializableExtra(LIST);
        isBrowse = getIntent().getIntExtra(IS_BROWSE, 0);
        // Header width is the screen width in pixels minus 176, so a 1080-pixel-wide screen gives
        // 904. Both the metric and LayoutParams use raw pixels, not dp.
        int topWidth = mContext.getResources().getDisplayMetrics().widthPixels - 176;
        ViewGroup.LayoutParams topParams = layoutTop.getLayoutParams();
        topParams.width = topWidth;
        layoutTop.setLayoutParams(topParams);
        // The image frame is a square whose side is the screen width minus 400 pixels; for
        // example, 1080 gives 680.
        int imgTopHeight = mContext.getResources().getDisplayMetrics().widthPixels - 400;
        ViewGroup.LayoutParams topParams2 = layoutImgTop.getLayoutParams();
        topParams2.height = imgTopHeight;
        topParams2.width = imgTopHeight;
        layoutImgTop.setLayoutParams(topParams2);
        setData(indexNew);
    }

    /**
     * Fills every text and background from the offer. It branches on getCouponsType for the coupon
     * face and backgrounds, and on getIsActivityType for the button text and price lines.
     */
    private void setData(IndexNew indexNew) {

        // Types 3, 7 and 8 show the offer image instead of the coloured coupon face; all other
        // types do the reverse.
        if (indexNew.getCouponsType() == 3 || indexNew.getCouponsType() == 7 || indexNew.getCouponsType() == 8) {
            qrCodeImage.setVisibility(View.VISIBLE);
            otherCoupon.setVisibility(View.GONE);
        } else {
            qrCodeImage.setVisibility(View.GONE);
            otherCoupon.setVisibility(View.VISIBLE);
        }

        SpannableString s;
        // Default size for the coupon face; type 2 enlarges it to 65 below.
        couponType.setTextSize(24f);
        // The name is cut at every "元" and each piece is written back with "元" and a line break.
        // For example, "满100元减20元" gives "满100元\n减20元\n"; String.split drops the trailing empty
        // piece.
        String[] mk = indexNew.getHrName().split("元");

        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < mk.length; i++) {
            buffer.append(mk[i] + "元\n");
        }

        DecimalFormat df = new DecimalFormat("0.0");
        // The discount is the original price times ten, so 0.85 gives 8.5. The value goes through
        // a String first, so it parses whatever numeric type the getter returns.
        double zhekou = Double.parseDouble(indexNew.getOriginalPrice() + "") * 10;

        // For a whole value such as 8, the text "8折" gets the number at 65 dp and its last
        // character at 22 dp.
        if (StringUtils.isIntegerForDouble(zhekou)) {
            String khkh = (int) zhekou + "折";
            s = new SpannableString(khkh);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 65));
            s.setSpan(absoluteSizeSpan, 0, khkh.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 22)), khkh.length() - 1, khkh.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Otherwise, 8.5 gives "8.5折": 65 dp up to the decimal separator (covering "8"), 36 dp
            // over ".5" from index 1, and 22 dp on the last character. The separator is taken from
            // the same DecimalFormat, so it matches the locale symbol used in formatting.
            String khkh = df.format(zhekou) + "折";
            s = new SpannableString(khkh);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 65));
            s.setSpan(absoluteSizeSpan, 0, khkh.lastIndexOf(df.getDecimalFormatSymbols().getDecimalSeparator()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 36)), 1, khkh.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 22)), khkh.length() - 1, khkh.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Price face for types 4, 5, 6, 7 and 9. "¥" keeps the view's text size while the digits
        // from index 1 onward get 40 dp; for example, "¥50" shows 50 large.
        String money = "¥" + indexNew.getOriginalPrice();
        SpannableString ss = new SpannableString(money);
        ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 40)), 1, money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Types 3, 8 and 10 match no branch here, so the coupon face keeps the layout's own text
        // and background.
        if (indexNew.getCouponsType() == 1) {//折扣券
            otherCoupon.setBackgroundResource(R.color.color1);
            couponType.setText(s);
            couponType1.setText("折扣券");
        } else if (indexNew.getCouponsType() == 2) {
            otherCoupon.setBackgroundResource(R.color.color2);
            couponType.setTextSize(65f);
            couponType.setText("减");
            couponType1.setText(buffer.toString());
        } else if (indexNew.getCouponsType() == 4) {//购物券
            otherCoupon.setBackgroundResource(R.color.color4);
            couponType.setText(ss);
            couponType1.setText("购物券");
        } else if (indexNew.getCouponsType() == 6) {//代金券
            otherCoupon.setBackgroundResource(R.color.color4);
            couponType.setText(ss);
            couponType1.setText("代金券");
        } else if (indexNew.getCouponsType() == 5) {//福利券
            otherCoupon.setBackgroundResource(R.color.color5);
            couponType.setText(ss);
            couponType1.setText("福利券");
        } else if (indexNew.getCouponsType() == 7) {//入场券
            otherCoupon.setBackgroundResource(R.color.color7);
            couponType.setText(ss);
            couponType1.setText("入场券");
        } else if (indexNew.getCouponsType() == 9) {//通用券
            otherCoupon.setBackgroundResource(R.color.color6);
            couponType.setText(ss);
            couponType1.setText("通用券");
        }
        // The offer image is loaded into qrCodeImage for every type, but that view is only visible
        // for types 3, 7 and 8. The default picture is shown while loading and on error.
        Picasso.with(mContext).load(ActionURL.URL_IMAGE + indexNew.getImgUrl()).error(R.mipmap.default_item1).placeholder(R.mipmap.default_item1).into(qrCodeImage);
        nameTxt.setText(indexNew.getHrName());
        addressTxt.setText("[" + indexNew.getmName() + "]");
        if (!TextUtils.isEmpty(indexNew.getJuli() + "")) {
            // Under 1000 the raw value is shown with "m". From 1000 up it is divided by 1000 and
            // shown with one decimal, so 1530 gives "1.5km".
            if (indexNew.getJuli() < 1000.0) {
                distance.setText(indexNew.getJuli() + "m");
            } else {
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                String s1 = decimalFormat.format(indexNew.getJuli() / 1000.0);
                distance.setText(s1 + "km");
            }
        }
        // Takes the first ten characters of each time as the date and swaps '-' for '.'. Both
        // times must be at least ten characters long, or substring throws.
        passedTxt.setText(indexNew.getStartTime().substring(0, 10).replace("-", ".") + "-" + indexNew.getEndTime().substring(0, 10).replace("-", "."));
        typeTxt.setText(indexNew.getMcType());
        String orgPriceText = null;
        DecimalFormat df2 = new DecimalFormat("0.0");
        // Activity types 1 and 3 are free claims, and type 2 is a purchase that shows the present
        // price. Any other value keeps the layout's button text and leaves orgPriceText null, so
        // orgPrice ends up empty.
        if (indexNew.getIsActivityType() == 1 || indexNew.getIsActivityType() == 3) {
            buyTxt.setText("免费领取");
            if (indexNew.getCouponsType() == 1) {
                if (StringUtils.isIntegerForDouble(zhekou))
                    orgPriceText = (int) zhekou + "折";
                else
                    orgPriceText = df2.format(zhekou) + "折";
            } else
                orgPriceText = "价值¥" + indexNew.getOriginalPrice();
            iconFree.setVisibility(View.GONE);
            currentPrice.setVisibility(View.GONE);
        } else if (indexNew.getIsActivityType() == 2) {
            buyTxt.setText("立即抢购");
            if (indexNew.getCouponsType() == 1) {
                if (StringUtils.isIntegerForDouble(zhekou))
                    orgPriceText = (int) zhekou + "折";
                else
                    orgPriceText = df2.format(zhekou) + "折";
            } else
                orgPriceText = "价值¥" + indexNew.getOriginalPrice();
            iconFree.setVisibility(View.GONE);
            currentPrice.setVisibility(View.VISIBLE);
        }
        String ms = "¥" + indexNew.getPresentPrice();
        SpannableString sp = new SpannableString(ms);
        // ms.lastIndexOf("") returns the string length, so the 22 dp span covers everything after
        // "¥"; for example, "¥9.9" enlarges "9.9".
        sp.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 22)), 1, ms.lastIndexOf(""), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        currentPrice.setText(sp);
        ruleTxt.setText("使用须知：" + indexNew.getRegular());
        orgPrice.setText(orgPriceText);

        // Top and bottom backgrounds are set as a pair by type, and types 9 and 10 use the same
        // pair. A type outside 1 to 10 keeps the layout's backgrounds.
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
        } else if (indexNew.getCouponsType() == 10) {//通宝券
            layoutTop.setBackgroundResource(R.mipmap.img_tongbao_stamps);
            layoutBottom.setBackgroundResource(R.mipmap.img_tongbao_stamps_use_rules);
        }
    }

    /**
     * Single handler for the four clickable views, wired through the ViewBinder's debounced
     * listeners.
     */
    @OnClick({R.id.buy_txt, R.id.lock_txt, R.id.receive_txt, R.id.share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buy_txt:
                // Claiming and buying both need a logged-in user. Without one, the login screen
                // opens and nothing else happens.
                if (user != null) {
                    if (indexNew.getIsActivityType() == 1 || indexNew.getIsActivityType() == 3) {
                        receive(indexNew.getHrId());
                    } else if (indexNew.getIsActivityType() == 2) {
                        // When coupons were already picked, the label repeats their count and
                        // value, and sub keeps the reduced amount set in onActivityResult.
                        if (couponIdList.size() != 0) {
                            couponsText = "选择了" + couponIdList.size() + "张抵用券，抵用¥" + total;
                            buyCoupon();
                        } else {
                            // With no coupons picked, sub is reset to the full present price.
                            // getPresentPrice returns a String that must parse as a float.
                            sub = Float.parseFloat(indexNew.getPresentPrice());
                            couponsText = "最多可选择" + indexNew.getArrivedNum() + "张";
                            buyCoupon();
                        }
                    }
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.lock_txt:
                startActivity(new Intent(mContext, HuoDongDetailNewActivity.class).putExtra("merchantId", indexNew.getMerchantId()));
                break;
            case R.id.receive_txt:
                // This only redirects to login; for a logged-in user the tap has no effect.
                if (user == null) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.share:
                // Shares the common coupons link, using the offer name as the title.
                new ShareSDKUtil(this).showShare(ActionURL.COMMON_SHARE + Common.RETURNURL_COUPONS + "&type=1", indexNew.getHrName());
                break;
        }
    }

    /**
     * Posts a free claim for hrId as the current player, so callers must have checked that user is
     * not null. Type 9 gets its own success text, and a non-200 status shows nothing.
     */
    private void receive(String hrId) {
        RequestParams params = new RequestParams();
        params.put("hrId", hrId);
        params.put("playerId", user.getPlayerId());
        HttpUtil.post(mContext, ActionURL.RECEIVECOUPONS, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast("请求失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    try {
                        JSONObject object = new JSONObject(responseString);
                        int status = object.optInt("status");
                        String msg = object.optString("errMsg");
                        if (status == 0) {
                            String dialogMsg;
                            if (indexNew.getCouponsType() == 9) {
                                dialogMsg = "通用券领取成功~\n领取后兑换成通用券余额";
                            } else {
                                dialogMsg = "优惠券领取成功~\n请在”我的券包“查看和使用";
                            }
                            new UnifiedDialog(mContext).setMsg(dialogMsg)
                                    .setPositiveButton("查看券包", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startActivity(new Intent(mContext, QuanActivityNew.class));
                                        }
                                    }).setNegativeButton("返回", null).show();
                        } else {
                            showToast(msg);
                        }
                    } catch (Exception e) {
                        MyLog.e(e);
                    }
                }
            }
        });
    }

    /**
     * PaymentDialog from the latest buyCoupon. The success paths and onActivityResult dismiss it,
     * so they rely on buyCoupon having run first.
     */
    PaymentDialog dialog;
    /**
     * Chosen payment route, one of the PAY_ constants. It starts at PAY_XIAOFEI, so the balance
     * route is used unless the user picks another, and the choice carries over to dialogs rebuilt
     * later.
     */
    int payWay = 5;
    /**
     * Keeps mBroadcastReceiver from being registered twice when WeChat Pay is chosen more than
     * once.
     */
    private boolean receiverRegistered;
    public static final int PAY_ALI = 2;
    public static final int PAY_UNION = 3;
    public static final int PAY_WEIXIN = 4;
    public static final int PAY_XIAOFEI = 5;

    /**
     * Builds a new PaymentDialog on each call, showing the user's balance, couponsText and sub, so
     * callers must set couponsText and sub first. The method listeners only record payWay; nothing
     * is sent until the submit button.
     */
    private void buyCoupon() {
        dialog = new PaymentDialog(mContext, indexNew.getArrivedNum());
        dialog.setMoney(user.getBalance() + "").setAliPay(new DialogInterface.OnClickListener() {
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
                // A payWay of 0 sends nothing; any other value creates the order.
                if (payWay == 0) {
                    return;
                } else {
                    submitOrder();
                }
            }
        }).setCoupon(couponsText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the coupon picker with request code 3446, which onActivityResult matches.
                // The current choice and total are sent along so the picker starts from them.
                Intent intent = new Intent(mContext, ReceiptCouponActivity.class);
                intent.putExtra("merchantId", indexNew.getMerchantId())
                        .putExtra("mcId", indexNew.getMcId())
                        .putExtra("number", indexNew.getArrivedNum())
                        .putExtra("totalprice", total).putStringArrayListExtra("couponId", couponIdList);
                startActivityForResult(intent, 3446);
            }
        }).setFactMoney(sub + "").show();
    }

    /**
     * Creates an order for one unit (people=1) with the chosen coupon ids. Payment starts only if
     * the reply's result holds both a non-empty orderId and a non-empty money.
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
                        JSONObject object = new JSONObject(responseString);
                        int status = object.optInt("status");
                        String msg = object.optString("errMsg");
                        if (status == 0) {
                            JSONObject object2 = object.optJSONObject("result");
                            orderId = object2.optString("orderId");
                            money = object2.optString("money");
                            if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(money)) {
                                showToast("请求失败");
                            } else {
                                submit();
                            }
                        } else {
                            showToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sends the created order to the route in payWay, passing the same fixed arguments to each SDK
     * util apart from orderId. A payWay outside 2 to 5 does nothing.
     */
    private void submit() {
        switch (payWay) {
            case PAY_ALI:
                new AliPayUtil(this, 1.0, 1, 2, orderId, null, 1, new AliPayUtil.Callback() {
                    @Override
                    public void onComplete(int statueCode) {
                        if (statueCode == 0) {
                            new UnifiedDialog(mContext).setMsg("亲！抢购成功。消费立省，转让能赚。\n请在“我的券包”中查看使用。")
                                    .setPositiveButton("查看券包", new DialogInterface.OnClickListener() {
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
                // The UPMP result comes back through onActivityResult with a request code other
                // than 3446.
                UPMPUtil.pay(this, 1.0, 1, 2, orderId, null, 1, "00");

                break;
            case PAY_WEIXIN:
                // The WeChat result arrives as a sell_success broadcast, so the receiver is
                // registered before payment starts, and only once per activity.
                IntentFilter filter = new IntentFilter();
                filter.addAction(ACTION_NAME);
                if (!receiverRegistered) {
                    registerReceiver(mBroadcastReceiver, filter);
                    receiverRegistered = true;
                }
                new WeiXinUtil(this).pay(1.0, 1, 2, orderId, null, 1);
                break;
            case PAY_XIAOFEI:
                xiaoFeiPay();
                break;
        }
    }

    /**
     * Reloads the user whenever the screen returns, since login or a payment code may have changed
     * in another screen. xiaoFeiPay sends users without a payment code to SetCradPassWordActivity,
     * so in that case the profile is also fetched again from the server.
     */
    @Override
    protected void onResume() {
        super.onResume();
        user = MyApplication.getInstance().getUser_2();
        if (user != null) {
            if (user.getIsPaymentCode() == 0 && payWay == PAY_XIAOFEI) {
                updateUser();
            }
        }
    }

    /**
     * Fetches the current player's profile; RefreshUserHandler stores the result.
     */
    private void updateUser() {
        RequestParams params = new RequestParams();
        params.put("playerId", user.getPlayerId());
        HttpUtil.post(mContext, ActionURL.UPDATE_USER_INFO, params, new RefreshUserHandler());
    }

    /**
     * When the reply has status 0 and parses, it replaces both this screen's user and the
     * application's user. Network failures are ignored, and a JSON error is only printed.
     */
    private class RefreshUserHandler extends TextHttpResponseHandler {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            try {
                if (statusCode == 200) {
                    JSONObject object = new JSONObject(responseString);
                    int status = object.optInt("status");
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
    }

    PayDialog payDialog;

    /**
     * Balance payment needs a payment code. Without one, the user is sent to set it and the order
     * is not paid; with one, PayDialog collects the password.
     */
    private void xiaoFeiPay() {
        if (user.getIsPaymentCode() == 0) {
            startActivity(new Intent(mContext, SetCradPassWordActivity.class));
        } else {
            payDialog = new PayDialog(mContext, new PayDialog.CallBack() {
                @Override
                public void finish(String password) {
                    // This progress dialog is closed in payByXiaoFei.onFinish, which the HTTP
                    // library calls after either success or failure.
                    pro = ProgressDialog.show(mContext, "", "支付中...", true, true);
                    RequestParams params = new RequestParams();
                    params.put("playerId", user.getPlayerId());
                    params.put("ordersId", orderId);
                    // The password is sent only as its MD5 hash, together with the order id.
                    params.put("paymentCode", MD5Util.getMD5(password));
                    MyLog.e(ActionURL.INDEXQUANORDERPAY + "?" + params.toString());
                    HttpUtil.post(mContext, ActionURL.INDEXQUANORDERPAY, params, new payByXiaoFei());
                    payDialog.dismiss();
                }
            });
            payDialog.show();
        }
    }

    ProgressDialog pro;

    /**
     * Request code 3446 is the coupon picker; any other code is handed to UPMPUtil as a possible
     * UPMP result. A picker closed without RESULT_OK changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3446) {
            if (resultCode == RESULT_OK) {
                couponIdList = data.getStringArrayListExtra("couponId");
                total = data.getFloatExtra("totalprice", 0);
                // Rebuilt from scratch, so ids from an earlier pick are dropped.
                couponsIds = "";
                for (int i = 0; i < couponIdList.size(); i++) {
                    couponsIds = couponsIds + couponIdList.get(i) + ",";
                }
                // For example, a present price of "30" and a total of 12.5 give a sub of 17.5,
                // while a total of 50 gives -20, which is clamped to 0.
                sub = Float.parseFloat(indexNew.getPresentPrice());
                sub = sub - total;
                if (sub < 0) {
                    sub = 0;
                }
                if (couponIdList.size() != 0) {
                    couponsText = "选择了" + couponIdList.size() + "张抵用券，抵用¥" + total;
                    // The open dialog still shows the old label and amount, so it is closed and
                    // built again.
                    dialog.dismiss();
                    buyCoupon();
                } else {
                    // An empty pick means no reduction, so sub goes back to the full price.
                    sub = Float.parseFloat(indexNew.getPresentPrice());
                    couponsText = "最多可选择" + indexNew.getArrivedNum() + "张";
                    dialog.dismiss();
                    buyCoupon();
                }
            }
        } else {
            // Only onSuccess acts; failure and cancel leave the payment dialog open.
            UPMPUtil.getResultByUPMP(this, data, new UPMPUtil.Listener() {
                @Override
                public void onSuccess() {
                    new UnifiedDialog(mContext).setMsg("亲！抢购成功。消费立省，转让能赚。\n请在“我的券包”中查看使用。")
                            .setPositiveButton("查看券包", new DialogInterface.OnClickListener() {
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

    /**
     * Handles the balance payment reply. Status 0 shows success, closes the payment dialog and
     * refreshes the user so the changed balance is loaded. Status -5 means the balance account is
     * short, and any other code shows the server's errMsg.
     */
    private class payByXiaoFei extends TextHttpResponseHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            showToast("支付失败");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (statusCode == 200) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    int status = object.optInt("status");
                    String msg = object.optString("errMsg");
                    switch (status) {
                        case 0:
                            JSONObject object2 = object.optJSONObject("result");
                            new UnifiedDialog(mContext).setMsg("亲！抢购成功。消费立省，转让能赚。\n请在“我的券包”中查看使用。")
                                    .setPositiveButton("查看券包", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startActivity(new Intent(mContext, QuanActivityNew.class));
                                        }
                                    }).setNegativeButton("返回", null).show();
                            dialog.dismiss();
                            updateUser();
                            break;
                        case -5:
                            showToast("通用券账户不足，请购买通用券");
                            break;
                        default:
                            showToast(msg);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            pro.dismiss();
        }
    }

    /**
     * Unregisters the receiver even if WeChat Pay was never used. The "Receiver not registered"
     * IllegalArgumentException that results is swallowed, and any other one is rethrown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            try {
                unregisterReceiver(mBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                if (!e.getMessage().contains("Receiver not registered")) {
                    throw e;
                }
            }
        }
    }

}
