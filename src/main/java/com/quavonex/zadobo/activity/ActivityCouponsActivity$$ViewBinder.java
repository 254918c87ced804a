/*
 * Wires the coupons screen's views into its activity. bind looks up each required view by resource
 * id, casts it to the field's declared type and stores it on the target. For the seven clickable
 * views it also attaches a debounced click listener that forwards to target.onClick. unbind sets
 * every field that bind filled back to null. The activity's fields are usable only between bind
 * and unbind.
 */
package com.quavonex.zadobo.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zadobo.R;

/**
 * The bound on T lets this binder serve ActivityCouponsActivity or a subclass. It writes the
 * target's fields directly, so those fields cannot be private.
 */
public class ActivityCouponsActivity$$ViewBinder<T extends com.quavonex.zadobo.activity.ActivityCouponsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is absent from source, and the description string names the
   * field and method in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The local view is reused. Each block finds a view, stores it, and then sets its listener
    // before the next lookup overwrites the variable.
    view = finder.findRequiredView(source, R.id.search, "field 'search' and method 'onClick'");
    target.search = finder.castView(view, R.id.search, "field 'search'");
    // DebouncingOnClickListener suppresses rapid repeat clicks. All seven listeners call the same
    // onClick, which then dispatches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text1, "field 'text1' and method 'onClick'");
    target.text1 = finder.castView(view, R.id.text1, "field 'text1'");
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
    view = finder.findRequiredView(source, R.id.text3, "field 'text3' and method 'onClick'");
    target.text3 = finder.castView(view, R.id.text3, "field 'text3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text4, "field 'text4' and method 'onClick'");
    target.text4 = finder.castView(view, R.id.text4, "field 'text4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click handler are found and cast in one expression, since no listener needs
    // the local.
    target.mPullRefreshListView = finder.castView(finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'"), R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    view = finder.findRequiredView(source, R.id.again_load, "field 'againLoad' and method 'onClick'");
    target.againLoad = finder.castView(view, R.id.again_load, "field 'againLoad'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.viewLoadNull = finder.castView(finder.findRequiredView(source, R.id.view_load_null, "field 'viewLoadNull'"), R.id.view_load_null, "field 'viewLoadNull'");
    target.txtNeterr = finder.castView(finder.findRequiredView(source, R.id.txt_neterr, "field 'txtNeterr'"), R.id.txt_neterr, "field 'txtNeterr'");
    view = finder.findRequiredView(source, R.id.refreshBtn, "field 'refreshBtn' and method 'onClick'");
    target.refreshBtn = finder.castView(view, R.id.refreshBtn, "field 'refreshBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.viewLoadFail = finder.castView(finder.findRequiredView(source, R.id.view_load_fail, "field 'viewLoadFail'"), R.id.view_load_fail, "field 'viewLoadFail'");
    target.loadIv = finder.castView(finder.findRequiredView(source, R.id.load_iv, "field 'loadIv'"), R.id.load_iv, "field 'loadIv'");
    target.viewLoading = finder.castView(finder.findRequiredView(source, R.id.view_loading, "field 'viewLoading'"), R.id.view_loading, "field 'viewLoading'");
    target.loadDataNull = finder.castView(finder.findRequiredView(source, R.id.load_data_null, "field 'loadDataNull'"), R.id.load_data_null, "field 'loadDataNull'");
  }

  /**
   * Drops the references that bind set, so these fields no longer hold the view hierarchy. The
   * click listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.search = null;
    target.text1 = null;
    target.text2 = null;
    target.text3 = null;
    target.text4 = null;
    target.mPullRefreshListView = null;
    target.againLoad = null;
    target.viewLoadNull = null;
    target.txtNeterr = null;
    target.refreshBtn = null;
    target.viewLoadFail = null;
    target.loadIv = null;
    target.viewLoading = null;
    target.loadDataNull = null;
  }
}
