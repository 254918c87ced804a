/*
 * Connects the order screen's layout to its view fields and its click handler. bind looks up nine
 * required views in the source, casts each one to its field's type and stores it on the target.
 * The number_reduce, number_add and submit views also get a debouncing listener that forwards to
 * target.onClick, so one handler serves all three. unbind clears the same nine fields so the
 * target stops holding the views.
 */
package com.quavonex.zadobo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zadobo.R;

public class IndexCouponOrderActivity$$ViewBinder<T extends IndexCouponOrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is not in the source, so
    // every id bound here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.single_price, "field 'singlePrice'");
    target.singlePrice = finder.castView(view, R.id.single_price, "field 'singlePrice'");
    view = finder.findRequiredView(source, R.id.number_reduce, "field 'numberReduce' and method 'onClick'");
    target.numberReduce = finder.castView(view, R.id.number_reduce, "field 'numberReduce'");
    // The listener is set on the view that was just found and passes that view on, so the target's
    // onClick switch sees this view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.number_txt, "field 'numberTxt'");
    target.numberTxt = finder.castView(view, R.id.number_txt, "field 'numberTxt'");
    view = finder.findRequiredView(source, R.id.number_add, "field 'numberAdd' and method 'onClick'");
    target.numberAdd = finder.castView(view, R.id.number_add, "field 'numberAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.sum_price, "field 'sumPrice'");
    target.sumPrice = finder.castView(view, R.id.sum_price, "field 'sumPrice'");
    view = finder.findRequiredView(source, R.id.phone_txt, "field 'phoneTxt'");
    target.phoneTxt = finder.castView(view, R.id.phone_txt, "field 'phoneTxt'");
    view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
    target.submit = finder.castView(view, R.id.submit, "field 'submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.name_txt, "field 'nameTxt'");
    target.nameTxt = finder.castView(view, R.id.name_txt, "field 'nameTxt'");
    view = finder.findRequiredView(source, R.id.count_txt, "field 'countTxt'");
    target.countTxt = finder.castView(view, R.id.count_txt, "field 'countTxt'");
  }

  @Override public void unbind(T target) {
    // Clears every field that bind set; a field added to bind must also be nulled here.
    target.singlePrice = null;
    target.numberReduce = null;
    target.numberTxt = null;
    target.numberAdd = null;
    target.sumPrice = null;
    target.phoneTxt = null;
    target.submit = null;
    target.nameTxt = null;
    target.countTxt = null;
  }
}
