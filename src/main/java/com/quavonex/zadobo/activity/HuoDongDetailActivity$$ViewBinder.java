/*
 * Connects the activity's annotated view fields to the views in its layout, and sends clicks on
 * three of those views to the activity's single onClick method. bind looks up each view by
 * resource id, casts it to the field's type and stores it on the target. unbind sets the same ten
 * fields back to null. bind has to run before the activity reads any of these fields, which is why
 * the activity calls ButterKnife.bind right after setContentView.
 */
package com.quavonex.zadobo.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zadobo.R;

public class HuoDongDetailActivity$$ViewBinder<T extends com.quavonex.zadobo.activity.HuoDongDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if the id is missing from source, and the description string names the
   * field in that error. For the three clickable views, the listener is attached to the same view
   * object that was just stored in the field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.coupon_layout, "field 'couponLayout'");
    target.couponLayout = finder.castView(view, R.id.coupon_layout, "field 'couponLayout'");
    view = finder.findRequiredView(source, R.id.coupon_more, "field 'couponMore' and method 'onClick'");
    target.couponMore = finder.castView(view, R.id.coupon_more, "field 'couponMore'");
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled. All three listeners forward to target.onClick, which decides what to do by
    // switching on the view id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.pingjia_sum, "field 'pingjiaSum'");
    target.pingjiaSum = finder.castView(view, R.id.pingjia_sum, "field 'pingjiaSum'");
    view = finder.findRequiredView(source, R.id.pingjia_ratingBar, "field 'pingjiaRatingBar'");
    target.pingjiaRatingBar = finder.castView(view, R.id.pingjia_ratingBar, "field 'pingjiaRatingBar'");
    view = finder.findRequiredView(source, R.id.pingjia_ratingBar_num, "field 'pingjiaRatingBarNum'");
    target.pingjiaRatingBarNum = finder.castView(view, R.id.pingjia_ratingBar_num, "field 'pingjiaRatingBarNum'");
    view = finder.findRequiredView(source, R.id.pingjia_layout, "field 'pingjiaLayout'");
    target.pingjiaLayout = finder.castView(view, R.id.pingjia_layout, "field 'pingjiaLayout'");
    view = finder.findRequiredView(source, R.id.remomed_layout, "field 'remomedLayout'");
    target.remomedLayout = finder.castView(view, R.id.remomed_layout, "field 'remomedLayout'");
    view = finder.findRequiredView(source, R.id.layout_pingjia, "field 'layoutPingjia'");
    target.layoutPingjia = finder.castView(view, R.id.layout_pingjia, "field 'layoutPingjia'");
    view = finder.findRequiredView(source, R.id.lock_all, "field 'lockAll' and method 'onClick'");
    target.lockAll = finder.castView(view, R.id.lock_all, "field 'lockAll'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.merchant_txt, "field 'merchantTxt' and method 'onClick'");
    target.merchantTxt = finder.castView(view, R.id.merchant_txt, "field 'merchantTxt'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
  }

  /**
   * Clears the same ten fields that bind filled, so the activity no longer holds references to
   * those views. The click listeners set in bind are not removed here and stay attached to the
   * views.
   */
  @Override public void unbind(T target) {
    target.couponLayout = null;
    target.couponMore = null;
    target.pingjiaSum = null;
    target.pingjiaRatingBar = null;
    target.pingjiaRatingBarNum = null;
    target.pingjiaLayout = null;
    target.remomedLayout = null;
    target.layoutPingjia = null;
    target.lockAll = null;
    target.merchantTxt = null;
  }
}
