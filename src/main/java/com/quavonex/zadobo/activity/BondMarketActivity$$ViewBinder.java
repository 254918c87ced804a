/*
 * Connects the activity's layout views to its fields by resource id, and routes clicks on the
 * eight tappable ones to the activity's single onClick. It follows the ButterKnife ViewBinder
 * contract: bind runs once the layout is inflated, and unbind clears the same fifteen fields. Each
 * view is looked up, cast and stored. The clickable views also get a debounced listener that
 * passes the tapped view to target.onClick, which then switches on its id.
 */
package com.quavonex.zadobo.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zadobo.R;

public class BondMarketActivity$$ViewBinder<T extends BondMarketActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is found through finder in source and cast to the target field's type. A missing
   * required id makes ButterKnife fail at bind time, so every id listed here must exist in the
   * activity's layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only appears in the error raised when the id is absent from the
    // layout.
    view = finder.findRequiredView(source, R.id.search, "field 'search' and method 'onClick'");
    target.search = finder.castView(view, R.id.search, "field 'search'");
    // DebouncingOnClickListener drops rapid repeat taps, so one quick double tap reaches onClick
    // once and does not start two loads or two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text1, "field 'text1' and method 'onClick'");
    target.text1 = finder.castView(view, R.id.text1, "field 'text1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text2, "field 'text2' and method 'onClick'");
    target.text2 = finder.castView(view, R.id.text2, "field 'text2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text3, "field 'text3' and method 'onClick'");
    target.text3 = finder.castView(view, R.id.text3, "field 'text3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text4, "field 'text4' and method 'onClick'");
    target.text4 = finder.castView(view, R.id.text4, "field 'text4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text5, "field 'text5' and method 'onClick'");
    target.text5 = finder.castView(view, R.id.text5, "field 'text5'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // No click listener is set here; the activity attaches its own refresh and item-click
    // listeners in initView.
    view = finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    target.mPullRefreshListView = finder.castView(view, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    view = finder.findRequiredView(source, R.id.again_load, "field 'againLoad' and method 'onClick'");
    target.againLoad = finder.castView(view, R.id.again_load, "field 'againLoad'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_load_null, "field 'viewLoadNull'");
    target.viewLoadNull = finder.castView(view, R.id.view_load_null, "field 'viewLoadNull'");
    view = finder.findRequiredView(source, R.id.txt_neterr, "field 'txtNeterr'");
    target.txtNeterr = finder.castView(view, R.id.txt_neterr, "field 'txtNeterr'");
    view = finder.findRequiredView(source, R.id.refreshBtn, "field 'refreshBtn' and method 'onClick'");
    target.refreshBtn = finder.castView(view, R.id.refreshBtn, "field 'refreshBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_load_fail, "field 'viewLoadFail'");
    target.viewLoadFail = finder.castView(view, R.id.view_load_fail, "field 'viewLoadFail'");
    view = finder.findRequiredView(source, R.id.load_iv, "field 'loadIv'");
    target.loadIv = finder.castView(view, R.id.load_iv, "field 'loadIv'");
    view = finder.findRequiredView(source, R.id.view_loading, "field 'viewLoading'");
    target.viewLoading = finder.castView(view, R.id.view_loading, "field 'viewLoading'");
    view = finder.findRequiredView(source, R.id.load_data_null, "field 'loadDataNull'");
    target.loadDataNull = finder.castView(view, R.id.load_data_null, "field 'loadDataNull'");
  }

  /**
   * Nulls every field that bind set, so the activity holds no view references after unbinding. A
   * new binding must be added to both bind and unbind.
   */
  @Override public void unbind(T target) {
    target.search = null;
    target.text1 = null;
    target.text2 = null;
    target.text3 = null;
    target.text4 = null;
    target.text5 = null;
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
