/*
 * Connects the activity's view fields to the views of its inflated layout and sends clicks on four
 * of those views to the activity's onClick. bind resolves each id against source through the
 * Finder, casts the view to the field's type and stores it on target. unbind later nulls the same
 * twenty-seven fields, so the activity stops holding the views. bind has to run after the layout
 * is in place, or the first required lookup fails.
 */
package com.quavonex.zadobo.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zadobo.R;

/**
 * Generic over T so the same binder can serve the activity or a subclass; it reads and writes
 * target's fields directly, so those fields cannot be private.
 */
public class RecommendRewardDetailActivity$$ViewBinder<T extends com.quavonex.zadobo.activity.RecommendRewardDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // view is reused for each of the four clickable views, which need the raw View both for the
    // field and for attaching the listener.
    View view;
    view = finder.findRequiredView(source, R.id.share, "field 'share' and method 'onClick'");
    target.share = finder.castView(view, R.id.share, "field 'share'");
    // DebouncingOnClickListener drops further clicks until the main thread has handled the current
    // one, so a quick double tap on share reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        // target is final so the anonymous listener can capture it; onClick tells the four views
        // apart by getId.
        target.onClick(p0);
      }
    });
    // Views bound only as fields are looked up and cast in one step; if the view has the wrong
    // type, the string passed to castView names the field.
    target.qrCodeImage = finder.castView((View) finder.findRequiredView(source, R.id.qrCodeImage, "field 'qrCodeImage'"), R.id.qrCodeImage, "field 'qrCodeImage'");
    target.nameTxt = finder.castView((View) finder.findRequiredView(source, R.id.name_txt, "field 'nameTxt'"), R.id.name_txt, "field 'nameTxt'");
    target.currentPrice = finder.castView((View) finder.findRequiredView(source, R.id.current_price, "field 'currentPrice'"), R.id.current_price, "field 'currentPrice'");
    target.orgPrice = finder.castView((View) finder.findRequiredView(source, R.id.org_price, "field 'orgPrice'"), R.id.org_price, "field 'orgPrice'");
    target.addressTxt = finder.castView((View) finder.findRequiredView(source, R.id.address_txt, "field 'addressTxt'"), R.id.address_txt, "field 'addressTxt'");
    target.distance = finder.castView((View) finder.findRequiredView(source, R.id.distance, "field 'distance'"), R.id.distance, "field 'distance'");
    target.passedTxt = finder.castView((View) finder.findRequiredView(source, R.id.passed_txt, "field 'passedTxt'"), R.id.passed_txt, "field 'passedTxt'");
    target.typeTxt = finder.castView((View) finder.findRequiredView(source, R.id.type_txt, "field 'typeTxt'"), R.id.type_txt, "field 'typeTxt'");
    target.title = finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");
    target.currentPrice1 = finder.castView((View) finder.findRequiredView(source, R.id.current_price1, "field 'currentPrice1'"), R.id.current_price1, "field 'currentPrice1'");
    target.orgPrice1 = finder.castView((View) finder.findRequiredView(source, R.id.org_price1, "field 'orgPrice1'"), R.id.org_price1, "field 'orgPrice1'");
    // buy_txt starts claim and purchase requests in the activity's onClick, so the debounced
    // listener also keeps a quick double tap from sending two requests.
    view = finder.findRequiredView(source, R.id.buy_txt, "field 'buyTxt' and method 'onClick'");
    target.buyTxt = finder.castView(view, R.id.buy_txt, "field 'buyTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    target.layoutTop = finder.castView((View) finder.findRequiredView(source, R.id.layoutTop, "field 'layoutTop'"), R.id.layoutTop, "field 'layoutTop'");
    target.layoutBottom = finder.castView((View) finder.findRequiredView(source, R.id.layoutBottom, "field 'layoutBottom'"), R.id.layoutBottom, "field 'layoutBottom'");
    view = finder.findRequiredView(source, R.id.lock_txt, "field 'lockTxt' and method 'onClick'");
    target.lockTxt = finder.castView(view, R.id.lock_txt, "field 'lockTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    target.one = finder.castView((View) finder.findRequiredView(source, R.id.one, "field 'one'"), R.id.one, "field 'one'");
    // receive_txt forwards to the same onClick, which only acts on it when no user is logged in.
    view = finder.findRequiredView(source, R.id.receive_txt, "field 'receiveTxt' and method 'onClick'");
    target.receiveTxt = finder.castView(view, R.id.receive_txt, "field 'receiveTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    target.two = finder.castView((View) finder.findRequiredView(source, R.id.two, "field 'two'"), R.id.two, "field 'two'");
    target.receivePrice1 = finder.castView((View) finder.findRequiredView(source, R.id.receive_price1, "field 'receivePrice1'"), R.id.receive_price1, "field 'receivePrice1'");
    target.iconFree = finder.castView((View) finder.findRequiredView(source, R.id.icon_free, "field 'iconFree'"), R.id.icon_free, "field 'iconFree'");
    target.buy1Txt = finder.castView((View) finder.findRequiredView(source, R.id.buy1_txt, "field 'buy1Txt'"), R.id.buy1_txt, "field 'buy1Txt'");
    target.ruleTxt = finder.castView((View) finder.findRequiredView(source, R.id.rule_txt, "field 'ruleTxt'"), R.id.rule_txt, "field 'ruleTxt'");
    target.couponType = finder.castView((View) finder.findRequiredView(source, R.id.coupon_type, "field 'couponType'"), R.id.coupon_type, "field 'couponType'");
    target.couponType1 = finder.castView((View) finder.findRequiredView(source, R.id.coupon_type1, "field 'couponType1'"), R.id.coupon_type1, "field 'couponType1'");
    target.otherCoupon = finder.castView((View) finder.findRequiredView(source, R.id.other_coupon, "field 'otherCoupon'"), R.id.other_coupon, "field 'otherCoupon'");
    target.layoutImgTop = finder.castView((View) finder.findRequiredView(source, R.id.layout_img_top, "field 'layoutImgTop'"), R.id.layout_img_top, "field 'layoutImgTop'");
  }

  @Override
  public void unbind(T target) {
    target.share = null;
    target.qrCodeImage = null;
    target.nameTxt = null;
    target.currentPrice = null;
    target.orgPrice = null;
    target.addressTxt = null;
    target.distance = null;
    target.passedTxt = null;
    target.typeTxt = null;
    target.title = null;
    target.currentPrice1 = null;
    target.orgPrice1 = null;
    target.buyTxt = null;
    target.layoutTop = null;
    target.layoutBottom = null;
    target.lockTxt = null;
    target.one = null;
    target.receiveTxt = null;
    target.two = null;
    target.receivePrice1 = null;
    target.iconFree = null;
    target.buy1Txt = null;
    target.ruleTxt = null;
    target.couponType = null;
    target.couponType1 = null;
    target.otherCoupon = null;
    target.layoutImgTop = null;
  }
}
