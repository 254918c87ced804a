/*
 * Connects MessageActivity's annotated view fields to the views in its layout and routes their
 * clicks. bind looks up each view by id, casts it to the field's type and stores it in the target.
 * The search icon, retry button and refresh button also get a click listener that forwards to the
 * target's onViewClicked, where the view id picks the action. unbind clears every field that bind
 * set, so the fields are only usable between the two calls.
 */
package com.quavonex.zadobo.activity;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zadobo.R;

import pulltorefresh.library.PullToRefreshListView;

public class MessageActivity$$ViewBinder<T extends MessageActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout lacks this id, so a renamed
    // or removed layout id shows up here at bind time instead of later as a null field.
    view = finder.findRequiredView(source, R.id.search_text, "field 'searchText' and method 'onViewClicked'");
    target.searchText = finder.castView(view, R.id.search_text, "field 'searchText'");
    // The debouncing listener ignores rapid repeated taps, so a quick double tap does not start
    // two reloads or open two date pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabLayout, "field 'tabLayout'");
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
    target.searchText = null;
    target.tabLayout = null;
    target.pullToRefreshListView = null;
    target.againLoad = null;
    target.viewLoadNull = null;
    target.refreshBtn = null;
    target.viewLoadFail = null;
    target.loadIv = null;
    target.viewLoading = null;
  }
}
