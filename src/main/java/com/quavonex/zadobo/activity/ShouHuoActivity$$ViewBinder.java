/*
 * ButterKnife binder for ShouHuoActivity: bind finds the loading container and its animation image
 * in the source, stores them in the target's fields, and fails if either is missing. unbind clears
 * both fields.
 */
package com.quavonex.zadobo.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.quavonex.zadobo.R;

public class ShouHuoActivity$$ViewBinder<T extends ShouHuoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.load_iv, "field 'loadIv'");
    target.loadIv = finder.castView(view, R.id.load_iv, "field 'loadIv'");
    view = finder.findRequiredView(source, R.id.view_loading, "field 'viewLoading'");
    target.viewLoading = finder.castView(view, R.id.view_loading, "field 'viewLoading'");
  }

  @Override public void unbind(T target) {
    target.loadIv = null;
    target.viewLoading = null;
  }
}
