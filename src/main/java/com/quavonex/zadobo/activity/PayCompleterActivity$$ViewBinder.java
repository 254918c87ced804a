/*
 * Wires PayCompleterActivity to its layout. moneyTxt gets the amount view, and a debounced click
 * on completer_txt calls onFinish. unbind only clears moneyTxt, because the click listener stays
 * attached to the view and not to a field.
 */
package com.quavonex.zadobo.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zadobo.R;

public class PayCompleterActivity$$ViewBinder<T extends PayCompleterActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails straight away if the layout has no money_txt view.
    target.moneyTxt = finder.castView((View) finder.findRequiredView(source, R.id.money_txt, "field 'moneyTxt'"), R.id.money_txt, "field 'moneyTxt'");
    View view;
    view = (View) finder.findRequiredView(source, R.id.completer_txt, "method 'onFinish'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFinish(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.moneyTxt = null;

  }
}
