/*
 * Binds the search screen's views and click handlers. bind looks up each required view by resource
 * id in source, casts it to the type of the matching field on target, and stores it there. Three
 * of the views (searchTxt, againLoad and refreshBtn) also get debouncing click listeners that
 * forward to the target's onClick methods. unbind sets the same twelve fields back to null. bind
 * must run before anything reads these fields.
 */
package com.quavonex.zadobo.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zadobo.R;

public class BondMarketSearchActivity$$ViewBinder<T extends BondMarketSearchActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The description strings name the field, and the method where there is one, so a failed lookup
   * or cast can report which binding broke.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.seach_text, "field 'seachText'");
    target.seachText = finder.castView(view, R.id.seach_text, "field 'seachText'");
    view = finder.findRequiredView(source, R.id.search_txt, "field 'searchTxt' and method 'onClick'");
    target.searchTxt = finder.castView(view, R.id.search_txt, "field 'searchTxt'");
    // DebouncingOnClickListener collapses rapid repeated taps into a single doClick. The search
    // trigger calls the no-argument onClick, which reloads page 1 and then clears the keyword
    // field.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.searchCashTabView1, "field 'mSearchCashTabView1'");
    target.mSearchCashTabView1 = finder.castView(view, R.id.searchCashTabView1, "field 'mSearchCashTabView1'");
    view = finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    target.mPullRefreshListView = finder.castView(view, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    view = finder.findRequiredView(source, R.id.load_data_null, "field 'loadDataNull'");
    target.loadDataNull = finder.castView(view, R.id.load_data_null, "field 'loadDataNull'");
    view = finder.findRequiredView(source, R.id.again_load, "field 'againLoad' and method 'onClick'");
    target.againLoad = finder.castView(view, R.id.again_load, "field 'againLoad'");
    // againLoad and refreshBtn both forward to onClick(View), which tells them apart by the
    // clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.view_load_null, "field 'loadNullLayout'");
    target.loadNullLayout = finder.castView(view, R.id.view_load_null, "field 'loadNullLayout'");
    view = finder.findRequiredView(source, R.id.txt_neterr, "field 'txtNeterr'");
    target.txtNeterr = finder.castView(view, R.id.txt_neterr, "field 'txtNeterr'");
    view = finder.findRequiredView(source, R.id.refreshBtn, "field 'refreshBtn' and method 'onClick'");
    target.refreshBtn = finder.castView(view, R.id.refreshBtn, "field 'refreshBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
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
   * Must cover every field that bind assigns, so that no view references stay on the target after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.seachText = null;
    target.searchTxt = null;
    target.mSearchCashTabView1 = null;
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
