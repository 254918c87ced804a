/*
 * Connects each annotated view field of a BondMarketDetailActivity to the view with the matching
 * id, and clears those fields again. bind looks up every view with finder.findRequiredView, casts
 * it to the field's type and stores it. For share, lock_txt and buy_txt it also installs a
 * DebouncingOnClickListener that forwards to target.onClick. unbind sets the same 22 fields back
 * to null, so it only makes sense after bind.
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

// Generated code from Butter Knife. Do not modify!
public class BondMarketDetailActivity$$ViewBinder<T extends com.quavonex.zadobo.activity.BondMarketDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is what the finder searches, here the activity passed to ButterKnife.bind. The quoted
   * strings only feed the error message thrown when an id is missing from the layout, so every id
   * listed here must exist in the inflated layout or binding stops at that field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    // castView casts to the field's declared type, so a layout view of another class fails here at
    // bind time rather than later at first use.
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.share, "field 'share' and method 'onClick'");
    target.share = finder.castView(view, R.id.share, "field 'share'");
    // The debouncing listener drops a click that arrives before the previous one has been handled
    // on the main thread, so a double tap calls onClick once. All three listeners share the
    // target's single onClick, which tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.qrCodeImage, "field 'qrCodeImage'");
    target.qrCodeImage = finder.castView(view, R.id.qrCodeImage, "field 'qrCodeImage'");
    view = finder.findRequiredView(source, R.id.name_txt, "field 'nameTxt'");
    target.nameTxt = finder.castView(view, R.id.name_txt, "field 'nameTxt'");
    view = finder.findRequiredView(source, R.id.current_price, "field 'currentPrice'");
    target.currentPrice = finder.castView(view, R.id.current_price, "field 'currentPrice'");
    view = finder.findRequiredView(source, R.id.org_price, "field 'orgPrice'");
    target.orgPrice = finder.castView(view, R.id.org_price, "field 'orgPrice'");
    view = finder.findRequiredView(source, R.id.address_txt, "field 'addressTxt'");
    target.addressTxt = finder.castView(view, R.id.address_txt, "field 'addressTxt'");
    view = finder.findRequiredView(source, R.id.distance, "field 'distance'");
    target.distance = finder.castView(view, R.id.distance, "field 'distance'");
    view = finder.findRequiredView(source, R.id.layoutTop, "field 'layoutTop'");
    target.layoutTop = finder.castView(view, R.id.layoutTop, "field 'layoutTop'");
    view = finder.findRequiredView(source, R.id.passed_txt, "field 'passedTxt'");
    target.passedTxt = finder.castView(view, R.id.passed_txt, "field 'passedTxt'");
    view = finder.findRequiredView(source, R.id.type_txt, "field 'typeTxt'");
    target.typeTxt = finder.castView(view, R.id.type_txt, "field 'typeTxt'");
    // Same pattern as share: lock_txt is both stored in its field and wired to onClick.
    view = finder.findRequiredView(source, R.id.lock_txt, "field 'lockTxt' and method 'onClick'");
    target.lockTxt = finder.castView(view, R.id.lock_txt, "field 'lockTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layoutBottom, "field 'layoutBottom'");
    target.layoutBottom = finder.castView(view, R.id.layoutBottom, "field 'layoutBottom'");
    view = finder.findRequiredView(source, R.id.current_price1, "field 'currentPrice1'");
    target.currentPrice1 = finder.castView(view, R.id.current_price1, "field 'currentPrice1'");
    view = finder.findRequiredView(source, R.id.org_price1, "field 'orgPrice1'");
    target.orgPrice1 = finder.castView(view, R.id.org_price1, "field 'orgPrice1'");
    // buy_txt gets the last of the three click listeners; a new clickable view needs its id both
    // here and in the activity's onClick switch.
    view = finder.findRequiredView(source, R.id.buy_txt, "field 'buyTxt' and method 'onClick'");
    target.buyTxt = finder.castView(view, R.id.buy_txt, "field 'buyTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.one, "field 'one'");
    target.one = finder.castView(view, R.id.one, "field 'one'");
    view = finder.findRequiredView(source, R.id.rule_txt, "field 'ruleTxt'");
    target.ruleTxt = finder.castView(view, R.id.rule_txt, "field 'ruleTxt'");
    view = finder.findRequiredView(source, R.id.coupon_type, "field 'couponType'");
    target.couponType = finder.castView(view, R.id.coupon_type, "field 'couponType'");
    view = finder.findRequiredView(source, R.id.coupon_type1, "field 'couponType1'");
    target.couponType1 = finder.castView(view, R.id.coupon_type1, "field 'couponType1'");
    view = finder.findRequiredView(source, R.id.other_coupon, "field 'otherCoupon'");
    target.otherCoupon = finder.castView(view, R.id.other_coupon, "field 'otherCoupon'");
    view = finder.findRequiredView(source, R.id.layout_img_top, "field 'layoutImgTop'");
    target.layoutImgTop = finder.castView(view, R.id.layout_img_top, "field 'layoutImgTop'");
  }

  /**
   * Clears only the field references; the click listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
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
  }
}
