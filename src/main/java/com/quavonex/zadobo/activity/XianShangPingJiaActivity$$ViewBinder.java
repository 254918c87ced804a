/*
 * Binds the evaluation screen's views into the activity's fields and wires the camera image's
 * click to imgCameraOnClick. unbind clears the same fields again. bind looks up each id in the
 * source with findRequiredView, casts the view to the field's type and stores it. unbind nulls the
 * ten fields that bind set, so the activity stops holding those views.
 */
package com.quavonex.zadobo.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zadobo.R;

public class XianShangPingJiaActivity$$ViewBinder<T extends com.quavonex.zadobo.activity.XianShangPingJiaActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is looked up and then cast. The quoted description is the text that names the
    // field or method in the error a failed lookup or cast reports.
    view = finder.findRequiredView(source, R.id.total_money_txt, "field 'totalMoneyTxt'");
    target.totalMoneyTxt = finder.castView(view, R.id.total_money_txt, "field 'totalMoneyTxt'");
    view = finder.findRequiredView(source, R.id.fuwu_txt, "field 'fuwuTxt'");
    target.fuwuTxt = finder.castView(view, R.id.fuwu_txt, "field 'fuwuTxt'");
    view = finder.findRequiredView(source, R.id.layout_order, "field 'orderLayout'");
    target.orderLayout = finder.castView(view, R.id.layout_order, "field 'orderLayout'");
    view = finder.findRequiredView(source, R.id.edt_evaluate, "field 'message'");
    target.message = finder.castView(view, R.id.edt_evaluate, "field 'message'");
    view = finder.findRequiredView(source, R.id.layout_photo, "field 'photoLayout'");
    target.photoLayout = finder.castView(view, R.id.layout_photo, "field 'photoLayout'");
    // The description names both the field and the click method, because this one view serves both
    // bindings.
    view = finder.findRequiredView(source, R.id.img_camera, "field 'imgCamera' and method 'imgCameraOnClick'");
    target.imgCamera = finder.castView(view, R.id.img_camera, "field 'imgCamera'");
    // DebouncingOnClickListener ignores repeat clicks that arrive before the first has been
    // handled, so a quick double tap opens the photo picker only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View clickedView
      ) {
        target.imgCameraOnClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.ratingBar_describes, "field 'describesRating'");
    target.describesRating = finder.castView(view, R.id.ratingBar_describes, "field 'describesRating'");
    view = finder.findRequiredView(source, R.id.ratingBar_speed, "field 'speedRating'");
    target.speedRating = finder.castView(view, R.id.ratingBar_speed, "field 'speedRating'");
    view = finder.findRequiredView(source, R.id.ratingbar_service, "field 'serviceRating'");
    target.serviceRating = finder.castView(view, R.id.ratingbar_service, "field 'serviceRating'");
    view = finder.findRequiredView(source, R.id.submit, "field 'submit'");
    target.submit = finder.castView(view, R.id.submit, "field 'submit'");
  }

  /**
   * Nulls exactly the fields assigned in bind. The click listener set on the camera view is not
   * removed here.
   */
  @Override public void unbind(T target) {
    target.totalMoneyTxt = null;
    target.fuwuTxt = null;
    target.orderLayout = null;
    target.message = null;
    target.photoLayout = null;
    target.imgCamera = null;
    target.describesRating = null;
    target.speedRating = null;
    target.serviceRating = null;
    target.submit = null;
  }
}
