/*
 * Binds the pay screen's views to PICCPayActivity fields and routes their clicks. bind looks up
 * each required view in source, casts it to the field's type and stores it on the target. Five
 * views (the coupon text and the four payment rows) forward clicks to the activity's onClick, and
 * the submit button forwards to btnSubmitOnClick. unbind clears the same fifteen fields so the
 * activity stops holding the views.
 */
package com.quavonex.zadobo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zadobo.R;

/**
 * Generic over T so one binder serves PICCPayActivity and any subclass; it assigns the activity's
 * package-visible fields directly, so those fields must not be private.
 */
public class PICCPayActivity$$ViewBinder<T extends PICCPayActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws instead of returning null when an id is missing from the layout, and
   * the description string names the field or method in that error; the single view variable is
   * reused, so each listener goes onto the view found just before it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'");
    target.titleTxt = (TextView) finder.castView(view, R.id.title_txt, "field 'titleTxt'");
    view = finder.findRequiredView(source, R.id.money_edt, "field 'moneyEdt'");
    target.moneyEdt = (TextView) finder.castView(view, R.id.money_edt, "field 'moneyEdt'");
    // The coupon text is both a bound field and a click source, so its listener is attached to the
    // raw view right after the cast.
    view = finder.findRequiredView(source, R.id.coupon_txt, "field 'couponTxt' and method 'onClick'");
    target.couponTxt = (TextView) finder.castView(view, R.id.coupon_txt, "field 'couponTxt'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      // DebouncingOnClickListener ignores clicks that arrive while an earlier debounced click is
      // still being handled, so a fast double tap dispatches once.
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.aa, "field 'aa'");
    target.aa = (LinearLayout) finder.castView(view, R.id.aa, "field 'aa'");
    view = finder.findRequiredView(source, R.id.zhekou_txt, "field 'zhekouTxt'");
    target.zhekouTxt = (TextView) finder.castView(view, R.id.zhekou_txt, "field 'zhekouTxt'");
    view = finder.findRequiredView(source, R.id.zhe_txt, "field 'zheTxt'");
    target.zheTxt = (TextView) finder.castView(view, R.id.zhe_txt, "field 'zheTxt'");
    view = finder.findRequiredView(source, R.id.shi_money_txt, "field 'shiMoneyTxt'");
    target.shiMoneyTxt = (TextView) finder.castView(view, R.id.shi_money_txt, "field 'shiMoneyTxt'");
    view = finder.findRequiredView(source, R.id.yueTitle, "field 'yueTitle'");
    target.yueTitle = (TextView) finder.castView(view, R.id.yueTitle, "field 'yueTitle'");
    view = finder.findRequiredView(source, R.id.xiaofei, "field 'xiaofei' and method 'onClick'");
    target.xiaofei = (LinearLayout) finder.castView(view, R.id.xiaofei, "field 'xiaofei'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.weixin, "field 'weixin' and method 'onClick'");
    target.weixin = (LinearLayout) finder.castView(view, R.id.weixin, "field 'weixin'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.aliPay, "field 'aliPay' and method 'onClick'");
    target.aliPay = (LinearLayout) finder.castView(view, R.id.aliPay, "field 'aliPay'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.unionPay, "field 'unionPay' and method 'onClick'");
    target.unionPay = (LinearLayout) finder.castView(view, R.id.unionPay, "field 'unionPay'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Only the submit button goes to btnSubmitOnClick; every other clickable view shares the
    // onClick switch.
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'submit' and method 'btnSubmitOnClick'");
    target.submit = (Button) finder.castView(view, R.id.btn_submit, "field 'submit'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btnSubmitOnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.payWay_txt, "field 'payWayTxt'");
    target.payWayTxt = (TextView) finder.castView(view, R.id.payWay_txt, "field 'payWayTxt'");
    view = finder.findRequiredView(source, R.id.order_txt, "field 'orderTxt'");
    target.orderTxt = (TextView) finder.castView(view, R.id.order_txt, "field 'orderTxt'");
  }

  /**
   * Nulls exactly the fields bind set; the click listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.titleTxt = null;
    target.moneyEdt = null;
    target.couponTxt = null;
    target.aa = null;
    target.zhekouTxt = null;
    target.zheTxt = null;
    target.shiMoneyTxt = null;
    target.yueTitle = null;
    target.xiaofei = null;
    target.weixin = null;
    target.aliPay = null;
    target.unionPay = null;
    target.submit = null;
    target.payWayTxt = null;
    target.orderTxt = null;
  }
}
