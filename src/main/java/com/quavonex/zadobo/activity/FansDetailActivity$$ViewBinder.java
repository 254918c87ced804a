/*
 * Connects FansDetailActivity's fields and click handler to views in its layout. bind looks up
 * each id in source through the Finder, casts it to the field's type and assigns it to target. Six
 * of the views, text1 to text4, again_load and refreshBtn, also get a listener that forwards
 * clicks to target.onClick, which tells them apart by view id. unbind sets all thirteen fields
 * back to null so that the activity no longer holds the views.
 */
package com.quavonex.zadobo.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zadobo.R;

public class FansDetailActivity$$ViewBinder<T extends FansDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView raises an error naming the quoted field and method when the id is absent from
   * source. This means every id listed here must exist in activity_fans_detail.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text1, "field 'text1' and method 'onClick'");
    target.text1 = finder.castView(view, R.id.text1, "field 'text1'");
    // DebouncingOnClickListener ignores clicks that arrive before the main thread re-enables it
    // after an accepted click, so a fast double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.text2, "field 'text2' and method 'onClick'");
    target.text2 = finder.castView(view, R.id.text2, "field 'text2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.text3, "field 'text3' and method 'onClick'");
    target.text3 = finder.castView(view, R.id.text3, "field 'text3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.text4, "field 'text4' and method 'onClick'");
    target.text4 = finder.castView(view, R.id.text4, "field 'text4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Views that have no click handler are looked up and cast in a single expression, with no
    // listener attached.
    target.mPullRefreshListView = finder.castView(finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'"), R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    target.loadDataNull = finder.castView(finder.findRequiredView(source, R.id.load_data_null, "field 'loadDataNull'"), R.id.load_data_null, "field 'loadDataNull'");
    view = finder.findRequiredView(source, R.id.again_load, "field 'againLoad' and method 'onClick'");
    target.againLoad = finder.castView(view, R.id.again_load, "field 'againLoad'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.viewLoadNull = finder.castView(finder.findRequiredView(source, R.id.view_load_null, "field 'viewLoadNull'"), R.id.view_load_null, "field 'viewLoadNull'");
    target.txtNeterr = finder.castView(finder.findRequiredView(source, R.id.txt_neterr, "field 'txtNeterr'"), R.id.txt_neterr, "field 'txtNeterr'");
    view = finder.findRequiredView(source, R.id.refreshBtn, "field 'refreshBtn' and method 'onClick'");
    target.refreshBtn = finder.castView(view, R.id.refreshBtn, "field 'refreshBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.viewLoadFail = finder.castView(finder.findRequiredView(source, R.id.view_load_fail, "field 'viewLoadFail'"), R.id.view_load_fail, "field 'viewLoadFail'");
    target.loadIv = finder.castView(finder.findRequiredView(source, R.id.load_iv, "field 'loadIv'"), R.id.load_iv, "field 'loadIv'");
    target.viewLoading = finder.castView(finder.findRequiredView(source, R.id.view_loading, "field 'viewLoading'"), R.id.view_loading, "field 'viewLoading'");
  }

  /**
   * Every field that bind assigns is cleared here. A field added to bind needs a matching line
   * here.
   */
  @Override public void unbind(T target) {
    target.text1 = null;
    target.text2 = null;
    target.text3 = null;
    target.text4 = null;
    target.mPullRefreshListView = null;
    target.loadDataNull = null;
    target.againLoad = null;
    target.viewLoadNull = null;
    target.txtNeterr = null;
    target.refreshBtn = null;
    target.viewLoadFail = null;
    target.loadIv = null;
    target.viewLoading = null;
  }
}
