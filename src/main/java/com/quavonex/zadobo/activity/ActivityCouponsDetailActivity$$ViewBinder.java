/*
 * Connects the view fields of ActivityCouponsDetailActivity to views found in whatever source the
 * finder searches, and routes taps on three of those views to the activity's onClick. bind
 * resolves each ID with findRequiredView, casts the result to the field's declared type and stores
 * it on the target, so it can only run after the layout exists. unbind clears the same 23 fields,
 * one for one with bind.
 */
package com.quavonex.zadobo.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zadobo.R;

/**
 * Sharing the activity's package lets this class write the activity's package-private fields
 * directly, and the bound T lets any subclass of the activity reuse the same code.
 */
public class ActivityCouponsDetailActivity$$ViewBinder<T extends ActivityCouponsDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local holds every lookup in turn, so each listener below attaches to the view found just
    // before it and must be set before the next reassignment.
    View view;
    // findRequiredView fails with an exception when the ID is absent from source, and the quoted
    // text names the field in that error, so a layout missing any one of these IDs stops the whole
    // bind.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    // castView fails in the same way if the view under this ID is not a TextView, so changing a
    // view's type in the layout also requires changing the field's type.
    target.title = finder.<TextView>castView(view, R.id.title, "field 'title'");

    // The description names both the field and onClick because this view also receives a listener
    // below.
    view = finder.findRequiredView(source, R.id.share, "field 'share' and method 'onClick'");
    target.share = finder.<ImageView>castView(view, R.id.share, "field 'share'");
    // DebouncingOnClickListener filters rapid repeat taps before forwarding; all three clickable
    // views call the same target.onClick, which tells them apart by view ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = finder.findRequiredView(source, R.id.qrCodeImage, "field 'qrCodeImage'");
    target.qrCodeImage = finder.<ImageView>castView(view, R.id.qrCodeImage, "field 'qrCodeImage'");

    view = finder.findRequiredView(source, R.id.name_txt, "field 'nameTxt'");
    target.nameTxt = finder.<TextView>castView(view, R.id.name_txt, "field 'nameTxt'");

    view = finder.findRequiredView(source, R.id.current_price, "field 'currentPrice'");
    target.currentPrice = finder.<TextView>castView(view, R.id.current_price, "field 'currentPrice'");

    view = finder.findRequiredView(source, R.id.org_price, "field 'orgPrice'");
    target.orgPrice = finder.<TextView>castView(view, R.id.org_price, "field 'orgPrice'");

    view = finder.findRequiredView(source, R.id.address_txt, "field 'addressTxt'");
    target.addressTxt = finder.<TextView>castView(view, R.id.address_txt, "field 'addressTxt'");

    view = finder.findRequiredView(source, R.id.distance, "field 'distance'");
    target.distance = finder.<TextView>castView(view, R.id.distance, "field 'distance'");

    view = finder.findRequiredView(source, R.id.layoutTop, "field 'layoutTop'");
    target.layoutTop = finder.<LinearLayout>castView(view, R.id.layoutTop, "field 'layoutTop'");

    view = finder.findRequiredView(source, R.id.passed_txt, "field 'passedTxt'");
    target.passedTxt = finder.<TextView>castView(view, R.id.passed_txt, "field 'passedTxt'");

    view = finder.findRequiredView(source, R.id.type_txt, "field 'typeTxt'");
    target.typeTxt = finder.<TextView>castView(view, R.id.type_txt, "field 'typeTxt'");

    view = finder.findRequiredView(source, R.id.lock_txt, "field 'lockTxt' and method 'onClick'");
    target.lockTxt = finder.<TextView>castView(view, R.id.lock_txt, "field 'lockTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = finder.findRequiredView(source, R.id.layoutBottom, "field 'layoutBottom'");
    target.layoutBottom = finder.<LinearLayout>castView(view, R.id.layoutBottom, "field 'layoutBottom'");

    view = finder.findRequiredView(source, R.id.current_price1, "field 'currentPrice1'");
    target.currentPrice1 = finder.<TextView>castView(view, R.id.current_price1, "field 'currentPrice1'");

    view = finder.findRequiredView(source, R.id.org_price1, "field 'orgPrice1'");
    target.orgPrice1 = finder.<TextView>castView(view, R.id.org_price1, "field 'orgPrice1'");

    // This is the third and last view with a listener; buy1Txt further down is bound as a field
    // only, so taps on it reach no handler.
    view = finder.findRequiredView(source, R.id.buy_txt, "field 'buyTxt' and method 'onClick'");
    target.buyTxt = finder.<TextView>castView(view, R.id.buy_txt, "field 'buyTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = finder.findRequiredView(source, R.id.one, "field 'one'");
    target.one = finder.<LinearLayout>castView(view, R.id.one, "field 'one'");

    view = finder.findRequiredView(source, R.id.rule_txt, "field 'ruleTxt'");
    target.ruleTxt = finder.<TextView>castView(view, R.id.rule_txt, "field 'ruleTxt'");

    view = finder.findRequiredView(source, R.id.coupon_type, "field 'couponType'");
    target.couponType = finder.<TextView>castView(view, R.id.coupon_type, "field 'couponType'");

    view = finder.findRequiredView(source, R.id.coupon_type1, "field 'couponType1'");
    target.couponType1 = finder.<TextView>castView(view, R.id.coupon_type1, "field 'couponType1'");

    view = finder.findRequiredView(source, R.id.other_coupon, "field 'otherCoupon'");
    target.otherCoupon = finder.<LinearLayout>castView(view, R.id.other_coupon, "field 'otherCoupon'");

    view = finder.findRequiredView(source, R.id.layout_img_top, "field 'layoutImgTop'");
    target.layoutImgTop = finder.<FrameLayout>castView(view, R.id.layout_img_top, "field 'layoutImgTop'");

    view = finder.findRequiredView(source, R.id.buy1_txt, "field 'buy1Txt'");
    target.buy1Txt = finder.<TextView>castView(view, R.id.buy1_txt, "field 'buy1Txt'");
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared here: the listeners set in bind stay on the views, and the
    // activity must not read any of these fields again until bind runs.
    target.title = null;
    target.share = null;
    target.qrCodeImage = null;
    target.nameTxt = null;
    target.currentPrice = null;
    target.orgPrice = null;
    target.addressTxt = null;
    target.distance = null;
    target.layoutTop = null;
    target.passedTxt = null;
    target.typeTxt = null;
    target.lockTxt = null;
    target.layoutBottom = null;
    target.currentPrice1 = null;
    target.orgPrice1 = null;
    target.buyTxt = null;
    target.one = null;
    target.ruleTxt = null;
    target.couponType = null;
    target.couponType1 = null;
    target.otherCoupon = null;
    target.layoutImgTop = null;
    target.buy1Txt = null;
  }
}
