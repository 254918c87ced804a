/*
 * Wires the views of the coupon detail screen into a QuanDetailNewActivity. For each view the
 * binder looks it up by resource id in the source, casts it to the field's declared type and
 * stores it on the target. Every view whose description names method 'onClick' also gets a
 * listener that forwards the click to the activity's single onClick(View), which then branches on
 * the view id. bind must run after the activity's layout is set, because every lookup is required.
 * unbind clears every field that bind assigned, so the activity stops holding the views.
 */
package com.quavonex.zadobo.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zadobo.R;

/**
 * Generic over the activity type so the field assignments and onClick calls compile against the
 * concrete subclass. The fields it writes must be visible to this class; private fields could not
 * be assigned here.
 */
public class QuanDetailNewActivity$$ViewBinder<T extends com.quavonex.zadobo.activity.QuanDetailNewActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The first lookup finds the view, and castView then checks it against the field type. A
    // layout that gives this id to an incompatible widget fails here, not later inside the
    // activity.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.share, "field 'share' and method 'onClick'");
    target.share = finder.castView(view, R.id.share, "field 'share'");
    // DebouncingOnClickListener lets the first click through and drops clicks that follow in quick
    // succession. A double tap on a button that sends a request therefore reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View p0) {
          // All fifteen clickable views share this one target method, so the receiving switch must
          // have a case for each bound id; an id with no case does nothing when tapped.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.operation_txt, "field 'operationTxt' and method 'onClick'");
    target.operationTxt = finder.castView(view, R.id.operation_txt, "field 'operationTxt'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    // Fields bound without a listener, such as this image, are only read or written by the
    // activity, for example when it sets the QR bitmap or switches visibility.
    view = finder.findRequiredView(source, R.id.qrCodeImage, "field 'qrCodeImage'");
    target.qrCodeImage = finder.castView(view, R.id.qrCodeImage, "field 'qrCodeImage'");
    view = finder.findRequiredView(source, R.id.name_txt, "field 'nameTxt'");
    target.nameTxt = finder.castView(view, R.id.name_txt, "field 'nameTxt'");
    view = finder.findRequiredView(source, R.id.current_price, "field 'currentPrice'");
    target.currentPrice = finder.castView(view, R.id.current_price, "field 'currentPrice'");
    view = finder.findRequiredView(source, R.id.address_txt, "field 'addressTxt'");
    target.addressTxt = finder.castView(view, R.id.address_txt, "field 'addressTxt'");
    view = finder.findRequiredView(source, R.id.code_txt, "field 'codeTxt'");
    target.codeTxt = finder.castView(view, R.id.code_txt, "field 'codeTxt'");
    view = finder.findRequiredView(source, R.id.lock_txt, "field 'lockTxt' and method 'onClick'");
    target.lockTxt = finder.castView(view, R.id.lock_txt, "field 'lockTxt'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.comment_txt, "field 'commentTxt' and method 'onClick'");
    target.commentTxt = finder.castView(view, R.id.comment_txt, "field 'commentTxt'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    // The container 'one' holds the comment or cancel-transfer action. The activity shows or hides
    // it according to the coupon status.
    view = finder.findRequiredView(source, R.id.one, "field 'one'");
    target.one = finder.castView(view, R.id.one, "field 'one'");
    // The four tabs text1, text2, text3 and text4 each switch panels in the activity. text33 is
    // listed with them but leaves the screen instead of switching a panel.
    view = finder.findRequiredView(source, R.id.text1, "field 'text1' and method 'onClick'");
    target.text1 = finder.castView(view, R.id.text1, "field 'text1'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.text2, "field 'text2' and method 'onClick'");
    target.text2 = finder.castView(view, R.id.text2, "field 'text2'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.text3, "field 'text3' and method 'onClick'");
    target.text3 = finder.castView(view, R.id.text3, "field 'text3'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.text33, "field 'text33' and method 'onClick'");
    target.text33 = finder.castView(view, R.id.text33, "field 'text33'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.text4, "field 'text4' and method 'onClick'");
    target.text4 = finder.castView(view, R.id.text4, "field 'text4'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    // The price input is bound without a listener; the activity adds its input filters after
    // binding.
    view = finder.findRequiredView(source, R.id.money_edt, "field 'moneyEdt'");
    target.moneyEdt = finder.castView(view, R.id.money_edt, "field 'moneyEdt'");
    view = finder.findRequiredView(source, R.id.buy_txt, "field 'buyTxt' and method 'onClick'");
    target.buyTxt = finder.castView(view, R.id.buy_txt, "field 'buyTxt'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_text1, "field 'layoutText1'");
    target.layoutText1 = finder.castView(view, R.id.layout_text1, "field 'layoutText1'");
    // The address field is clickable, not just editable: a tap opens the address picker, the same
    // as tapping the filled-in address block.
    view = finder.findRequiredView(source, R.id.address_edt, "field 'addressEdt' and method 'onClick'");
    target.addressEdt = finder.castView(view, R.id.address_edt, "field 'addressEdt'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.submit_txt, "field 'submitTxt' and method 'onClick'");
    target.submitTxt = finder.castView(view, R.id.submit_txt, "field 'submitTxt'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_text3, "field 'layoutText3'");
    target.layoutText3 = finder.castView(view, R.id.layout_text3, "field 'layoutText3'");
    view = finder.findRequiredView(source, R.id.phone_edt, "field 'phoneEdt'");
    target.phoneEdt = finder.castView(view, R.id.phone_edt, "field 'phoneEdt'");
    view = finder.findRequiredView(source, R.id.send_txt, "field 'sendTxt' and method 'onClick'");
    target.sendTxt = finder.castView(view, R.id.send_txt, "field 'sendTxt'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_text4, "field 'layoutText4'");
    target.layoutText4 = finder.castView(view, R.id.layout_text4, "field 'layoutText4'");
    view = finder.findRequiredView(source, R.id.layoutTop, "field 'layoutTop'");
    target.layoutTop = finder.castView(view, R.id.layoutTop, "field 'layoutTop'");
    view = finder.findRequiredView(source, R.id.layoutBottom, "field 'layoutBottom'");
    target.layoutBottom = finder.castView(view, R.id.layoutBottom, "field 'layoutBottom'");
    view = finder.findRequiredView(source, R.id.address_name_txt, "field 'addressNameTxt'");
    target.addressNameTxt = finder.castView(view, R.id.address_name_txt, "field 'addressNameTxt'");
    view = finder.findRequiredView(source, R.id.address_phone_txt, "field 'addressPhoneTxt'");
    target.addressPhoneTxt = finder.castView(view, R.id.address_phone_txt, "field 'addressPhoneTxt'");
    view = finder.findRequiredView(source, R.id.address_address_txt, "field 'addressAddressTxt'");
    target.addressAddressTxt = finder.castView(view, R.id.address_address_txt, "field 'addressAddressTxt'");
    view = finder.findRequiredView(source, R.id.address_yes, "field 'addressYes' and method 'onClick'");
    target.addressYes = finder.castView(view, R.id.address_yes, "field 'addressYes'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    // addressNo is the placeholder shown when no address is chosen. It is bound without a
    // listener, unlike addressYes above it.
    view = finder.findRequiredView(source, R.id.address_no, "field 'addressNo'");
    target.addressNo = finder.castView(view, R.id.address_no, "field 'addressNo'");
    view = finder.findRequiredView(source, R.id.gift_txt, "field 'giftTxt'");
    target.giftTxt = finder.castView(view, R.id.gift_txt, "field 'giftTxt'");
    view = finder.findRequiredView(source, R.id.rule_txt, "field 'ruleTxt'");
    target.ruleTxt = finder.castView(view, R.id.rule_txt, "field 'ruleTxt'");
    view = finder.findRequiredView(source, R.id.layout_tab, "field 'layoutTab'");
    target.layoutTab = finder.castView(view, R.id.layout_tab, "field 'layoutTab'");
    view = finder.findRequiredView(source, R.id.coupon_type, "field 'couponType'");
    target.couponType = finder.castView(view, R.id.coupon_type, "field 'couponType'");
    view = finder.findRequiredView(source, R.id.coupon_type1, "field 'couponType1'");
    target.couponType1 = finder.castView(view, R.id.coupon_type1, "field 'couponType1'");
    view = finder.findRequiredView(source, R.id.other_coupon, "field 'otherCoupon'");
    target.otherCoupon = finder.castView(view, R.id.other_coupon, "field 'otherCoupon'");
    view = finder.findRequiredView(source, R.id.layout_img_top, "field 'layoutImgTop'");
    target.layoutImgTop = finder.castView(view, R.id.layout_img_top, "field 'layoutImgTop'");
    // The retry button on the load-failure view. Its click reaches the activity's refresh case,
    // which repeats the detail request.
    view = finder.findRequiredView(source, R.id.refreshBtn, "field 'refreshBtn' and method 'onClick'");
    target.refreshBtn = finder.castView(view, R.id.refreshBtn, "field 'refreshBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    // The failure and loading overlays are toggled by the activity around each detail request.
    view = finder.findRequiredView(source, R.id.view_load_fail, "field 'viewLoadFail'");
    target.viewLoadFail = finder.castView(view, R.id.view_load_fail, "field 'viewLoadFail'");
    view = finder.findRequiredView(source, R.id.load_iv, "field 'loadIv'");
    target.loadIv = finder.castView(view, R.id.load_iv, "field 'loadIv'");
    view = finder.findRequiredView(source, R.id.view_loading, "field 'viewLoading'");
    target.viewLoading = finder.castView(view, R.id.view_loading, "field 'viewLoading'");
  }

  @Override
  public void unbind(T target) {
    target.title = null;
    target.share = null;
    target.operationTxt = null;
    target.qrCodeImage = null;
    target.nameTxt = null;
    target.currentPrice = null;
    target.addressTxt = null;
    target.codeTxt = null;
    target.lockTxt = null;
    target.commentTxt = null;
    target.one = null;
    target.text1 = null;
    target.text2 = null;
    target.text3 = null;
    target.text33 = null;
    target.text4 = null;
    target.moneyEdt = null;
    target.buyTxt = null;
    target.layoutText1 = null;
    target.addressEdt = null;
    target.submitTxt = null;
    target.layoutText3 = null;
    target.phoneEdt = null;
    target.sendTxt = null;
    target.layoutText4 = null;
    target.layoutTop = null;
    target.layoutBottom = null;
    target.addressNameTxt = null;
    target.addressPhoneTxt = null;
    target.addressAddressTxt = null;
    target.addressYes = null;
    target.addressNo = null;
    target.giftTxt = null;
    target.ruleTxt = null;
    target.layoutTab = null;
    target.couponType = null;
    target.couponType1 = null;
    target.otherCoupon = null;
    target.layoutImgTop = null;
    target.refreshBtn = null;
    target.viewLoadFail = null;
    target.loadIv = null;
    target.viewLoading = null;
  }
}
