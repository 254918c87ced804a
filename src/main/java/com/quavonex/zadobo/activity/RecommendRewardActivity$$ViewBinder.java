/*
 * Binds RecommendRewardActivity's layout views to the activity's fields and routes clicks on two
 * buttons to its onViewClicked. bind looks up each view by id in the source and casts it to the
 * field's type, and unbind clears the same fields afterwards. The string passed with each lookup
 * names the field, or the field and method, that needs the view.
 */
package com.quavonex.zadobo.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zadobo.R;

public class RecommendRewardActivity$$ViewBinder<T extends com.quavonex.zadobo.activity.RecommendRewardActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, so every listed view must exist in
    // the inflated layout; the description string only feeds that failure message.
    view = finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    target.mPullRefreshListView = finder.castView(view, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    view = finder.findRequiredView(source, R.id.load_data_null, "field 'loadDataNull'");
    target.loadDataNull = finder.castView(view, R.id.load_data_null, "field 'loadDataNull'");
    view = finder.findRequiredView(source, R.id.again_load, "field 'againLoad' and method 'onViewClicked'");
    target.againLoad = finder.castView(view, R.id.again_load, "field 'againLoad'");
    // The debouncing listener lets a quick double tap trigger onViewClicked only once; refreshBtn
    // below gets the same handler, and onViewClicked tells the two apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_load_null, "field 'loadNullLayout'");
    target.loadNullLayout = finder.castView(view, R.id.view_load_null, "field 'loadNullLayout'");
    view = finder.findRequiredView(source, R.id.txt_neterr, "field 'txtNeterr'");
    target.txtNeterr = finder.castView(view, R.id.txt_neterr, "field 'txtNeterr'");
    view = finder.findRequiredView(source, R.id.refreshBtn, "field 'refreshBtn' and method 'onViewClicked'");
    target.refreshBtn = finder.castView(view, R.id.refreshBtn, "field 'refreshBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_load_fail, "field 'loadFailLayout'");
    target.loadFailLayout = finder.castView(view, R.id.view_load_fail, "field 'loadFailLayout'");
    view = finder.findRequiredView(source, R.id.load_iv, "field 'iv_load'");
    target.iv_load = finder.castView(view, R.id.load_iv, "field 'iv_load'");
    view = finder.findRequiredView(source, R.id.view_loading, "field 'loadingLayout'");
    target.loadingLayout = finder.castView(view, R.id.view_loading, "field 'loadingLayout'");
  }

  @Override
  public void unbind(T target) {
    // Every field assigned in bind is nulled here, so after unbind the activity keeps no
    // references to the views.
    target.mPullRefreshListView = null;
    target.loadDataNull = null;
    target.againLoad = null;
    target.loadNullLayout = null;
    target.txtNeterr = null;
    target.refreshBtn = null;
    target.loadFailLayout = null;
    target.iv_load = null;
    target.loadingLayout = null;
  }
}
