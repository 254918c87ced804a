/*
 * Generated ButterKnife binder that fills the view fields of WareHousesActivity from its layout
 * and sends clicks back to it. bind finds each view by id through the Finder, casts it to the
 * field's type and stores it on the target. The search button, the again-load button and the
 * refresh button each get a debouncing listener that calls the target's one onClick, which then
 * switches on the view id. unbind clears the same eleven fields, so it runs after bind, and the
 * target's view fields are null from then on.
 */
package com.quavonex.zadobo.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zadobo.R;

public class WareHousesActivity$$ViewBinder<T extends WareHousesActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: findRequiredView fails with the quoted description when an id is
   * absent from source, so a layout that drops one of these ids breaks at bind time rather than
   * leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_text, "field 'searchEdt'");
    target.searchEdt = finder.castView(view, R.id.search_text, "field 'searchEdt'");
    view = finder.findRequiredView(source, R.id.search_btn, "field 'searchTxt' and method 'onClick'");
    target.searchTxt = finder.castView(view, R.id.search_btn, "field 'searchTxt'");
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, and its flag is shared by all such listeners, so a quick double tap on any of
    // the three buttons starts only one load.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    target.mPullRefreshListView = finder.castView(view, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    view = finder.findRequiredView(source, R.id.load_data_null, "field 'loadDataNull'");
    target.loadDataNull = finder.castView(view, R.id.load_data_null, "field 'loadDataNull'");
    view = finder.findRequiredView(source, R.id.again_load, "field 'againLoad' and method 'onClick'");
    target.againLoad = finder.castView(view, R.id.again_load, "field 'againLoad'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.view_load_null, "field 'loadNullLayout'");
    target.loadNullLayout = finder.castView(view, R.id.view_load_null, "field 'loadNullLayout'");
    view = finder.findRequiredView(source, R.id.txt_neterr, "field 'txtNeterr'");
    target.txtNeterr = finder.castView(view, R.id.txt_neterr, "field 'txtNeterr'");
    view = finder.findRequiredView(source, R.id.refreshBtn, "field 'refreshBtn' and method 'onClick'");
    target.refreshBtn = finder.castView(view, R.id.refreshBtn, "field 'refreshBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.view_load_fail, "field 'loadFailLayout'");
    target.loadFailLayout = finder.castView(view, R.id.view_load_fail, "field 'loadFailLayout'");
    view = finder.findRequiredView(source, R.id.load_iv, "field 'iv_load'");
    target.iv_load = finder.castView(view, R.id.load_iv, "field 'iv_load'");
    view = finder.findRequiredView(source, R.id.view_loading, "field 'loadingLayout'");
    target.loadingLayout = finder.castView(view, R.id.view_loading, "field 'loadingLayout'");
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay attached to the
   * views.
   */
  @Override public void unbind(T target) {
    target.searchEdt = null;
    target.searchTxt = null;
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
