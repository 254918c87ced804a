/*
 * Attaches every detail row of PayCompleterTwoActivity to its layout. Each row is a LinearLayout
 * container holding a TextView value. Every view is looked up as required, so a layout lacking any
 * of these ids fails at bind time and not later. The completion view is both stored in a field and
 * wired to onFinish. unbind clears each field that bind assigned.
 */
package com.quavonex.zadobo.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zadobo.R;

public class PayCompleterTwoActivity$$ViewBinder<T extends PayCompleterTwoActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.moneyTxt = finder.castView((View) finder.findRequiredView(source, R.id.money_txt, "field 'moneyTxt'"), R.id.money_txt, "field 'moneyTxt'");
    View view;
    // One lookup serves two purposes here. The same view is stored as completerTxt and given the
    // debounced click that calls onFinish.
    view = (View) finder.findRequiredView(source, R.id.completer_txt, "field 'completerTxt' and method 'onFinish'");
    target.completerTxt = finder.castView(view, R.id.completer_txt, "field 'completerTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFinish(p0);
      }
    });
    // The container and value views are paired so setData can hide a whole row when its value is
    // absent.
    target.moneyFanTxt = finder.castView((View) finder.findRequiredView(source, R.id.money_fan_txt, "field 'moneyFanTxt'"), R.id.money_fan_txt, "field 'moneyFanTxt'");
    target.linFan = finder.castView((View) finder.findRequiredView(source, R.id.lin_fan, "field 'linFan'"), R.id.lin_fan, "field 'linFan'");
    target.merchantTxt = finder.castView((View) finder.findRequiredView(source, R.id.merchant_txt, "field 'merchantTxt'"), R.id.merchant_txt, "field 'merchantTxt'");
    target.linMerchant = finder.castView((View) finder.findRequiredView(source, R.id.lin_merchant, "field 'linMerchant'"), R.id.lin_merchant, "field 'linMerchant'");
    target.payTxt = finder.castView((View) finder.findRequiredView(source, R.id.pay_txt, "field 'payTxt'"), R.id.pay_txt, "field 'payTxt'");
    target.linPay = finder.castView((View) finder.findRequiredView(source, R.id.lin_pay, "field 'linPay'"), R.id.lin_pay, "field 'linPay'");
    target.createTimeTxt = finder.castView((View) finder.findRequiredView(source, R.id.createTime_txt, "field 'createTimeTxt'"), R.id.createTime_txt, "field 'createTimeTxt'");
    target.linTime = finder.castView((View) finder.findRequiredView(source, R.id.lin_time, "field 'linTime'"), R.id.lin_time, "field 'linTime'");
    target.numberTxt = finder.castView((View) finder.findRequiredView(source, R.id.number_txt, "field 'numberTxt'"), R.id.number_txt, "field 'numberTxt'");
    target.linNumber = finder.castView((View) finder.findRequiredView(source, R.id.lin_number, "field 'linNumber'"), R.id.lin_number, "field 'linNumber'");
    target.quanTxt = finder.castView((View) finder.findRequiredView(source, R.id.quan_txt, "field 'quanTxt'"), R.id.quan_txt, "field 'quanTxt'");
    target.linQuan = finder.castView((View) finder.findRequiredView(source, R.id.lin_quan, "field 'linQuan'"), R.id.lin_quan, "field 'linQuan'");
  }

  /**
   * Nulling the fields stops the activity holding views after unbinding. The click listener stays
   * on the view itself.
   */
  @Override public void unbind(T target) {
    target.moneyTxt = null;
    target.completerTxt = null;
    target.moneyFanTxt = null;
    target.linFan = null;
    target.merchantTxt = null;
    target.linMerchant = null;
    target.payTxt = null;
    target.linPay = null;
    target.createTimeTxt = null;
    target.linTime = null;
    target.numberTxt = null;
    target.linNumber = null;
    target.quanTxt = null;
    target.linQuan = null;

  }
}
