/*
 * Attaches four views from the inflated layout to the matching fields of an IndexNewActivity and
 * clears them again. The host calls bind after setting its content view and unbind when it lets go
 * of the views.
 */
package com.quavonex.zadobo.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.quavonex.zadobo.R;

import pulltorefresh.library.PullToRefreshListView;

public class IndexNewActivity$$ViewBinder<T extends com.quavonex.zadobo.activity.IndexNewActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * Each view is looked up by its resource ID and then cast to the field's type. A missing view or
   * a wrong type fails here with the quoted field name in the message, not later as a null or cast
   * error in the activity.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pull_refresh_list, "field 'pullRefreshList'");
    target.pullRefreshList = (PullToRefreshListView) finder.castView(view, R.id.pull_refresh_list, "field 'pullRefreshList'");
    view = finder.findRequiredView(source, R.id.search_text, "field 'searchText'");
    target.searchText = (EditText) finder.castView(view, R.id.search_text, "field 'searchText'");
    view = finder.findRequiredView(source, R.id.layout_search, "field 'layoutSearch'");
    target.layoutSearch = (LinearLayout) finder.castView(view, R.id.layout_search, "field 'layoutSearch'");
    view = finder.findRequiredView(source, R.id.load_iv, "field 'loadIv'");
    target.loadIv = (ImageView) finder.castView(view, R.id.load_iv, "field 'loadIv'");
  }

  /**
   * Nulls the four fields bind set, so the activity no longer holds those views.
   */
  @Override
  public void unbind(T target) {
    target.pullRefreshList = null;
    target.searchText = null;
    target.layoutSearch = null;
    target.loadIv = null;
  }
}
