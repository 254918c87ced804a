/*
 * Butter Knife binder that connects BrandCouponActivity's annotated fields to the views of a
 * layout source and routes clicks back to the activity. bind looks up each required view by id,
 * casts it to the field's type and assigns it. The search text, retry and refresh buttons share
 * one click route into onViewClicked, and unbind clears the same ten fields.
 */
package com.quavonex.zadobo.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zadobo.R;

public class BrandCouponActivity$$ViewBinder<T extends BrandCouponActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with the quoted field description if the id is absent from
   * source, so a layout missing any of these ids stops binding. The three click listeners are
   * debouncing listeners, which drop rapid repeat clicks before calling target.onViewClicked with
   * the clicked view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_edt, "field 'searchEdt'");
    target.searchEdt = finder.castView(view, R.id.search_edt, "field 'searchEdt'");
    view = finder.findRequiredView(source, R.id.search_txt, "field 'searchTxt' and method 'onViewClicked'");
    target.searchTxt = finder.castView(view, R.id.search_txt, "field 'searchTxt'");
    // The anonymous listener captures the final target, so the click reaches the same activity
    // instance that was bound.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabLayout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.pull_refresh_grid, "field 'pullRefreshGrid'");
    target.pullRefreshGrid = finder.castView(view, R.id.pull_refresh_grid, "field 'pullRefreshGrid'");
    view = finder.findRequiredView(source, R.id.again_load, "field 'againLoad' and method 'onViewClicked'");
    target.againLoad = finder.castView(view, R.id.again_load, "field 'againLoad'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.view_load_null, "field 'viewLoadNull'");
    target.viewLoadNull = finder.castView(view, R.id.view_load_null, "field 'viewLoadNull'");
    view = finder.findRequiredView(source, R.id.refreshBtn, "field 'refreshBtn' and method 'onViewClicked'");
    target.refreshBtn = finder.castView(view, R.id.refreshBtn, "field 'refreshBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.view_load_fail, "field 'viewLoadFail'");
    target.viewLoadFail = finder.castView(view, R.id.view_load_fail, "field 'viewLoadFail'");
    view = finder.findRequiredView(source, R.id.load_iv, "field 'loadIv'");
    target.loadIv = finder.castView(view, R.id.load_iv, "field 'loadIv'");
    view = finder.findRequiredView(source, R.id.view_loading, "field 'viewLoading'");
    target.viewLoading = finder.castView(view, R.id.view_loading, "field 'viewLoading'");
  }

  /**
   * Clears every field set in bind so the activity stops holding the views; the click listeners
   * attached in bind are left on the views.
   */
  @Override public void unbind(T target) {
    target.searchEdt = null;
    target.searchTxt = null;
    target.tabLayout = null;
    target.pullRefreshGrid = null;
    target.againLoad = null;
    target.viewLoadNull = null;
    target.refreshBtn = null;
    target.viewLoadFail = null;
    target.loadIv = null;
    target.viewLoading = null;
  }
}
