/*
 * ButterKnife binder for UniversalCouponActivity. bind finds the balance text, the QR image and
 * two clickable texts in the source, stores them in the target's fields, and fails if any is
 * missing. scanTxt and trade both forward clicks to target.onClick through
 * DebouncingOnClickListener, so the activity's switch on view id picks the action. unbind nulls
 * the four fields but leaves the listeners on the views.
 */
package com.quavonex.zadobo.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zadobo.R;

public class UniversalCouponActivity$$ViewBinder<T extends UniversalCouponActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.price_txt, "field 'priceTxt'");
    target.priceTxt = finder.castView(view, R.id.price_txt, "field 'priceTxt'");
    view = finder.findRequiredView(source, R.id.iv_code, "field 'ivCode'");
    target.ivCode = finder.castView(view, R.id.iv_code, "field 'ivCode'");
    view = finder.findRequiredView(source, R.id.scan_txt, "field 'scanTxt' and method 'onClick'");
    target.scanTxt = finder.castView(view, R.id.scan_txt, "field 'scanTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.trade, "field 'trade' and method 'onClick'");
    target.trade = finder.castView(view, R.id.trade, "field 'trade'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override public void unbind(T target) {
    target.priceTxt = null;
    target.ivCode = null;
    target.scanTxt = null;
    target.trade = null;
  }
}
