/*
 * Shows one coupon passed in through the intent, reports the view to the server, and lets the user
 * share it, open the merchant page or claim it. onCreate inflates and binds the layout, then
 * initView reads the coupon, sizes two panels and hands it to setData, which fills every text,
 * image and background from the coupon's type code. Only after that does activityRecord post the
 * coupon's mcId. Claiming runs from onClick into receive and needs a logged-in user, which is read
 * at startup and again on every onResume.
 */
package com.quavonex.zadobo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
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
import com.quavonex.zadobo.model.ActivityCoupons;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.DensityUtil;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.util.ShareSDKUtil;
import com.quavonex.zadobo.util.StringUtils;
import com.quavonex.zadobo.view.dialog.UnifiedDialog;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONObject;

public class ActivityCouponsDetailActivity extends BaseActivity {
    /**
     * Intent extra key under which callers must put a Serializable ActivityCoupons; initView casts
     * whatever is stored there to that type.
     */
    public static final String LIST = "list";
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
    @Bind(R.id.buy1_txt)
    TextView buy1Txt;
    /**
     * The coupon on screen, set once in initView and then read by setData, the click handlers and
     * both network calls.
     */
    ActivityCoupons indexNew;
    /**
     * Logged-in user, or null when nobody is logged in; null makes the claim button open the login
     * screen instead of claiming.
     */
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_coupons_detail);
        // Binding must come before initView, which reads layoutTop and layoutImgTop straight away.
        ButterKnife.bind(this);
        initView();
        // This has to follow initView because it reads indexNew, which initView sets; swapping the
        // two calls would throw a NullPointerException.
        activityRecord();
    }

    /**
     * Reports to the server that this coupon was viewed by posting its mcId; the user only sees
     * something when the server rejects the call or the HTTP status is not 200.
     */
    private void activityRecord() {
        RequestParams params = new RequestParams();
        params.put("mcid", indexNew.getMcId());
        // This query-string URL is built only for the log line below; the request itself passes
        // params separately to HttpUtil.post.
        String url = ActionURL.READ_MERCHANT
                + "?" + params.toString();
        MyLog.e(url);
        HttpUtil.post(mContext, ActionURL.READ_MERCHANT, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                MyLog.e("浏览失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        // optInt returns 0 when status is missing or not numeric, so a reply
                        // without a status field counts as success here and in receive.
                        int status = jsonObject.optInt("status");
                        String msg = jsonObject.optString("errMsg");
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

    private void initView() {
        user = MyApplication.getInstance().getUser_2();
        // A missing extra leaves indexNew null, which then fails inside setData; an extra of
        // another type throws ClassCastException here.
        indexNew = (ActivityCoupons) getIntent().getSerializableExtra(LIST);
        // These sizes are raw pixels, not dp: on a screen 1080 pixels wide the top panel becomes
        // 1080 - 176 = 904 pixels wide.
        int width = mContext.getResources().getDisplayMetrics().widthPixels - 88 * 2;
        ViewGroup.LayoutParams params = layoutTop.getLayoutParams();
        params.width = width;
        layoutTop.setLayoutParams(params);

        // The image frame is made square, its side being the screen width minus 400 pixels, for
        // example 680 by 680 on a 1080-pixel screen.
        int height = mContext.getResources().getDisplayMetrics().widthPixels - 200 * 2;
        ViewGroup.LayoutParams layoutParams = layoutImgTop.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = height;
        layoutImgTop.setLayoutParams(layoutParams);
        setData(indexNew);
    }

    /**
     * Each type code is tested in three separate places, the visibility check, the stamp chain and
     * the artwork chain, so adding a new code means touching all three.
     */
    private void setData(ActivityCoupons indexNew) {
        // Types 3, 7 and 8 show the loaded image in qrCodeImage and hide the coloured otherCoupon
        // block; every other type does the opposite.
        if (indexNew.getCouponsType() == 3 || indexNew.getCouponsType() == 7 || indexNew.getCouponsType() == 8) {
            qrCodeImage.setVisibility(View.VISIBLE);
            otherCoupon.setVisibility(View.GONE);
        } else {
            qrCodeImage.setVisibility(View.GONE);
            otherCoupon.setVisibility(View.VISIBLE);
        }
        // Default stamp size in sp; type 2 raises it to 65 further down, and the spans set for
        // other types override it inside their text.
        couponType.setTextSize(24);
        // Breaks the name at each 元 and puts back 元 plus a line break after every piece, so "a元b元"
        // becomes two lines "a元" and "b元"; split drops trailing empty pieces, and a name with no 元
        // still gets one 元 appended.
        String[] num = indexNew.getHrName().split("元");
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < num.length; i++) {
            String no = num[i];
            buffer.append(no + "元\n");
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.0");//保留一位小数
        // The discount figure is ten times the original price, so 0.75 gives 7.5 and 0.5 gives
        // 5.0; the price is turned into text and parsed back, so a non-numeric value throws
        // NumberFormatException out of onCreate.
        double zhe = 10 * (Double.parseDouble(indexNew.getOriginalPrice() + ""));
        Spannable discountSpannable;
        // When StringUtils.isIntegerForDouble accepts the figure, it is shown without decimals:
        // 5.0 becomes "5折", with the digit at 65dp and 折 at 22dp.
        if (StringUtils.isIntegerForDouble(zhe)) {
            String content = ((int) zhe) + "折";
            SpannableString spannableString = new SpannableString(content);
            AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 65));
            spannableString.setSpan(span1, 0, content.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 22));
            spannableString.setSpan(span2, content.length() - 1, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            discountSpannable = spannableString;
        } else {
            //format 返回的是字符串
            String p = decimalFormat.format(zhe) + "折";
            SpannableString spannableString = new SpannableString(p);
            AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 65));
            // The 65dp span ends at the decimal separator. With one integer digit, the 36dp span starting at
            // index 1 covers the dot and decimal, e.g. ".5" in "8.5折". The last span shrinks "折".
            spannableString.setSpan(span1, 0, p.lastIndexOf(decimalFormat.getDecimalFormatSymbols().getDecimalSeparator()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//从.前面结束
            AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 36));
            spannableString.setSpan(span2, 1, p.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//字大小
            AbsoluteSizeSpan span3 = new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 22));
            spannableString.setSpan(span3, p.length() - 1, p.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//字大小
            discountSpannable = spannableString;
        }
        // Amount text shared by types 4, 5, 6, 7 and 9: the ¥ keeps the view's own size and
        // everything after it is 40dp.
        String content = "¥" + indexNew.getOriginalPrice();
        SpannableString spannableString = new SpannableString(content);
        AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 40));
        spannableString.setSpan(span1, 1, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Types 3, 8, 10 and any code not listed leave couponType, couponType1 and the otherCoupon
        // background exactly as the layout set them.
        if (indexNew.getCouponsType() == 1) {
            otherCoupon.setBackgroundResource(R.color.color1);
            couponType.setText(discountSpannable);
            couponType1.setText("折扣券");
        } else if (indexNew.getCouponsType() == 2) {
            otherCoupon.setBackgroundResource(R.color.color2);
            // Type 2 shows one large character instead of an amount and uses the line-broken name
            // built above as its caption.
            couponType.setTextSize(65);
            couponType.setText("减");
            couponType1.setText(buffer.toString());
        } else if (indexNew.getCouponsType() == 4) {
            otherCoupon.setBackgroundResource(R.color.color4);
            couponType.setText(spannableString);
            couponType1.setText("购物券");
        } else if (indexNew.getCouponsType() == 6) {
            otherCoupon.setBackgroundResource(R.color.color4);
            couponType.setText(spannableString);
            couponType1.setText("代金券");
        } else if (indexNew.getCouponsType() == 5) {
            otherCoupon.setBackgroundResource(R.color.color5);
            couponType.setText(spannableString);
            couponType1.setText("福利券");
        } else if (indexNew.getCouponsType() == 7) {
            otherCoupon.setBackgroundResource(R.color.color7);
            couponType.setText(spannableString);
            couponType1.setText("入场券");
        } else if (indexNew.getCouponsType() == 9) {
            otherCoupon.setBackgroundResource(R.color.color6);
            couponType.setText(spannableString);
            couponType1.setText("通用券");
        }
        // The same default image is shown while loading and when loading fails.
        Picasso.with(mContext).load(ActionURL.URL_IMAGE + indexNew.getImgUrl()).error(R.mipmap.default_item1)
                .placeholder(R.mipmap.default_item1).into(qrCodeImage);
        nameTxt.setText(indexNew.getHrName());
        addressTxt.setText("[" + indexNew.getmName() + "]");
        // The current price always reads ¥0; lastIndexOf("") returns the string length, 2, so the
        // 22dp span covers just the 0.
        String content1 = "¥0";
        SpannableString spannableString1 = new SpannableString(content1);
        AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 22));
        spannableString1.setSpan(span2, 1, content1.lastIndexOf(""), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        currentPrice.setText(spannableString1);
        DecimalFormat decimalFormat1 = new DecimalFormat("0.0");//保留一位小数
        // For discount coupons orgPrice repeats the discount figure with the same whole-number
        // test as the stamp, while every other type shows the original price.
        if (indexNew.getCouponsType() == 1) {
            if (StringUtils.isIntegerForDouble(zhe)) {
                orgPrice.setText(((int) (zhe)) + "折");
            } else {
                //format 返回的是字符串
                String p1 = decimalFormat1.format(zhe);
                orgPrice.setText(p1 + "折");
            }
        } else {
            orgPrice.setText("价值¥" + indexNew.getOriginalPrice());
        }
        ruleTxt.setText("使用须知：" + indexNew.getRegular());
        if (!TextUtils.isEmpty(indexNew.getJuli() + "")) {
            // Values under 1000 are shown as they are with m; larger ones are divided by 1000 and
            // given one decimal, so 1530 becomes 1.5km and 2000 becomes 2.0km.
            if (indexNew.getJuli() < 1000) {
                distance.setText(indexNew.getJuli() + "m");
            } else {
                DecimalFormat decimalFormat2 = new DecimalFormat("0.0");//保留一位小数
                String p2 = decimalFormat2.format(indexNew.getJuli() / 1000D);//format 返回的是字符串
                distance.setText(p2 + "km");
            }
        }
        // Keeps the first ten characters of each timestamp and turns hyphens into dots; a start or
        // end time shorter than ten characters throws StringIndexOutOfBoundsException.
        passedTxt.setText(indexNew.getStartTime().substring(0, 10).replace("-", ".") + "-" + indexNew.getEndTime().substring(0, 10).replace("-", "."));
        typeTxt.setText(indexNew.getMcType());
        currentPrice1.setText("现价¥" + indexNew.getPresentPrice());
        orgPrice1.setText("面值¥" + indexNew.getOriginalPrice());
        // Adds strike-through to the paint's existing flag set.
        orgPrice1.getPaint().setFlags(orgPrice1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // In this artwork chain types 3 and 8, 4 and 6, and 9 and 10 each share one pair of
        // images, and any code not listed keeps the layout's backgrounds.
        if (indexNew.getCouponsType() == 1) {//折扣券
            layoutTop.setBackgroundResource(R.mipmap.img_coupons);
            layoutBottom.setBackgroundResource(R.mipmap.img_coupons_use_rules);
        } else if (indexNew.getCouponsType() == 2) {//满减券
            layoutTop.setBackgroundResource(R.mipmap.img_knock_stamps);
            layoutBottom.setBackgroundResource(R.mipmap.img_knock_stamps_use_rules);
        } else if (indexNew.getCouponsType() == 3 || indexNew.getCouponsType() == 8) {//自提券
            layoutTop.setBackgroundResource(R.mipmap.img_take_delivery_voucher);
            layoutBottom.setBackgroundResource(R.mipmap.img_take_delivery_voucher_use_rules);
        } else if (indexNew.getCouponsType() == 4 || indexNew.getCouponsType() == 6) {//购物券//代金券
            layoutTop.setBackgroundResource(R.mipmap.img_vourchers);
            layoutBottom.setBackgroundResource(R.mipmap.img_vourchers_use_rules);
        } else if (indexNew.getCouponsType() == 5) {//福利券
            layoutTop.setBackgroundResource(R.mipmap.img_welfare_stamps);
            layoutBottom.setBackgroundResource(R.mipmap.img_welfare_stamps_rules);
        } else if (indexNew.getCouponsType() == 7) {//入场券
            layoutTop.setBackgroundResource(R.mipmap.img_entrance);
            layoutBottom.setBackgroundResource(R.mipmap.img_entrance_use_rules1);
        } else if (indexNew.getCouponsType() == 9) {//通用券
            layoutTop.setBackgroundResource(R.mipmap.img_tongbao_stamps);
            layoutBottom.setBackgroundResource(R.mipmap.img_tongbao_stamps_use_rules);
        } else if (indexNew.getCouponsType() == 10) {
            layoutTop.setBackgroundResource(R.mipmap.img_tongbao_stamps);
            layoutBottom.setBackgroundResource(R.mipmap.img_tongbao_stamps_use_rules);
        }
    }

    /**
     * Shared handler for the three clickable views; the generated binder's listeners call it with
     * whichever view was tapped.
     */
    @OnClick({R.id.share, R.id.lock_txt, R.id.buy_txt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share://  分享功能
                // The link comes only from constants plus type=1, so it is the same for every
                // coupon; only the coupon's hrName passed alongside it changes.
                new ShareSDKUtil(this).showShare(ActionURL.COMMON_SHARE + Common.RETURNURL_COUPONS + "&type=1", indexNew.getHrName());
                break;
            case R.id.lock_txt://   商家详情
                // Opens the merchant page, passing this coupon's merchantId under the extra name
                // merchantId.
                startActivity(new Intent(mContext, HuoDongDetailNewActivity.class).putExtra("merchantId", indexNew.getMerchantId()));
                break;
            case R.id.buy_txt://   领取优惠券，未登录时先登录
                if (user != null) {
                    receive(indexNew.getHrId());
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
        }
    }

    //领取券包优惠券
    private void receive(String hrId) {
        // Sends the coupon's hrId and the player's ID; user is non-null here only because onClick
        // checks it before calling receive.
        RequestParams params = new RequestParams();
        params.put("hrId", hrId);
        params.put("playerId", user.getPlayerId());
        HttpUtil.post(mContext, ActionURL.RECEIVECOUPONS, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                showToast("请求失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A success callback with any status other than 200 shows nothing here, unlike
                // activityRecord, which shows a toast in that case.
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        int status = jsonObject.optInt("status");
                        String msg = jsonObject.optString("errMsg");
                        if (status == 0) {
                            String str = "";
                            // Type 9 gets its own message, and every other type gets the general
                            // coupon message.
                            if (indexNew.getCouponsType() == 9) {
                                str = "通用券领取成功~\n领取后兑换成通用券余额";
                            } else {
                                str = "优惠券领取成功~\n请在”我的券包“查看和使用";
                            }
                            // The positive button opens QuanActivityNew, and the negative button
                            // is given no listener.
                            new UnifiedDialog(mContext)
                                    .setMsg(str)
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

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the user again here means that after returning from LoginActivity the next claim
        // tap sees the new login without recreating the activity.
        user = MyApplication.getInstance().getUser_2();
    }
}
