/*
 * Connects the search screen's fields to the views in its layout and hooks up the search button's
 * click. bind finds each view by resource id in the given source, casts it to the field's declared
 * type and stores it on the target. unbind later clears the same twelve fields, so it belongs
 * after bind for that target.
 */
package com.quavonex.zadobo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.view.expandTabView.SearchCashTabView2;

import pulltorefresh.library.PullToRefreshListView;

public class IndexRecommendSearchActivity$$ViewBinder<T extends IndexRecommendSearchActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup pairs an id with a description naming the field, which the finder uses in its
   * error if the view is absent or of the wrong type. Every view here is required, so a layout
   * missing any of these ids fails the whole bind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.seach_text, "field 'seachText'");
    target.seachText = finder.<EditText>castView(view, R.id.seach_text, "field 'seachText'");
    // The description names both the field and the onClick method because this one view feeds
    // both.
    view = finder.findRequiredView(source, R.id.search_txt, "field 'searchTxt' and method 'onClick'");
    target.searchTxt = finder.<TextView>castView(view, R.id.search_txt, "field 'searchTxt'");
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so a fast
    // double tap gives one onClick call and therefore one first-page load.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.searchCashTabView1, "field 'mSearchCashTabView1'");
    target.mSearchCashTabView1 = finder.<SearchCashTabView2>castView(view, R.id.searchCashTabView1, "field 'mSearchCashTabView1'");
    view = finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    target.mPullRefreshListView = finder.<PullToRefreshListView>castView(view, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    view = finder.findRequiredView(source, R.id.load_data_null, "field 'loadDataNull'");
    target.loadDataNull = finder.<TextView>castView(view, R.id.load_data_null, "field 'loadDataNull'");
    view = finder.findRequiredView(source, R.id.again_load, "field 'againLoad'");
    target.againLoad = finder.<Button>castView(view, R.id.again_load, "field 'againLoad'");
    view = finder.findRequiredView(source, R.id.view_load_null, "field 'loadNullLayout'");
    target.loadNullLayout = finder.<LinearLayout>castView(view, R.id.view_load_null, "field 'loadNullLayout'");
    view = finder.findRequiredView(source, R.id.txt_neterr, "field 'txtNeterr'");
    target.txtNeterr = finder.<TextView>castView(view, R.id.txt_neterr, "field 'txtNeterr'");
    view = finder.findRequiredView(source, R.id.refreshBtn, "field 'refreshBtn'");
    target.refreshBtn = finder.<Button>castView(view, R.id.refreshBtn, "field 'refreshBtn'");
    view = finder.findRequiredView(source, R.id.view_load_fail, "field 'loadFailLayout'");
    target.loadFailLayout = finder.<LinearLayout>castView(view, R.id.view_load_fail, "field 'loadFailLayout'");
    view = finder.findRequiredView(source, R.id.load_iv, "field 'iv_load'");
    target.iv_load = finder.<ImageView>castView(view, R.id.load_iv, "field 'iv_load'");
    view = finder.findRequiredView(source, R.id.view_loading, "field 'loadingLayout'");
    target.loadingLayout = finder.<LinearLayout>castView(view, R.id.view_loading, "field 'loadingLayout'");
  }

  /**
   * Setting the fields to null stops the activity from referencing views once it is unbound; any
   * later access to them sees null.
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
