/*
 * Connects ReceiptCouponActivity to its layout: bind looks up twelve views in source by id, stores
 * each in the matching field of target, and attaches click listeners to five of them that forward
 * to target.onClick. unbind clears the same twelve fields. Every lookup goes through the Finder,
 * so the same code serves any source the Finder knows how to search.
 */
package com.quavonex.zadobo.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zadobo.R;

/**
 * Works for the activity or any subclass, since it touches only fields and the onClick method
 * declared on the activity.
 */
public class ReceiptCouponActivity$$ViewBinder<T extends com.quavonex.zadobo.activity.ReceiptCouponActivity> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails the whole binding when the id is absent, and the string names the
    // field and method for that error message; castView then casts the view to the field's
    // declared type.
    view = finder.findRequiredView(source, R.id.text1, "field 'text1' and method 'onClick'");
    target.text1 = finder.castView(view, R.id.text1, "field 'text1'");
    // DebouncingOnClickListener ignores a click that follows too closely on a previous one, so a
    // fast double tap runs onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text2, "field 'text2' and method 'onClick'");
    target.text2 = finder.castView(view, R.id.text2, "field 'text2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views bound only as fields, like this list, get no listener.
    view = finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    target.mPullRefreshListView = finder.castView(view, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    view = finder.findRequiredView(source, R.id.load_data_null, "field 'loadDataNull'");
    target.loadDataNull = finder.castView(view, R.id.load_data_null, "field 'loadDataNull'");
    view = finder.findRequiredView(source, R.id.again_load, "field 'againLoad' and method 'onClick'");
    target.againLoad = finder.castView(view, R.id.again_load, "field 'againLoad'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_load_null, "field 'loadNullLayout'");
    target.loadNullLayout = finder.castView(view, R.id.view_load_null, "field 'loadNullLayout'");
    view = finder.findRequiredView(source, R.id.txt_neterr, "field 'txtNeterr'");
    target.txtNeterr = finder.castView(view, R.id.txt_neterr, "field 'txtNeterr'");
    view = finder.findRequiredView(source, R.id.refreshBtn, "field 'refreshBtn' and method 'onClick'");
    target.refreshBtn = finder.castView(view, R.id.refreshBtn, "field 'refreshBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_load_fail, "field 'loadFailLayout'");
    target.loadFailLayout = finder.castView(view, R.id.view_load_fail, "field 'loadFailLayout'");
    view = finder.findRequiredView(source, R.id.load_iv, "field 'loadIv'");
    target.loadIv = finder.castView(view, R.id.load_iv, "field 'loadIv'");
    view = finder.findRequiredView(source, R.id.view_loading, "field 'loadingLayout'");
    target.loadingLayout = finder.castView(view, R.id.view_loading, "field 'loadingLayout'");
    view = finder.findRequiredView(source, R.id.btn_sure, "field 'btnSure' and method 'onClick'");
    target.btnSure = finder.castView(view, R.id.btn_sure, "field 'btnSure'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.text1 = null;
    target.text2 = null;
    target.mPullRefreshListView = null;
    target.loadDataNull = null;
    target.againLoad = null;
    target.loadNullLayout = null;
    target.txtNeterr = null;
    target.refreshBtn = null;
    target.loadFailLayout = null;
    target.loadIv = null;
    target.loadingLayout = null;
    target.btnSure = null;
  }
}
