/*
 * Connects the activity's view fields to the views of its inflated layout and routes taps to its
 * click handler. bind finds each view by resource id in the given source, casts it to the field's
 * declared type and stores it on the target. Three of these views also get a listener that passes
 * the tapped view to target.onClick, which tells them apart by id. unbind clears the same nine
 * fields so the target no longer holds the views.
 */
package com.quavonex.zadobo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zadobo.R;

public class BondMarketDetailOrderActivity$$ViewBinder<T extends BondMarketDetailOrderActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout without any one of these ids makes binding fail with an
   * error built from the quoted description, rather than leaving that field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_txt, "field 'nameTxt'");
    target.nameTxt = finder.castView(view, R.id.name_txt, "field 'nameTxt'");
    view = finder.findRequiredView(source, R.id.single_price, "field 'singlePrice'");
    target.singlePrice = finder.castView(view, R.id.single_price, "field 'singlePrice'");
    view = finder.findRequiredView(source, R.id.count_txt, "field 'countTxt'");
    target.countTxt = finder.castView(view, R.id.count_txt, "field 'countTxt'");
    view = finder.findRequiredView(source, R.id.number_reduce, "field 'numberReduce' and method 'onClick'");
    target.numberReduce = finder.castView(view, R.id.number_reduce, "field 'numberReduce'");
    // The listener goes on the view just found, before the next lookup reuses the local variable;
    // the debouncing base class ignores a tap that comes in while an earlier one is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clickedView
      ) {
        target.onClick(
          clickedView
        );
      }
    });
    view = finder.findRequiredView(source, R.id.number_txt, "field 'numberTxt'");
    target.numberTxt = finder.castView(view, R.id.number_txt, "field 'numberTxt'");
    view = finder.findRequiredView(source, R.id.number_add, "field 'numberAdd' and method 'onClick'");
    target.numberAdd = finder.castView(view, R.id.number_add, "field 'numberAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clickedView
      ) {
        target.onClick(
          clickedView
        );
      }
    });
    view = finder.findRequiredView(source, R.id.sum_price, "field 'sumPrice'");
    target.sumPrice = finder.castView(view, R.id.sum_price, "field 'sumPrice'");
    view = finder.findRequiredView(source, R.id.phone_txt, "field 'phoneTxt'");
    target.phoneTxt = finder.castView(view, R.id.phone_txt, "field 'phoneTxt'");
    view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
    target.submit = finder.castView(view, R.id.submit, "field 'submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clickedView
      ) {
        target.onClick(
          clickedView
        );
      }
    });
  }

  /**
   * Only the field references are cleared here; the click listeners set in bind stay on their
   * views.
   */
  @Override public void unbind(T target) {
    target.nameTxt = null;
    target.singlePrice = null;
    target.countTxt = null;
    target.numberReduce = null;
    target.numberTxt = null;
    target.numberAdd = null;
    target.sumPrice = null;
    target.phoneTxt = null;
    target.submit = null;
  }
}
