/*
 * Binds the view with id submit_txt to the target activity's submitTxt field and sets that field
 * back to null on unbind; findRequiredView makes a layout without that id fail at bind time.
 */
package com.quavonex.zadobo.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavonex.zadobo.R;

public class MapRouteActivity$$ViewBinder<T extends com.quavonex.zadobo.activity.MapRouteActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.submit_txt, "field 'submitTxt'");
    target.submitTxt = finder.castView(view, R.id.submit_txt, "field 'submitTxt'");
  }

  @Override public void unbind(T target) {
    target.submitTxt = null;
  }
}
