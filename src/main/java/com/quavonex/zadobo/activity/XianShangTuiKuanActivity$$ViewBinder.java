/*
 * Binds the views of a XianShangTuiKuanActivity by resource id. bind looks up each required view,
 * casts it into the matching field, and routes clicks on the camera image through a debouncing
 * listener to imgCameraOnClick. unbind sets those same fields back to null.
 */
package com.quavonex.zadobo.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zadobo.R;

public class XianShangTuiKuanActivity$$ViewBinder<T extends XianShangTuiKuanActivity> implements ViewBinder<T> {
  /**
   * findRequiredView fails when an id is missing from source, and the description string names the
   * field in that failure. Each lookup is cast straight into the target's field of the same id.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.reason_txt, "field 'reasonTxt'");
    target.reasonTxt = finder.castView(view, R.id.reason_txt, "field 'reasonTxt'");
    view = finder.findRequiredView(source, R.id.edt_money, "field 'moneyEdt'");
    target.moneyEdt = finder.castView(view, R.id.edt_money, "field 'moneyEdt'");
    view = finder.findRequiredView(source, R.id.total_money_txt, "field 'totalMoneyTxt'");
    target.totalMoneyTxt = finder.castView(view, R.id.total_money_txt, "field 'totalMoneyTxt'");
    view = finder.findRequiredView(source, R.id.fuwu_txt, "field 'fuwuTxt'");
    target.fuwuTxt = finder.castView(view, R.id.fuwu_txt, "field 'fuwuTxt'");
    view = finder.findRequiredView(source, R.id.edt_introduce, "field 'introduceEdt'");
    target.introduceEdt = finder.castView(view, R.id.edt_introduce, "field 'introduceEdt'");
    view = finder.findRequiredView(source, R.id.layout_photo, "field 'photoLayout'");
    target.photoLayout = finder.castView(view, R.id.layout_photo, "field 'photoLayout'");
    view = finder.findRequiredView(source, R.id.layout_order, "field 'orderLayout'");
    target.orderLayout = finder.castView(view, R.id.layout_order, "field 'orderLayout'");
    view = finder.findRequiredView(source, R.id.img_camera, "field 'imgCamera' and method 'imgCameraOnClick'");
    target.imgCamera = finder.castView(view, R.id.img_camera, "field 'imgCamera'");
    // DebouncingOnClickListener ignores clicks that arrive before the previous one has been
    // handled, so quick repeated taps open the photo picker only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clicked
      ) {
        target.imgCameraOnClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.submit, "field 'submit'");
    target.submit = finder.castView(view, R.id.submit, "field 'submit'");
  }

  /**
   * Clears every field that bind assigned. The click listener set on the camera view is not
   * removed here.
   */
  @Override public void unbind(T target) {
    target.reasonTxt = null;
    target.moneyEdt = null;
    target.totalMoneyTxt = null;
    target.fuwuTxt = null;
    target.introduceEdt = null;
    target.photoLayout = null;
    target.orderLayout = null;
    target.imgCamera = null;
    target.submit = null;
  }
}
