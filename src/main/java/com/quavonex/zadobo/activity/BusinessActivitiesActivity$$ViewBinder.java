/*
 * Looks up each view the activity needs in the source by resource id, casts it to the field's type
 * and stores it on the target. It then wires the three clickable views to the target's single
 * onViewClicked handler. unbind clears the same nine fields so the target no longer holds the
 * views. bind must run before the activity touches any of these fields.
 */
package com.quavonex.zadobo.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zadobo.R;

public class BusinessActivitiesActivity$$ViewBinder<T extends BusinessActivitiesActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the field in the error raised when the id is not in the layout,
    // so a missing view fails here at bind time instead of showing up later as a null field.
    view = finder.findRequiredView(source, R.id.search_edt, "field 'searchEdt'");
    target.searchEdt = finder.castView(view, R.id.search_edt, "field 'searchEdt'");
    view = finder.findRequiredView(source, R.id.search_txt, "field 'searchTxt' and method 'onViewClicked'");
    target.searchTxt = finder.castView(view, R.id.search_txt, "field 'searchTxt'");
    // Each of the three listeners passes the clicked view to the same onViewClicked, which must
    // tell them apart by id; DebouncingOnClickListener filters rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pull_refresh_list, "field 'pullToRefreshListView'");
    target.pullToRefreshListView = finder.castView(view, R.id.pull_refresh_list, "field 'pullToRefreshListView'");
    view = finder.findRequiredView(source, R.id.again_load, "field 'againLoad' and method 'onViewClicked'");
    target.againLoad = finder.castView(view, R.id.again_load, "field 'againLoad'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_load_null, "field 'viewLoadNull'");
    target.viewLoadNull = finder.castView(view, R.id.view_load_null, "field 'viewLoadNull'");
    view = finder.findRequiredView(source, R.id.refreshBtn, "field 'refreshBtn' and method 'onViewClicked'");
    target.refreshBtn = finder.castView(view, R.id.refreshBtn, "field 'refreshBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_load_fail, "field 'viewLoadFail'");
    target.viewLoadFail = finder.castView(view, R.id.view_load_fail, "field 'viewLoadFail'");
    view = finder.findRequiredView(source, R.id.load_iv, "field 'loadIv'");
    target.loadIv = finder.castView(view, R.id.load_iv, "field 'loadIv'");
    view = finder.findRequiredView(source, R.id.view_loading, "field 'viewLoading'");
    target.viewLoading = finder.castView(view, R.id.view_loading, "field 'viewLoading'");
  }

  @Override
  public void unbind(T target) {
    // Every field set in bind is nulled, but the click listeners stay attached to the views
    // themselves.
    target.searchEdt = null;
    target.searchTxt = null;
    target.pullToRefreshListView = null;
    target.againLoad = null;
    target.viewLoadNull = null;
    target.refreshBtn = null;
    target.viewLoadFail = null;
    target.loadIv = null;
    target.viewLoading = null;
  }
}
