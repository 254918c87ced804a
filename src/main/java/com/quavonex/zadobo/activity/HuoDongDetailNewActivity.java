/*
 * Shows a merchant's detail page: merchant info, a featured coupon, a short list of recommended
 * coupons, and the flows to claim a free coupon or buy a flash-sale one. onCreate binds the views,
 * starts location, sends the detail request handled by DetailHandler and loads one page of
 * recommendations. DetailHandler fills merchantDetail and listPicUrl and passes the first coupon
 * to setRecommendInfo, which stores hrId, couponType and isActivityType for the buy button. Buying
 * opens a payment dialog that sets payWay, then submitOrder creates an order and submit dispatches
 * by payWay. Results come back through an Alipay callback, onActivityResult, a broadcast receiver
 * or the balance-payment handler.
 */
package com.quavonex.zadobo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.HeadLine;
import com.quavonex.zadobo.model.IndexNew;
import com.quavonex.zadobo.model.MerchantListDetail;
import com.quavonex.zadobo.model.Pic;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.picture.ShowOriginPicActivity;
import com.quavonex.zadobo.util.DensityUtil;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.Location;
import com.quavonex.zadobo.util.MD5Util;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.util.ShareSDKUtil;
import com.quavonex.zadobo.util.StringUtils;
import com.quavonex.zadobo.util.UserUtil;
import com.quavonex.zadobo.view.MarqueeButton;
import com.quavonex.zadobo.view.PayDialog;
import com.quavonex.zadobo.view.dialog.PaymentDialog;
import com.quavonex.zadobo.view.dialog.UnifiedDialog;
import com.quavonex.zadobo.widget.AutoScaleTextView;
import com.quavonex.zadobo.widget.CustomerScrollView;
import com.quavonex.zadobo.widget.FlashView;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pay.alipay.AliPayUtil;
import pay.alipay.UPMPUtil;
import pay.weixin.WeiXinUtil;

import pl.droidsonroids.gif.GifImageView;

/**
 * 商品活动详情
 */

