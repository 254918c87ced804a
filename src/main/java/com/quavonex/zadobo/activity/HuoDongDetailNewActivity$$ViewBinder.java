/*
 * Connects each view field of a HuoDongDetailNewActivity to the view with the matching resource id
 * and routes clicks to that activity's onClick. bind walks the fields in a fixed order, looking up
 * each required view inside source, casting it to the field's type and assigning it to the target.
 * For the clickable ids it also attaches a debouncing listener that forwards the View to
 * target.onClick(View), where one switch on the view id decides the action. unbind later sets
 * every field that bind filled back to null.
 */
package com.quavonex.zadobo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.view.MarqueeButton;
import com.quavonex.zadobo.widget.CustomerScrollView;
import com.quavonex.zadobo.widget.FlashView;

import pl.droidsonroids.gif.GifImageView;

/**
 * Typed on T extends HuoDongDetailNewActivity, so the same binder also serves subclasses. It
 * writes the target's fields directly, which needs them to be non-private and visible from this
 * package; the activity declares them package-private for that reason.
 */
public class HuoDongDetailNewActivity$$ViewBinder<T extends HuoDongDetailNewActivity>
        implements ButterKnife.ViewBinder<T> {

    /**
     * ButterKnife.bind(this) in the activity's onCreate calls this, after setContentView, so the
     * ids can be found in the content view. findRequiredView throws if an id is missing, and
     * castView throws if the view's class does not fit the field. In either case binding stops at
     * that field, and the fields later in the order stay null.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; each castView result goes straight into the target
        // field, so nothing else keeps a reference to it.
        View view;
        // The quoted description only appears in the error thrown when the id is missing or the
        // cast fails. It names the Java field, not the layout id.
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");

        // Descriptions that mention "method 'onClick'" mark the views that get a click listener
        // below as well as a field.
        view = finder.findRequiredView(source, R.id.share, "field 'share' and method 'onClick'");
        target.share = finder.castView(view, R.id.share, "field 'share'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener in this method forwards to the same target.onClick(View), which
                // picks the action by view.getId(). An id that has a listener but no case in that
                // switch does nothing when clicked.
                target.onClick(v);
            }
        });

        // The bold merchant-name view (merchantNameBold_txt) goes into merchantNameTxt, and the
        // next block puts merchantName_txt into merchantNameCouponTxt. Field names and id names
        // differ here, so rename with care.
        view = finder.findRequiredView(source, R.id.merchantNameBold_txt, "field 'merchantNameTxt'");
        target.merchantNameTxt = finder.castView(view, R.id.merchantNameBold_txt, "field 'merchantNameTxt'");

        view = finder.findRequiredView(source, R.id.merchantName_txt, "field 'merchantNameCouponTxt'");
        target.merchantNameCouponTxt = finder.castView(view, R.id.merchantName_txt, "field 'merchantNameCouponTxt'");

        view = finder.findRequiredView(source, R.id.isShop, "field 'isShop'");
        target.isShop = finder.castView(view, R.id.isShop, "field 'isShop'");

        view = finder.findRequiredView(source, R.id.favorable, "field 'favorable'");
        target.favorable = finder.castView(view, R.id.favorable, "field 'favorable'");

        view = finder.findRequiredView(source, R.id.img, "field 'img'");
        target.img = finder.castView(view, R.id.img, "field 'img'");

        view = finder.findRequiredView(source, R.id.name_txt, "field 'nameTxt'");
        target.nameTxt = finder.castView(view, R.id.name_txt, "field 'nameTxt'");

        // current_price_txt is stored as moneyTxt1 and price_txt as moneyTxt. The activity puts
        // the present price in the first and the original price in the second.
        view = finder.findRequiredView(source, R.id.current_price_txt, "field 'moneyTxt1'");
        target.moneyTxt1 = finder.castView(view, R.id.current_price_txt, "field 'moneyTxt1'");

        view = finder.findRequiredView(source, R.id.price_txt, "field 'moneyTxt'");
        target.moneyTxt = finder.castView(view, R.id.price_txt, "field 'moneyTxt'");

        // buy_txt is a TextView used as a button. Its click either claims or buys the featured
        // coupon, depending on state set while the detail response is handled.
        view = finder.findRequiredView(source, R.id.buy_txt, "field 'buyTxt' and method 'onClick'");
        target.buyTxt = finder.castView(view, R.id.buy_txt, "field 'buyTxt'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = finder.findRequiredView(source, R.id.coupon_more, "field 'couponMore' and method 'onClick'");
        target.couponMore = finder.castView(view, R.id.coupon_more, "field 'couponMore'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = finder.findRequiredView(source, R.id.iv_phone, "field 'ivPhone' and method 'onClick'");
        target.ivPhone = finder.castView(view, R.id.iv_phone, "field 'ivPhone'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // btn_location is cast to MarqueeButton, so the layout must declare that class or castView
        // fails.
        view = finder.findRequiredView(source, R.id.btn_location, "field 'btnLocation' and method 'onClick'");
        target.btnLocation = finder.castView(view, R.id.btn_location, "field 'btnLocation'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = finder.findRequiredView(source, R.id.introduce_txt, "field 'introduceTxt'");
        target.introduceTxt = finder.castView(view, R.id.introduce_txt, "field 'introduceTxt'");

        // img_logo must be a FlashView; the activity later feeds it the list of shop pictures.
        view = finder.findRequiredView(source, R.id.img_logo, "field 'imgLogo'");
        target.imgLogo = finder.castView(view, R.id.img_logo, "field 'imgLogo'");

        view = finder.findRequiredView(source, R.id.detail_txt, "field 'detailTxt' and method 'onClick'");
        target.detailTxt = finder.castView(view, R.id.detail_txt, "field 'detailTxt'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = finder.findRequiredView(source, R.id.frame, "field 'frame'");
        target.frame = finder.castView(view, R.id.frame, "field 'frame'");

        view = finder.findRequiredView(source, R.id.public_txt, "field 'publicTxt' and method 'onClick'");
        target.publicTxt = finder.castView(view, R.id.public_txt, "field 'publicTxt'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = finder.findRequiredView(source, R.id.activity_txt, "field 'activityTxt' and method 'onClick'");
        target.activityTxt = finder.castView(view, R.id.activity_txt, "field 'activityTxt'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = finder.findRequiredView(source, R.id.shop_txt, "field 'shopTxt' and method 'onClick'");
        target.shopTxt = finder.castView(view, R.id.shop_txt, "field 'shopTxt'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = finder.findRequiredView(source, R.id.pingjia_sum, "field 'pingjiaSum'");
        target.pingjiaSum = finder.castView(view, R.id.pingjia_sum, "field 'pingjiaSum'");

        view = finder.findRequiredView(source, R.id.pingjia_ratingBar, "field 'pingjiaRatingBar'");
        target.pingjiaRatingBar = finder.castView(view, R.id.pingjia_ratingBar, "field 'pingjiaRatingBar'");

        view = finder.findRequiredView(source, R.id.lock_all, "field 'lockAll' and method 'onClick'");
        target.lockAll = finder.castView(view, R.id.lock_all, "field 'lockAll'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = finder.findRequiredView(source, R.id.layout_pingjia, "field 'layoutPingjia' and method 'onClick'");
        target.layoutPingjia = finder.castView(view, R.id.layout_pingjia, "field 'layoutPingjia'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = finder.findRequiredView(source, R.id.remomed_layout, "field 'remomedLayout' and method 'onClick'");
        target.remomedLayout = finder.castView(view, R.id.remomed_layout, "field 'remomedLayout'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = finder.findRequiredView(source, R.id.merchant_txt, "field 'merchantTxt' and method 'onClick'");
        target.merchantTxt = finder.castView(view, R.id.merchant_txt, "field 'merchantTxt'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // sv_detail must be the CustomerScrollView class named in the field.
        view = finder.findRequiredView(source, R.id.sv_detail, "field 'svDetail'");
        target.svDetail = finder.castView(view, R.id.sv_detail, "field 'svDetail'");

        view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
        target.submit = finder.castView(view, R.id.submit, "field 'submit'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = finder.findRequiredView(source, R.id.coupon_layout, "field 'couponLayout'");
        target.couponLayout = finder.castView(view, R.id.coupon_layout, "field 'couponLayout'");

        view = finder.findRequiredView(source, R.id.coupon_layout_no, "field 'couponLayoutNo'");
        target.couponLayoutNo = finder.castView(view, R.id.coupon_layout_no, "field 'couponLayoutNo'");

        view = finder.findRequiredView(source, R.id.isMember, "field 'isMember'");
        target.isMember = finder.castView(view, R.id.isMember, "field 'isMember'");

        view = finder.findRequiredView(source, R.id.value, "field 'value'");
        target.value = finder.castView(view, R.id.value, "field 'value'");

        view = finder.findRequiredView(source, R.id.rule_txt, "field 'ruleTxt'");
        target.ruleTxt = finder.castView(view, R.id.rule_txt, "field 'ruleTxt'");

        // refreshBtn sits on the load-failure view and re-runs the detail request when clicked.
        view = finder.findRequiredView(source, R.id.refreshBtn, "field 'refreshBtn' and method 'onClick'");
        target.refreshBtn = finder.castView(view, R.id.refreshBtn, "field 'refreshBtn'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // view_load_fail and view_loading are the two status panels that loadData and the detail
        // response handler swap between.
        view = finder.findRequiredView(source, R.id.view_load_fail, "field 'loadFailLayout'");
        target.loadFailLayout = finder.castView(view, R.id.view_load_fail, "field 'loadFailLayout'");

        view = finder.findRequiredView(source, R.id.load_iv, "field 'loadIv'");
        target.loadIv = finder.castView(view, R.id.load_iv, "field 'loadIv'");

        view = finder.findRequiredView(source, R.id.view_loading, "field 'loadingLayout'");
        target.loadingLayout = finder.castView(view, R.id.view_loading, "field 'loadingLayout'");

        // The id R.id.layout is bound to the ImageView field ivNoTop. Its height is later set to
        // match layoutBottom.
        view = finder.findRequiredView(source, R.id.layout, "field 'ivNoTop'");
        target.ivNoTop = finder.castView(view, R.id.layout, "field 'ivNoTop'");

        view = finder.findRequiredView(source, R.id.layoutBottom, "field 'layoutBottom'");
        target.layoutBottom = finder.castView(view, R.id.layoutBottom, "field 'layoutBottom'");

        // coupon_type goes into couponType2 and coupon_type1 into couponType1, so the digit
        // suffixes of the ids and the fields do not line up.
        view = finder.findRequiredView(source, R.id.coupon_type, "field 'couponType2'");
        target.couponType2 = finder.castView(view, R.id.coupon_type, "field 'couponType2'");

        view = finder.findRequiredView(source, R.id.coupon_type1, "field 'couponType1'");
        target.couponType1 = finder.castView(view, R.id.coupon_type1, "field 'couponType1'");

        view = finder.findRequiredView(source, R.id.other_coupon, "field 'otherCoupon'");
        target.otherCoupon = finder.castView(view, R.id.other_coupon, "field 'otherCoupon'");

        // sale_number goes into saleTxt, which shows the used-coupon count.
        view = finder.findRequiredView(source, R.id.sale_number, "field 'saleTxt'");
        target.saleTxt = finder.castView(view, R.id.sale_number, "field 'saleTxt'");

        view = finder.findRequiredView(source, R.id.tv_browseNum, "field 'tvBrowseNum'");
        target.tvBrowseNum = finder.castView(view, R.id.tv_browseNum, "field 'tvBrowseNum'");

        // progressbar_pb has to be a SeekBar (or subclass) because the field is typed SeekBar.
        view = finder.findRequiredView(source, R.id.progressbar_pb, "field 'progressbarPb'");
        target.progressbarPb = finder.castView(view, R.id.progressbar_pb, "field 'progressbarPb'");

        // imgUrl has to be a GifImageView from the android-gif-drawable library.
        view = finder.findRequiredView(source, R.id.imgUrl, "field 'imgUrl' and method 'onClick'");
        target.imgUrl = finder.castView(view, R.id.imgUrl, "field 'imgUrl'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // isMerchantMsg toggles the visibility of layoutMerchantMsg, bound next, so both must be
        // present for the toggle to work.
        view = finder.findRequiredView(source, R.id.isMerchantMsg, "field 'isMerchantMsg' and method 'onClick'");
        target.isMerchantMsg = finder.castView(view, R.id.isMerchantMsg, "field 'isMerchantMsg'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = finder.findRequiredView(source, R.id.layoutMerchantMsg, "field 'layoutMerchantMsg'");
        target.layoutMerchantMsg = finder.castView(view, R.id.layoutMerchantMsg, "field 'layoutMerchantMsg'");
    }

    /**
     * Clears each field that bind assigned, so the activity no longer holds its views through
     * them. The click listeners set in bind stay on the views, and each still captures target.
     */
    @Override
    public void unbind(T target) {
        // Fields are cleared in the same order bind assigned them. Any field added to bind needs a
        // matching line here.
        target.title = null;
        target.share = null;
        target.merchantNameTxt = null;
        target.merchantNameCouponTxt = null;
        target.isShop = null;
        target.favorable = null;
        target.img = null;
        target.nameTxt = null;
        target.moneyTxt1 = null;
        target.moneyTxt = null;
        target.buyTxt = null;
        target.couponMore = null;
        target.ivPhone = null;
        target.btnLocation = null;
        target.introduceTxt = null;
        target.imgLogo = null;
        target.detailTxt = null;
        target.frame = null;
        target.publicTxt = null;
        target.activityTxt = null;
        target.shopTxt = null;
        target.pingjiaSum = null;
        target.pingjiaRatingBar = null;
        target.lockAll = null;
        target.layoutPingjia = null;
        target.remomedLayout = null;
        target.merchantTxt = null;
        target.svDetail = null;
        target.submit = null;
        target.couponLayout = null;
        target.couponLayoutNo = null;
        target.isMember = null;
        target.value = null;
        target.ruleTxt = null;
        target.refreshBtn = null;
        target.loadFailLayout = null;
        target.loadIv = null;
        target.loadingLayout = null;
        target.ivNoTop = null;
        target.layoutBottom = null;
        target.couponType2 = null;
        target.couponType1 = null;
        target.otherCoupon = null;
        target.saleTxt = null;
        target.tvBrowseNum = null;
        target.progressbarPb = null;
        target.imgUrl = null;
        target.isMerchantMsg = null;
        target.layoutMerchantMsg = null;
    }
}