public class HuoDongDetailNewActivity extends BaseActivity {
    /**
     * Broadcast action registered only for WeChat payment in submit(). mBroadcastReceiver treats
     * an int extra "success" equal to 1 as a completed purchase.
     */
    public static final String ACTION_NAME = "sell_success";
    /**
     * Intent extra key holding the merchant id. initView reads it into id, and it is sent as
     * "merchantId" to the server and to other screens.
     */
    public static final String ID = "merchantId";

    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.share)
    ImageView share;
    @Bind(R.id.merchantNameBold_txt)
    TextView merchantNameTxt;
    @Bind(R.id.merchantName_txt)
    TextView merchantNameCouponTxt;
    @Bind(R.id.isShop)
    ImageView isShop;
    @Bind(R.id.favorable)
    ImageView favorable;
    @Bind(R.id.img)
    ImageView img;
    @Bind(R.id.name_txt)
    TextView nameTxt;
    @Bind(R.id.current_price_txt)
    TextView moneyTxt1;
    @Bind(R.id.price_txt)
    TextView moneyTxt;
    @Bind(R.id.buy_txt)
    TextView buyTxt;
    @Bind(R.id.coupon_more)
    TextView couponMore;
    @Bind(R.id.iv_phone)
    ImageView ivPhone;
    /**
     * Shows the merchant address; clicking opens a route from the current coordinates to the
     * merchant.
     */
    @Bind(R.id.btn_location)
    MarqueeButton btnLocation;
    @Bind(R.id.introduce_txt)
    TextView introduceTxt;
    /**
     * Picture carousel filled from listPicUrl in setDate; tapping a picture opens the full image
     * viewer.
     */
    @Bind(R.id.img_logo)
    FlashView imgLogo;
    @Bind(R.id.detail_txt)
    TextView detailTxt;
    @Bind(R.id.frame)
    FrameLayout frame;
    @Bind(R.id.public_txt)
    TextView publicTxt;
    @Bind(R.id.activity_txt)
    TextView activityTxt;
    @Bind(R.id.shop_txt)
    TextView shopTxt;
    @Bind(R.id.pingjia_sum)
    TextView pingjiaSum;
    @Bind(R.id.pingjia_ratingBar)
    RatingBar pingjiaRatingBar;
    @Bind(R.id.lock_all)
    TextView lockAll;
    @Bind(R.id.layout_pingjia)
    LinearLayout layoutPingjia;
    @Bind(R.id.remomed_layout)
    LinearLayout remomedLayout;
    @Bind(R.id.merchant_txt)
    TextView merchantTxt;
    @Bind(R.id.sv_detail)
    CustomerScrollView svDetail;
    @Bind(R.id.submit)
    Button submit;
    @Bind(R.id.coupon_layout)
    LinearLayout couponLayout;
    @Bind(R.id.coupon_layout_no)
    LinearLayout couponLayoutNo;
    @Bind(R.id.isMember)
    LinearLayout isMember;
    @Bind(R.id.value)
    TextView value;
    @Bind(R.id.rule_txt)
    TextView ruleTxt;
    @Bind(R.id.refreshBtn)
    Button refreshBtn;
    @Bind(R.id.view_load_fail)
    LinearLayout loadFailLayout;
    @Bind(R.id.load_iv)
    ImageView loadIv;
    @Bind(R.id.view_loading)
    LinearLayout loadingLayout;

    /**
     * Top half of the featured coupon card. setRecommendInfo sets its height to layoutBottom's
     * measured height so the two halves line up.
     */
    @Bind(R.id.layout)
    ImageView ivNoTop;
    @Bind(R.id.layoutBottom)
    LinearLayout layoutBottom;
    @Bind(R.id.coupon_type)
    TextView couponType2;//优惠券类型2
    @Bind(R.id.coupon_type1)
    TextView couponType1;//优惠券类型1
    @Bind(R.id.other_coupon)
    LinearLayout otherCoupon;
    @Bind(R.id.sale_number)
    TextView saleTxt;
    @Bind(R.id.tv_browseNum)
    TextView tvBrowseNum;

    /**
     * A SeekBar used only as a read-only gauge. setRecommendInfo installs a touch listener that
     * consumes every touch, so the user cannot drag it.
     */
    @Bind(R.id.progressbar_pb)
    SeekBar progressbarPb;
    /**
     * Tapping this opens the merchant's shop web page for a logged-in user, with the session token
     * in the URL.
     */
    @Bind(R.id.imgUrl)
    GifImageView imgUrl;
    @Bind(R.id.isMerchantMsg)
    TextView isMerchantMsg;
    @Bind(R.id.layoutMerchantMsg)
    LinearLayout layoutMerchantMsg;

    /**
     * Frame animation on loadIv, started in initView while the detail request is pending.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Null until DetailHandler parses a non-empty "merchantInfo". submit, btn_location and share
     * check it before use; iv_phone relies on its try block.
     */
    private MerchantListDetail merchantDetail;

    /**
     * Merchant id from the launching intent. It is used in the detail request, the coupon-list and
     * comment-list intents and the shop URL.
     */
    String id;
    /**
     * Id of the featured coupon, set at the end of setRecommendInfo. receive and submitOrder send
     * it; it stays null until a coupon has been shown.
     */
    String hrId;
    /**
     * Reloaded from the application object in every onResume. Null means not logged in, and the
     * guarded click paths open LoginActivity instead.
     */
    private User user;
    Location location;

    /**
     * Captured in loadData and sent as the start point of the map route; the coordinate stored
     * here is read only there and in the route intent.
     */
    double longitude;//经度
    double latitude;//纬度
    /**
     * Visibility state of the merchant-message panel. false means the panel is showing, so the
     * first click hides it and shows the down arrow.
     */
    boolean isOutIn = false;
    /**
     * Stays 0 until setRecommendInfo runs. With 0, a logged-in click on buy_txt does nothing.
     */
    int isActivityType = 0;//1=免费领取、2=抢购

    public static final int PAY_ALI = 2;
    public static final int PAY_UNION = 3;
    public static final int PAY_WEIXIN = 4;
    public static final int PAY_XIAOFEI = 5;
    /**
     * Starts as balance payment and keeps the last method picked in the payment dialog, even
     * across dialog openings. submit() dispatches on it, and onResume refreshes the user only
     * while it is PAY_XIAOFEI.
     */
    int payWay = PAY_XIAOFEI;
    /**
     * Prevents registering mBroadcastReceiver twice for repeated WeChat payments. The submit click
     * resets it after unregistering.
     */
    private boolean receiverRegistered;
    /**
     * Created in buyCoupon. The success paths (Alipay callback, UnionPay result, balance payment,
     * WeChat broadcast) dismiss it.
     */
    PaymentDialog paymentDialog;
    ProgressDialog dialog;
    /**
     * Set by submitOrder from the order-creation response. Both orderId and money must be
     * non-empty before submit() runs; the payment calls then use orderId.
     */
    private String orderId;
    private String money;
    PayDialog payDialog;
    /**
     * Progress dialog shown while a balance payment is in flight; payByXiaoFei.onFinish dismisses
     * it.
     */
    ProgressDialog pro;
    /**
     * Coupon type of the featured coupon, saved by setRecommendInfo. receive uses 9 to pick its
     * success message.
     */
    int couponType;//优惠券类型
    /**
     * Carousel pictures. DetailHandler adds three per shop-info entry, and setDate adds one empty
     * Pic when the list is empty so the carousel has an item.
     */
    List<Pic> listPicUrl = new ArrayList<Pic>();
    /**
     * Present price, saved only when the featured coupon is a flash sale (activity type 2).
     */
    private String couponMoney;//现价

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. Views must be bound before initView touches loadIv, and initView
        // must set id and location before loadData reads them. loadRecommend runs its own request
        // alongside the detail request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huodong_detail_new);
        ButterKnife.bind(this);
        initView();
        loadData();
        loadRecommend(1);

    }

    /**
     * Takes the shared Location from the application object and starts it; loadData and
     * loadRecommend read their coordinates from it right after. Also starts the loading animation
     * and reads the merchant id.
     */
    private void initView() {
        location = MyApplication.getInstance().getLocation();
        location.start();
        // getDrawable is cast to AnimationDrawable, so load_and_refresh_anim must be an
        // animation-list drawable or this line throws.
        loadIv.setImageResource(R.drawable.load_and_refresh_anim);
        animationDrawable = (AnimationDrawable) loadIv.getDrawable();
        animationDrawable.start();
        id = getIntent().getStringExtra(ID);
    }

    /**
     * Also run by the refresh button. It shows the loading panel and hides the failure panel
     * before posting; DetailHandler switches them back according to the outcome.
     */
    private void loadData() {
        loadFailLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        // Coordinates are read at request time and kept in fields, so the map route later starts
        // from the position sent with this request.
        longitude = location.getLongitude();
        latitude = location.getLatitude();

        RequestParams params = new RequestParams();
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("merchantId", id);
        MyLog.e(ActionURL.BENEFITDETAIL + "?" + params.toString());
        HttpUtil.post(mContext, ActionURL.BENEFITDETAIL, params, new DetailHandler());
    }

    /**
     * Fills the merchant part of the page from merchantDetail and listPicUrl. DetailHandler calls
     * it last on a successful response; when merchantDetail is null it changes nothing.
     */
    public void setDate() {
        if (merchantDetail != null) {
            // An empty Pic stands in when no shop pictures arrived. The click handler below checks
            // the first entry's image, so it then shows the no-image toast instead of opening the
            // viewer.
            if (listPicUrl.size() == 0) {
                listPicUrl.add(new Pic());
            }
            imgLogo.setData(listPicUrl);
            imgLogo.setClickInterFace(new FlashView.clickInterFace() {
                @Override
                public void onClick(Pic pic) {
                    ArrayList<String> imageUrlList = new ArrayList<String>();
                    if (!TextUtils.isEmpty(listPicUrl.get(0).getImg())) {
                        for (int i = 0; i < listPicUrl.size(); i++) {
                            imageUrlList.add(listPicUrl.get(i).getImg());
                        }
                        ShowOriginPicActivity.navigateTo((Activity) mContext, imageUrlList);
                    } else {
                        showToast("此商品暂无图片信息");
                    }

                }
            });

            merchantNameTxt.setText(merchantDetail.getName());
            btnLocation.setText(merchantDetail.getAddress());
            pingjiaRatingBar.setRating(merchantDetail.getStarAvg());
            introduceTxt.setText(merchantDetail.getSummary());
            // Only 0 hides and 1 shows the shop badge; any other value leaves the layout's
            // visibility as it was.
            if (merchantDetail.getIsShop() == 0) {
                isShop.setVisibility(View.GONE);
            } else if (merchantDetail.getIsShop() == 1) {
                isShop.setVisibility(View.VISIBLE);
            }

            // The test is inverted compared with the others: favorable 1 hides the icon, and every
            // other value shows it.
            if (merchantDetail.getFavorable() == 1) {
                favorable.setVisibility(View.GONE);
            } else {
                favorable.setVisibility(View.VISIBLE);
            }
            if (merchantDetail.getIsMember() == 1) {
                isMember.setVisibility(View.VISIBLE);
            } else {
                isMember.setVisibility(View.GONE);
            }
            // The shop, public-account and activity links are shown only when their URL is
            // non-empty. Their click cases open that URL with no further check.
            if (!TextUtils.isEmpty(merchantDetail.getDianpuUrl())) {
                shopTxt.setVisibility(View.VISIBLE);
            } else {
                shopTxt.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(merchantDetail.getWeixinUrl())) {
                publicTxt.setVisibility(View.VISIBLE);
            } else {
                publicTxt.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(merchantDetail.getHuodongUrl())) {
                activityTxt.setVisibility(View.VISIBLE);
            } else {
                activityTxt.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Fills the featured coupon card from list.get(index), then saves hrId and couponType for the
     * claim/buy flow. isActivityType is set in the branch below. An out-of-range index or a
     * non-numeric original price throws before hrId is saved, leaving the previous values.
     */
    private void setRecommendInfo(final List<IndexNew> list, int index) {
        final IndexNew indexNew = list.get(index);
        String orignPriceString = null;
        String discountString = null;

        // Measures layoutBottom with no size limit to get its natural height, then gives ivNoTop
        // that height so the top image matches the bottom strip.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        layoutBottom.measure(width, height);
        int itemHeight = layoutBottom.getMeasuredHeight();
        ViewGroup.LayoutParams layoutParams = ivNoTop.getLayoutParams();
        layoutParams.height = itemHeight;
        ivNoTop.setLayoutParams(layoutParams);

        // Activity type 2 is a flash sale and shows both prices. Every other value, not only 1, is
        // treated as a free claim and stores isActivityType = 1.
        if (indexNew.getIsActivityType() == 2) {
            orignPriceString = "¥" + indexNew.getPresentPrice();
            discountString = "¥" + indexNew.getOriginalPrice();
            buyTxt.setText("立即抢购");
            isActivityType = 2;
            couponMoney = indexNew.getPresentPrice();
            moneyTxt1.setVisibility(View.VISIBLE);
            img.setVisibility(View.VISIBLE);
            otherCoupon.setVisibility(View.GONE);
            value.setVisibility(View.VISIBLE);
            moneyTxt.setVisibility(View.VISIBLE);
            ivNoTop.setBackgroundResource(R.mipmap.img_vourchers_top);
            layoutBottom.setBackgroundResource(R.mipmap.img_vourchers_buttom);
        } else {
            discountString = "¥" + indexNew.getOriginalPrice();
            moneyTxt1.setVisibility(View.GONE);
            buyTxt.setText("免费领取");
            isActivityType = 1;
            img.setVisibility(View.GONE);
            otherCoupon.setVisibility(View.VISIBLE);
            ivNoTop.setBackgroundResource(R.mipmap.img_vourchers_free);
            // In the free branch, coupon types 1 to 9 each choose a colored bottom strip. Types 4
            // and 6 share yellow, 2 and 8 share orange, and other values leave the layout
            // background.
            if (indexNew.getCouponsType() == 1) {//折扣券
                layoutBottom.setBackgroundResource(R.mipmap.btn_coupon_free_to_receive_brown);
            } else if (indexNew.getCouponsType() == 2) {
                layoutBottom.setBackgroundResource(R.mipmap.btn_coupon_free_to_receive_orange);
            } else if (indexNew.getCouponsType() == 3) {
                layoutBottom.setBackgroundResource(R.mipmap.btn_coupon_free_to_receive_green);
            } else if (indexNew.getCouponsType() == 4) {//购物券
                layoutBottom.setBackgroundResource(R.mipmap.btn_coupon_free_to_receive_yellow);
            } else if (indexNew.getCouponsType() == 5) {//福利券
                layoutBottom.setBackgroundResource(R.mipmap.btn_coupon_free_to_receive_blue);
            } else if (indexNew.getCouponsType() == 6) {//代金券
                layoutBottom.setBackgroundResource(R.mipmap.btn_coupon_free_to_receive_yellow);
            } else if (indexNew.getCouponsType() == 7) {
                layoutBottom.setBackgroundResource(R.mipmap.btn_coupon_free_to_receive_green2);
            } else if (indexNew.getCouponsType() == 8) {
                layoutBottom.setBackgroundResource(R.mipmap.btn_coupon_free_to_receive_orange);
            } else if (indexNew.getCouponsType() == 9) {//通用券
                layoutBottom.setBackgroundResource(R.mipmap.btn_coupon_free_to_receive_purple);

            }
            value.setVisibility(View.GONE);
            moneyTxt.setVisibility(View.GONE);
        }
        // Runs after the branch above and overrides its visibility choices. Types 3, 7 and 8 show
        // the picture and price; all others show the text panel. For example, a flash sale with
        // coupon type 1 first shows img at the type-2 branch, then hides it here.
        if (indexNew.getCouponsType() == 3 || indexNew.getCouponsType() == 7 || indexNew.getCouponsType() == 8) {
            img.setVisibility(View.VISIBLE);
            otherCoupon.setVisibility(View.GONE);
            value.setVisibility(View.VISIBLE);
            moneyTxt.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.GONE);
            otherCoupon.setVisibility(View.VISIBLE);
            value.setVisibility(View.GONE);
            moneyTxt.setVisibility(View.GONE);
        }
        couponType2.setTextSize(15);
        // Splits the coupon name at each "元" and puts every piece back with "元\n". For example,
        // "满100元减20元" splits into "满100" and "减20" and becomes "满100元\n减20元\n". Trailing empty
        // pieces are dropped by split, and a name without "元" still gets one "元\n" appended.
        String[] strings1 = indexNew.getHrName().split("元");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < strings1.length; i++) {
            sb.append(strings1[i] + "元\n");
        }
        DecimalFormat df = new DecimalFormat("0.0");
        // The original price is taken as a fraction and multiplied by 10 to get a discount figure,
        // for example 0.85 gives 8.5. A value that is not numeric throws NumberFormatException
        // here.
        double d = Double.parseDouble(indexNew.getOriginalPrice() + "") * 10;
        Spannable spannable8 = null;
        // When StringUtils.isIntegerForDouble accepts d, the digits are shown whole, for example
        // "8折". Otherwise one decimal place is kept, for example "8.5折".
        if (StringUtils.isIntegerForDouble(d)) {
            String discount = (int) d + "折";
            spannable8 = new SpannableString(discount);
            // The digits are shown at 40dp and the trailing "折" at 15dp. For "8折" that is spans
            // [0,1) and [1,2).
            spannable8.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 40)), 0, discount.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable8.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 15)), discount.length() - 1, discount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            String discount = df.format(d) + "折";
            spannable8 = new SpannableString(discount);
            // The separator is taken from df itself, so the search matches whatever symbol the
            // locale formatting produced. For "8.5折" the spans are [0,1) at 40dp, [1,3) at 25dp
            // and [3,4) at 15dp. The middle span starts at index 1, so it begins exactly at the
            // separator only when one digit comes before it.
            spannable8.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 40)), 0, discount.lastIndexOf(df.getDecimalFormatSymbols().getDecimalSeparator()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable8.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 25)), 1, discount.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable8.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 15)), discount.length() - 1, discount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        // Enlarges everything after the "¥" sign to 26dp. This text is used for the amount-style
        // coupon types 4, 5, 6 and 9.
        Spannable spannable82 = new SpannableString(discountString);
        spannable82.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 26)), 1, discountString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Chooses the side panel's color, big text and label by coupon type. Types 3, 7 and 8 set
        // nothing here because the block above hid that panel for them.
        if (indexNew.getCouponsType() == 1) {
            otherCoupon.setBackgroundResource(R.color.color1);
            couponType2.setText(spannable8);
            couponType1.setText("折扣券");
        } else if (indexNew.getCouponsType() == 2) {
            otherCoupon.setBackgroundResource(R.color.color2);
            couponType2.setTextSize(40);
            couponType2.setText("减");
            couponType1.setText(sb.toString());
        } else if (indexNew.getCouponsType() == 4) {
            otherCoupon.setBackgroundResource(R.color.color4);
            couponType2.setText(spannable82);
            couponType1.setText("购物券");
        } else if (indexNew.getCouponsType() == 6) {
            otherCoupon.setBackgroundResource(R.color.color4);
            couponType2.setText(spannable82);
            couponType1.setText("代金券");
        } else if (indexNew.getCouponsType() == 5) {
            otherCoupon.setBackgroundResource(R.color.color5);
            couponType2.setText(spannable82);
            couponType1.setText("福利券");
        } else if (indexNew.getCouponsType() == 9) {
            otherCoupon.setBackgroundResource(R.color.color6);
            couponType2.setText(spannable82);
            couponType1.setText("通用券");
        }
        Picasso.with(mContext)
                .load(ActionURL.URL_IMAGE + indexNew.getImgUrl())
                .error(R.mipmap.default_item1)
                .placeholder(R.mipmap.default_item1).into(img);
        nameTxt.setText(indexNew.getHrName());
        merchantNameTxt.setText(indexNew.getmName());
        merchantNameCouponTxt.setText(indexNew.getmName());
        ruleTxt.setText(indexNew.getRegular());
        // Used count is total minus remaining. For example, 100 issued with 40 left gives "已用60张".
        saleTxt.setText("已用" + (indexNew.getSumNumber() - indexNew.getExistingNumber()) + "张");

        // The gauge's max is the total and its position is the remaining count, so it shrinks as
        // coupons are used. The values are cast to int.
        progressbarPb.setMax((int) indexNew.getSumNumber());
        progressbarPb.setProgress((int) indexNew.getExistingNumber());
        progressbarPb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // An empty browse count is shown as zero.
        if (!TextUtils.isEmpty(indexNew.getBrowseNum())) {
            tvBrowseNum.setText("浏览" + indexNew.getBrowseNum() + "次");
        } else {
            tvBrowseNum.setText("浏览0次");
        }

        // Only flash sales set orignPriceString. lastIndexOf("") returns the string length, so the
        // span runs from after "¥" to the end. For example, "¥19.9" gets [1,5) at 22dp.
        if (orignPriceString != null) {
            Spannable spannable = new SpannableString(orignPriceString);
            spannable.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 22)), 1, orignPriceString.lastIndexOf(""), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            moneyTxt1.setText(spannable);
        }

        // discountString is set in both branches, so the original price is always written to
        // moneyTxt, even where it is hidden.
        Spannable spannable2 = new SpannableString(discountString);
        spannable2.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 14)), 1, discountString.lastIndexOf(""), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        moneyTxt.setText(spannable2);
        hrId = indexNew.getHrId();
        couponType = indexNew.getCouponsType();
    }

    /**
     * 加载推荐
     */
    private void loadRecommend(final int page) {
        final double longitude = location.getLongitude();
        final double latitude = location.getLatitude();

        RequestParams params = new RequestParams();
        params.put("pageSize", 2);
        params.put("pageNum", page);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("name", "");
        params.put("homeType", 2);

        MyLog.e(ActionURL.INDEXQUAN + "?" + params.toString());
        HttpUtil.post(mContext, ActionURL.INDEXQUAN, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast("请求失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                if (statusCode == 200) {
                    try {
                        JSONObject rootJson = new JSONObject(result);
                        int status = rootJson.optInt("status");
                        String errMsg = rootJson.optString("errMsg");

                        // Status 0 means success; any other status shows the server's errMsg.
                        if (status == 0) {
                            JSONObject e = rootJson.optJSONObject("result");
                            List<IndexNew> listIndex = new ArrayList<IndexNew>();

                            JSONArray array = e.optJSONArray("list");
                            // Each item is added to listIndex before recommendlayout(listIndex, i)
                            // reads it back by index, so i is always valid.
                            for (int i = 0; i < array.length(); i++) {
                                Object IItem = array.get(i);
                                IndexNew listNew = JsonUtil.fromJson(IItem.toString().trim(), IndexNew.class);
                                listIndex.add(listNew);

                                remomedLayout.addView(recommendlayout(listIndex, i));
                            }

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

    /**
     * 生成推荐券视图
     */
    private View recommendlayout(final List<IndexNew> listIndex, int index) {
        final IndexNew indexNew = listIndex.get(index);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.item_recommend, null);
        CouponViewHolder holder = new CouponViewHolder();
        holder.img = (ImageView) view.findViewById(R.id.img);
        holder.decTxt = (TextView) view.findViewById(R.id.dec_txt);
        holder.nameTxt = (TextView) view.findViewById(R.id.name_txt);
        holder.nameTxt1 = (TextView) view.findViewById(R.id.name_txt1);
        holder.dateTxt = (TextView) view.findViewById(R.id.date_txt);
        holder.currentMoneyTxt = (AutoScaleTextView) view.findViewById(R.id.money_txt);
        holder.orgMoneyTxt = (AutoScaleTextView) view.findViewById(R.id.money_txt1);
        holder.codeTxt = (TextView) view.findViewById(R.id.code_txt);
        holder.saleTxt = (TextView) view.findViewById(R.id.sale_number);
        holder.merchantNameTxt = (TextView) view.findViewById(R.id.merchantName_txt);
        holder.layout = (ImageView) view.findViewById(R.id.layout);
        holder.value = (TextView) view.findViewById(R.id.value);
        holder.dis = (TextView) view.findViewById(R.id.dis);
        holder.discount = (TextView) view.findViewById(R.id.discount_txt);

        holder.layoutBottom = (LinearLayout) view.findViewById(R.id.layoutBottom);
        holder.otherCouponLayout = (LinearLayout) view.findViewById(R.id.other_coupon);
        holder.iconType = (ImageView) view.findViewById(R.id.icon_type);
        holder.freeType = (ImageView) view.findViewById(R.id.free_type);

        holder.couponType = (TextView) view.findViewById(R.id.coupon_type);
        holder.couponType1 = (TextView) view.findViewById(R.id.coupon_type1);
        String orignPriceString = null;
        String discountString = null;

        // Same measuring as in setRecommendInfo: the top image gets the natural height of the
        // item's bottom strip.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        holder.layoutBottom.measure(width, height);
        int itemHeight = holder.layoutBottom.getMeasuredHeight();
        ViewGroup.LayoutParams layoutParams = holder.layout.getLayoutParams();
        layoutParams.height = itemHeight;
        holder.layout.setLayoutParams(layoutParams);

        // Flash-sale items hide the "free" badge and icon; every other activity type shows them.
        if (indexNew.getIsActivityType() == 2) {
            holder.layout.setBackgroundResource(R.mipmap.img_vourchers_top);
            holder.freeType.setVisibility(View.GONE);
            holder.iconType.setVisibility(View.GONE);
        } else {
            holder.layout.setBackgroundResource(R.mipmap.img_vourchers_free);
            holder.freeType.setVisibility(View.VISIBLE);
            holder.iconType.setVisibility(View.VISIBLE);
        }
        // Here only coupon types 3 and 8 show the picture and nameTxt; the featured card also
        // includes 7.
        if (indexNew.getCouponsType() == 3 || indexNew.getCouponsType() == 8) {
            holder.img.setVisibility(View.VISIBLE);
            holder.otherCouponLayout.setVisibility(View.GONE);
            holder.nameTxt.setVisibility(View.VISIBLE);
            holder.nameTxt1.setVisibility(View.GONE);
        } else {
            holder.img.setVisibility(View.GONE);
            holder.otherCouponLayout.setVisibility(View.VISIBLE);
            holder.nameTxt1.setVisibility(View.VISIBLE);
            holder.nameTxt.setVisibility(View.GONE);
        }

        // Types 1 and 3 show only the original price. Type 2 shows both prices and hides the
        // discount labels.
        if (indexNew.getIsActivityType() == 1 || indexNew.getIsActivityType() == 3) {
            discountString = "¥" + indexNew.getOriginalPrice();
            holder.orgMoneyTxt.setVisibility(View.GONE);
            holder.value.setVisibility(View.VISIBLE);
            holder.currentMoneyTxt.setVisibility(View.VISIBLE);
            holder.orgMoneyTxt.setText(null);
            holder.currentMoneyTxt.setText(discountString);


        } else if (indexNew.getIsActivityType() == 2) {
            orignPriceString = "¥" + indexNew.getPresentPrice();
            discountString = "¥" + indexNew.getOriginalPrice();
            holder.orgMoneyTxt.setVisibility(View.VISIBLE);
            holder.dis.setVisibility(View.GONE);
            holder.discount.setVisibility(View.GONE);
            holder.value.setVisibility(View.GONE);
            holder.currentMoneyTxt.setVisibility(View.GONE);
        }

        String[] strings1 = indexNew.getHrName().split("元");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < strings1.length; i++) {
            sb.append(strings1[i] + "元\n");
        }

        DecimalFormat df = new DecimalFormat("0.0");
        // Same discount text as the featured card, but larger: 65dp digits, 36dp decimal part,
        // 22dp "折". For example, 0.75 gives "7.5折".
        double d = Double.parseDouble(indexNew.getOriginalPrice() + "") * 10;

        Spannable spannable8 = null;
        if (StringUtils.isIntegerForDouble(d)) {
            String discount = (int) d + "折";
            spannable8 = new SpannableString(discount);
            spannable8.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 65)), 0, discount.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable8.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 22)), discount.length() - 1, discount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            String discount = df.format(d) + "折";
            spannable8 = new SpannableString(discount);
            spannable8.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 65)), 0, discount.lastIndexOf(df.getDecimalFormatSymbols().getDecimalSeparator()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable8.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 36)), 1, discount.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable8.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 22)), discount.length() - 1, discount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        Spannable spannable82 = new SpannableString(discountString);
        spannable82.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 26)), 1, discountString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.couponType.setTextSize(15);
        if (indexNew.getCouponsType() == 1) {
            holder.otherCouponLayout.setBackgroundResource(R.color.color1);
            holder.freeType.setImageResource(R.mipmap.icon_free_brown);
            holder.iconType.setImageResource(R.mipmap.btn_free_to_receive_brown);
            holder.couponType.setText(spannable8);
            holder.couponType1.setText("折扣券");

        } else if (indexNew.getCouponsType() == 2) {
            holder.otherCouponLayout.setBackgroundResource(R.color.color2);
            holder.freeType.setImageResource(R.mipmap.icon_free_orange);
            holder.iconType.setImageResource(R.mipmap.btn_free_to_receive_orange);
            holder.couponType.setTextSize(40);
            holder.couponType.setText("减");
            holder.couponType1.setText(sb.toString());
        } else if (indexNew.getCouponsType() == 3 || indexNew.getCouponsType() == 8) {
            holder.freeType.setImageResource(R.mipmap.icon_free_green);
            holder.iconType.setImageResource(R.mipmap.btn_free_to_receive_green);
        } else if (indexNew.getCouponsType() == 6 || indexNew.getCouponsType() == 4) {
            holder.otherCouponLayout.setBackgroundResource(R.color.color4);
            holder.freeType.setImageResource(R.mipmap.icon_free_yellow);
            holder.iconType.setImageResource(R.mipmap.btn_free_to_receive_yellow);
            holder.couponType.setText(spannable82);
            holder.couponType1.setText(indexNew.getCouponsType() == 4 ? "购物券" : "代金券");
        } else if (indexNew.getCouponsType() == 5) {
            holder.otherCouponLayout.setBackgroundResource(R.color.color5);
            holder.freeType.setImageResource(R.mipmap.icon_free_blue);
            holder.iconType.setImageResource(R.mipmap.btn_free_to_receive_blue);
            holder.couponType.setText(spannable82);
            holder.couponType1.setText("福利券");
        } else if (indexNew.getCouponsType() == 9) {
            holder.otherCouponLayout.setBackgroundResource(R.color.color6);
            holder.freeType.setImageResource(R.mipmap.icon_free_purple);
            holder.iconType.setImageResource(R.mipmap.btn_free_to_receive_purple);
            holder.couponType.setText(spannable82);
            holder.couponType1.setText("通用券");
        }

        Picasso.with(mContext)
                .load(ActionURL.URL_IMAGE + indexNew.getImgUrl())
                .error(R.mipmap.default_item1)
                .placeholder(R.mipmap.default_item1)
                .into(holder.img);

        holder.nameTxt.setText(indexNew.getHrName());//优惠券名称
        holder.merchantNameTxt.setText(indexNew.getmName());

        // Set again after the branches. orgMoneyTxt gets the present price, which is null and so
        // shows no text for non-flash items, and currentMoneyTxt gets the original price.
        holder.orgMoneyTxt.setText(orignPriceString);
        holder.currentMoneyTxt.setText(discountString);
        // 保留一位小数
        if (!TextUtils.isEmpty(indexNew.getJuli() + "")) {
            // Distances under 1000 are shown as given with "m". Larger ones are divided by 1000
            // and formatted to one decimal, for example 2340 becomes "2.3km".
            if (indexNew.getJuli() < 1000) {
                holder.decTxt.setText(indexNew.getJuli() + "m");// 距离
            } else {
                DecimalFormat df1 = new DecimalFormat("0.0");
                String s = df1.format(indexNew.getJuli() / 1000.0);
                holder.decTxt.setText(s + "km");// 距离
            }
        }

        // Keeps the first 10 characters of each time string and turns "-" into ".". A string
        // shorter than 10 characters throws here, and loadRecommend's catch logs it.
        holder.dateTxt.setText("有效期:"
                + indexNew.getStartTime().substring(0, 10).replace("-", ".")
                + "-"
                + indexNew.getEndTime().substring(0, 10).replace("-", "."));
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the 10 below each item is not scaled by screen density.
        param.setMargins(0, 0, 0, 10);//set int left, int top, int right, int bottom为子视图的左、上、右、下的边距
        view.setLayoutParams(param);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // putExtra with a model object needs IndexNew to be Serializable or Parcelable.
                startActivity(new Intent(mContext, IndexNewDetailActivity.class)
                        .putExtra("listNew", indexNew));
            }
        });
        return view;
    }

    /**
     * Single click handler for every listed id, reached through the listeners set in the view
     * binder. An id with no case in the switch does nothing.
     */
    @OnClick({R.id.remomed_layout, R.id.submit, R.id.detail_txt, R.id.layout_pingjia, R.id.lock_all,
            R.id.coupon_more, R.id.iv_phone, R.id.merchant_txt, R.id.refreshBtn,
            R.id.btn_location, R.id.share, R.id.shop_txt, R.id.public_txt, R.id.activity_txt, R.id.imgUrl
            , R.id.buy_txt, R.id.isMerchantMsg})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.refreshBtn:
                loadData();
                break;
            case R.id.merchant_txt:
                startActivity(new Intent(mContext, WebActivity.class)
                        .putExtra(WebActivity.URL, ActionURL.URL_IMG_CODE + "down/index.htm")
                        .putExtra(WebActivity.TITLE, "下载生意宝典"));
                break;
            case R.id.iv_phone:
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call. The catch also covers a null merchantDetail or a missing dialer app,
                // printing the message instead of crashing.
                try {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + merchantDetail.getTelephone())));
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
                break;
            case R.id.coupon_more:
                startActivity(new Intent(mContext, MerchantQuanListActivity.class)
                        .putExtra("merchantId", id));
                break;
            // The comment section and its "see all" link both open the merchant's comment list.
            case R.id.layout_pingjia:
            case R.id.lock_all:
                startActivity(new Intent(mContext, MerchantCommentListActivity.class).putExtra("merchantId", id));
                break;
            case R.id.submit:
                if (user != null) {
                    if (merchantDetail != null) {
                        // Unregisters the WeChat payment receiver before leaving for the pay
                        // screen. The catch swallows only the "not registered" case, and resetting
                        // receiverRegistered lets a later WeChat payment register again.
                        if (mBroadcastReceiver != null) {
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
                            receiverRegistered = false;
                        }
                        Intent intent = new Intent(mContext, ForCapturePayActivity.class);
                        intent.putExtra("merchantId", merchantDetail.getId())
                                .putExtra("type", merchantDetail.getType())
                                .putExtra("merchantName", merchantDetail.getName())
                                .putExtra("favorable", merchantDetail.getFavorable());
                        startActivity(intent);

                    }

                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;

            case R.id.btn_location:
                // Nothing happens until the detail response has arrived, because the route's end
                // point comes from merchantDetail.
                if (merchantDetail == null) break;
                startActivity(new Intent(mContext, MapRouteActivity.class)
                        .putExtra("startLat", latitude)
                        .putExtra("startLog", longitude)
                        .putExtra("endLat", merchantDetail.getLatitude())
                        .putExtra("endLog", merchantDetail.getLongitude()));
                break;
            case R.id.share:
                if (merchantDetail == null) break;
                ShareSDKUtil ssdk =new ShareSDKUtil(this);
                // Shares a fixed activity URL under the merchant's name.
                ssdk.showShare(ActionURL.COMMON_SHARE + "/app/activities/toActivityReceive.do&type=1", merchantDetail.getName());
                break;
            case R.id.shop_txt:
                startActivity(new Intent(mContext, ActivityWebDetailActivity.class)
                        .putExtra(ActivityWebDetailActivity.URL, new HeadLine(merchantDetail.getName(), merchantDetail.getDianpuUrl())));
                break;
            case R.id.public_txt:
                startActivity(new Intent(mContext, WebActivity.class)
                        .putExtra(WebActivity.URL, merchantDetail.getWeixinUrl())
                        .putExtra(WebActivity.TITLE, merchantDetail.getName()));
                break;
            case R.id.activity_txt:
                startActivity(new Intent(mContext, WebActivity.class)
                        .putExtra(WebActivity.URL, merchantDetail.getHuodongUrl())
                        .putExtra(WebActivity.TITLE, merchantDetail.getName()));
                break;
            case R.id.imgUrl:
                if (user != null) {
                    // The session token goes into the query string of the shop page URL, next to
                    // the merchant id.
                    String uToken = MyApplication.getInstance().getToken();
                    startActivity(new Intent(mContext, WebShareActivity.class)
                            .putExtra(WebShareActivity.URL, ActionURL.SHOP_INDEX + "?token=" + uToken + "&merchantId=" + id)
                            .putExtra(WebShareActivity.TITLE, "商家店铺"));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;

            case R.id.buy_txt:
                if (user != null) {
                    // 1 claims the featured coupon for free and 2 opens the payment dialog. 0,
                    // meaning no coupon shown yet, does nothing.
                    if (isActivityType == 1) {
                        receive(hrId);
                    } else if (isActivityType == 2) {
                        buyCoupon();
                    }
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));

                }
                break;
            case R.id.isMerchantMsg:
                // isOutIn true means the panel is hidden, so this click shows it with an up arrow;
                // the else branch hides it with a down arrow.
                if (isOutIn) {
                    layoutMerchantMsg.setVisibility(View.VISIBLE);
                    Drawable drawable = getResources().getDrawable(R.mipmap.item_arrow_up);
                    isMerchantMsg.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    isOutIn = false;
                } else {
                    layoutMerchantMsg.setVisibility(View.GONE);
                    Drawable drawable = getResources().getDrawable(R.mipmap.item_arrow_down);
                    isMerchantMsg.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    isOutIn = true;
                }
                break;
        }
    }

    /**
     * 领取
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
            public void onSuccess(int statusCode, Header[] headers, String result) {
                if (statusCode == 200) {
                    try {
                        JSONObject rootJson = new JSONObject(result);
                        int status = rootJson.optInt("status");
                        String errMsg = rootJson.optString("errMsg");

                        if (status == 0) {
                            String msg = "优惠券领取成功~\n请在”我的券包“查看和使用";
                            if (couponType == 9){
                                msg = "通用券领取成功~\n领取后兑换成通用券余额";
                            }
                            new UnifiedDialog(mContext)
                                    .setMsg(msg)
                                    .setPositiveButton("查看券包", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            HuoDongDetailNewActivity.this.startActivity(new Intent(mContext, QuanActivityNew.class));
                                        }
                                    })
                                    .setNegativeButton("返回",null)
                                    .show();

                        } else {
                            showToast(errMsg);
                        }
                    } catch (Exception e) {
                        MyLog.e(e);
                    }
                }
            }
        });
    }

    /**
     * 抢购
     */
    private void buyCoupon() {
        paymentDialog = new PaymentDialog(mContext);
        paymentDialog.setMoney("" + user.getBalance())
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
                        // None of the PAY_ constants is 0, so with the values payWay can take
                        // here, submitOrder always runs.
                        if (payWay == 0) {
                            return;
                        }
                        submitOrder();

                    }
                })
                .show();
    }

    /**
     * 创建订单
     */
    private void submitOrder() {
        RequestParams params = new RequestParams();
        params.put("hrId", hrId);
        params.put("people", 1);
        params.put("playerId", user.getPlayerId());

        MyLog.e(ActionURL.INDEXQUANORDER + "?" + params.toString());
        HttpUtil.post(mContext, ActionURL.INDEXQUANORDER, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast("请求失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                if (statusCode == 200) {

                    try {
                        JSONObject rootJson = null;
                        rootJson = new JSONObject(result);

                        int status = rootJson.optInt("status");
                        String errMsg = rootJson.optString("errMsg");

                        if (status == 0) {
                            JSONObject result1 = rootJson.optJSONObject("result");
                            orderId = result1.optString("orderId");
                            money = result1.optString("money");
                            if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(money)) {
                                showToast("请求失败");
                                return;
                            }
                            submit();
                        } else {
                            showToast(errMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });


    }

    /**
     * 提交
     */
    private void submit() {
        switch (payWay) {
            case PAY_ALI:
                AliPayUtil aliPayUtil = new AliPayUtil(this, 1.0, 1, 2, orderId, null, 1, new AliPayUtil.Callback() {
                    @Override
                    public void onComplete(int state) {
                        if (state == 0) {
                            new UnifiedDialog(mContext)
                                    .setMsg("亲！抢购成功。消费立省，转让能赚。\n请在“我的券包”中查看使用。")
                                    .setPositiveButton("查看券包", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            HuoDongDetailNewActivity.this.startActivity(new Intent(mContext, QuanActivityNew.class));
                                        }
                                    })
                                    .setNegativeButton("返回",null)
                                    .show();
                            paymentDialog.dismiss();
                        }
                    }
                });
                break;
            case PAY_UNION:
                UPMPUtil.pay(this, 1.0, 1, 2, orderId, null, 1, "00");
                break;

            case PAY_WEIXIN:
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ACTION_NAME);
                // The receiver is registered only once while the flag is set, so paying by WeChat
                // again does not register it twice.
                if (!receiverRegistered) {
                    registerReceiver(mBroadcastReceiver, intentFilter);
                    receiverRegistered = true;
                }
                WeiXinUtil weiXinUtil = new WeiXinUtil(this);
                weiXinUtil.pay(1.0, 1, 2, orderId, null, 1);
                break;

            case PAY_XIAOFEI:
                xiaoFeiPay();
                break;

        }

    }

    /**
     * Reloads user on each resume, so returning from LoginActivity makes the buy paths usable. If
     * the user still has no payment code and balance payment is chosen, fresh user data is fetched
     * so that a code set on another screen is picked up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        user = MyApplication.getInstance().getUser_2();
        if (user != null) {
            if (user.getIsPaymentCode() == 0) {
                if (payWay == PAY_XIAOFEI) {
                    updateUser();
                }
            }
        }

    }

    /**
     * Fetches the user again; RefreshUserHandler replaces user and the application's copy only
     * when parsing succeeds. Also called after a balance payment succeeds.
     */
    private void updateUser() {
        RequestParams params = new RequestParams();
        params.put("playerId", user.getPlayerId());
        HttpUtil.post(mContext, ActionURL.UPDATE_USER_INFO, params, new RefreshUserHandler());
    }

    /**
     * Without a payment code, the user is sent to set one and no payment is made; the created
     * order is left as it is. Otherwise a PayDialog collects the password and sends its MD5 hash
     * with the order id.
     */
    private void xiaoFeiPay() {
        if (user.getIsPaymentCode() == 0) {
            startActivity(new Intent(mContext, SetCradPassWordActivity.class));

        } else {
            payDialog = new PayDialog(mContext, new PayDialog.CallBack() {

                @Override
                public void finish(String password) {

                    // Shown before the request and dismissed in payByXiaoFei.onFinish, which runs
                    // after either success or failure.
                    pro = ProgressDialog.show(mContext, "", "支付中...", true, true);

                    RequestParams params = new RequestParams();
                    params.put("playerId", user.getPlayerId());
                    params.put("ordersId", orderId);
                    params.put("paymentCode", MD5Util.getMD5(password));
                    MyLog.e(ActionURL.INDEXQUANORDERPAY);

                    HttpUtil.post(mContext, ActionURL.INDEXQUANORDERPAY, params, new payByXiaoFei());
                    payDialog.dismiss();

                }
            });

            payDialog.show();
        }
    }


    /**
     * Every activity result goes to UPMPUtil without checking requestCode, and super is not
     * called. Only a UnionPay success shows the purchase dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        UPMPUtil.getResultByUPMP(this, data, new UPMPUtil.Listener() {
            @Override
            public void onSuccess() {
                new UnifiedDialog(mContext)
                        .setMsg("亲！抢购成功。消费立省，转让能赚。\n请在“我的券包”中查看使用。")
                        .setPositiveButton("查看券包", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                HuoDongDetailNewActivity.this.startActivity(new Intent(mContext, QuanActivityNew.class));
                            }
                        })
                        .setNegativeButton("返回",null)
                        .show();
                paymentDialog.dismiss();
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
     * Handles the merchant-detail response. On success it parses the merchant, the shop pictures,
     * the featured coupon (recommendInfo first, tyMap as fallback) and the comment count, then
     * calls setDate. An error anywhere is logged and skips the rest, including setDate.
     */
    private class DetailHandler extends TextHttpResponseHandler {

        @Override
        public void onFinish() {
            super.onFinish();

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // A network failure swaps the loading panel for the failure panel, whose refresh
            // button calls loadData again.
            loadingLayout.setVisibility(View.GONE);
            loadFailLayout.setVisibility(View.VISIBLE);
            showToast("请求失败");
        }

        @Override
        public void onSuccess(int i, org.apache.http.Header[] headers, String s) {
            if (i == 200) {
                loadingLayout.setVisibility(View.GONE);
                try {
                    JSONObject rootJson = new JSONObject(s);
                    int status = rootJson.optInt("status");
                    String errMsg = rootJson.optString("errMsg");
                    if (status == 0) {

                        JSONObject e = rootJson.optJSONObject("result");

                        // optString returns "" for a missing key, so merchantDetail is only
                        // replaced when the merchant info is present.
                        String merchantInfo = e.optString("merchantInfo");
                        if (!TextUtils.isEmpty(merchantInfo)) {
                            merchantDetail = JsonUtil.fromJson(merchantInfo, MerchantListDetail.class);


                            String merchantShopInfo = e.optString("merchantShopInfo");
                            if (!TextUtils.isEmpty(merchantShopInfo) && merchantDetail != null) {
                                JSONArray merchantShopInfoArray = new JSONArray(merchantShopInfo);
                                // Each entry overwrites the three picture fields of
                                // merchantDetail, so the last entry wins there, while listPicUrl
                                // gets three pictures per entry. For example, two entries give six
                                // Pics.
                                for (int j = 0; j < merchantShopInfoArray.length(); j++) {
                                    merchantDetail.setFirstImage(merchantShopInfoArray.getJSONObject(j).optString("firstImage"));
                                    merchantDetail.setFirstProduct(merchantShopInfoArray.getJSONObject(j).optString("firstProduct"));
                                    merchantDetail.setTowProduct(merchantShopInfoArray.getJSONObject(j).optString("towProduct"));
                                    listPicUrl.add(new Pic(1, null, merchantShopInfoArray.getJSONObject(j).optString("firstImage")));
                                    listPicUrl.add(new Pic(2, null, merchantShopInfoArray.getJSONObject(j).optString("firstProduct")));
                                    listPicUrl.add(new Pic(3, null, merchantShopInfoArray.getJSONObject(j).optString("towProduct")));
                                }
                            }
                        }


                        JSONObject recommendMapJson = e.optJSONObject("recommendInfo");
                        // optJSONObject returns null when the key is missing, and the next call
                        // then throws. The catch below logs it, and setDate never runs.
                        int count = recommendMapJson.optInt("count");
                        List<IndexNew> listIndex = new ArrayList<IndexNew>();
                        if (count != 0) {
                            couponLayout.setVisibility(View.VISIBLE);
                            JSONArray array = recommendMapJson.getJSONArray("list");
                            for (int j = 0; j < array.length(); j++) {
                                Object IItem = array.get(j);
                                IndexNew listNew = JsonUtil.fromJson(IItem.toString().trim(), IndexNew.class);
                                listIndex.add(listNew);
                                // couponMore is shown only when the server reports more than one
                                // coupon. It is set on every pass of the loop, and the result is
                                // the same each time.
                                if (count > 1) {
                                    couponMore.setVisibility(View.VISIBLE);
                                } else {
                                    couponMore.setVisibility(View.GONE);
                                }
                            }
                            setRecommendInfo(listIndex, 0);
                        } else {
                            // With no recommended coupon, the first coupon from tyMap is featured
                            // instead and couponMore stays hidden. If that list is empty too, the
                            // coupon section is hidden.
                            JSONObject tyMapJson = e.optJSONObject("tyMap");
                            int count2 = tyMapJson.optInt("count");
                            List<IndexNew> listIndex2 = new ArrayList<IndexNew>();
                            JSONArray array2 = tyMapJson.getJSONArray("list");
                            if (count2 != 0) {
                                for (int k = 0; k < array2.length(); k++) {
                                    Object IItem = array2.get(k);
                                    IndexNew listNew = JsonUtil.fromJson(IItem.toString().trim(), IndexNew.class);
                                    listIndex2.add(listNew);
                                }
                                setRecommendInfo(listIndex2, 0);
                                couponMore.setVisibility(View.GONE);
                                couponLayout.setVisibility(View.VISIBLE);
                            } else {
                                couponMore.setVisibility(View.GONE);
                                couponLayout.setVisibility(View.GONE);
                            }
                        }


                        JSONObject commentInfo = e.optJSONObject("commentInfo");
                        int commentCount = commentInfo.optInt("commentCount");
                        // The comment section is shown only for a non-zero count. With zero, only
                        // the "(0)" label is set and the layout keeps its visibility.
                        if (commentCount != 0) {
                            layoutPingjia.setVisibility(View.VISIBLE);
                            pingjiaSum.setText("(" + commentCount + ")");

                        } else {
                            pingjiaSum.setText("(0)");
                        }
                        setDate();

                    } else {
                        showToast(errMsg);
                    }
                } catch (Exception e) {
                    MyLog.e(e);
                }
            } else {
                loadFailLayout.setVisibility(View.VISIBLE);
                showToast("网络请求失败");
            }
        }
    }

    /**
     * Replaces user only on HTTP 200 with status 0 and a non-null parse result, and stores it in
     * the application object too. Failures are ignored.
     */
    private class RefreshUserHandler extends TextHttpResponseHandler {

        @Override
        public void onSuccess(int i, org.apache.http.Header[] headers, String s) {
            try {

                if (i == 200) {
                    if (new JSONObject(s).optInt("status") == 0) {
                        User parsed = UserUtil.parseUser(s);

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
        public void onFailure(int i, org.apache.http.Header[] headers, String s, Throwable throwable) {
        }
    }

    /**
     * Handles the balance-payment response. Status -5 means the account has too little balance;
     * any other non-zero status shows errMsg. On success it shows the purchase dialog, closes the
     * payment dialog and refreshes the user's balance.
     */
    private class payByXiaoFei extends TextHttpResponseHandler {

        @Override
        public void onFinish() {
            super.onFinish();
            pro.dismiss();
        }

        @Override
        public void onFailure(int i, org.apache.http.Header[] headers, String s, Throwable throwable) {
            showToast("支付失败");
        }

        @Override
        public void onSuccess(int i, org.apache.http.Header[] headers, String s) {
            if (i == 200) {
                try {
                    JSONObject rootJson = null;
                    rootJson = new JSONObject(s);

                    int status = rootJson.optInt("status");
                    String errMsg = rootJson.optString("errMsg");

                    if (status != 0) {
                        if (status == -5) {
                            showToast("通用券账户不足，请购买通用券");
                            return;
                        } else {
                            showToast(errMsg);
                            return;
                        }
                    } else {
                        JSONObject resultJson = rootJson.optJSONObject("result");
                        new UnifiedDialog(mContext)
                                .setMsg("亲！抢购成功。消费立省，转让能赚。\n请在“我的券包”中查看使用。")
                                .setPositiveButton("查看券包", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        HuoDongDetailNewActivity.this.startActivity(new Intent(mContext, QuanActivityNew.class));
                                    }
                                })
                                .setNegativeButton("返回",null)
                                .show();
                        paymentDialog.dismiss();
                        updateUser();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Registered only in submit() for WeChat payment. Only the ACTION_NAME action with success ==
     * 1 produces the purchase dialog; any other value is ignored.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_NAME)) {
                int success = intent.getIntExtra("success", 0);

                if (success == 1) {
                    new UnifiedDialog(mContext)
                            .setMsg("亲！抢购成功。消费立省，转让能赚。\n请在“我的券包”中查看使用。")
                            .setPositiveButton("查看券包", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    HuoDongDetailNewActivity.this.startActivity(new Intent(mContext, QuanActivityNew.class));
                                }
                            })
                            .setNegativeButton("返回",null)
                            .show();
                    if (paymentDialog != null) {
                        paymentDialog.dismiss();
                    }
                }

            }
        }

    };

    /**
     * The receiver may never have been registered, so the "not registered" exception is swallowed
     * here. Any other IllegalArgumentException is thrown again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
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
    }

    /**
     * Holds the views of one recommended-coupon item while recommendlayout fills them. A new
     * holder is made for each item and is not kept after the method returns.
     */
    class CouponViewHolder {
        ImageView img;
        TextView decTxt;
        TextView nameTxt;
        TextView dateTxt;
        AutoScaleTextView currentMoneyTxt;
        AutoScaleTextView orgMoneyTxt;
        TextView codeTxt;
        TextView saleTxt;
        TextView merchantNameTxt;
        ImageView layout;
        TextView value;
        TextView dis;
        TextView discount;
        TextView nameTxt1;
        LinearLayout layoutBottom;
        LinearLayout otherCouponLayout;
        ImageView iconType;
        ImageView freeType;
        TextView couponType;
        TextView couponType1;

    }

}
