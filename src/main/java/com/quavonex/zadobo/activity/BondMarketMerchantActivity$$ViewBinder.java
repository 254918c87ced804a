/*
 * Wires BondMarketMerchantActivity's ten annotated view fields to the views of its inflated
 * layout, and clears them again. bind looks each view up by resource id in source, casts it to the
 * field's type and stores it on the target. The two retry buttons also get a debounced click
 * listener that forwards to the activity's onClick. unbind must run after bind and nulls exactly
 * the ten fields bind set.
 */
package com.quavonex.zadobo.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zadobo.R;

public class BondMarketMerchantActivity$$ViewBinder<T extends BondMarketMerchantActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with the quoted field description when the layout lacks that
   * id, so a renamed or removed view shows up at bind time instead of as a null field later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    target.mPullRefreshListView = finder.castView(view, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    view = finder.findRequiredView(source, R.id.again_load, "field 'againLoad' and method 'onClick'");
    target.againLoad = finder.castView(view, R.id.again_load, "field 'againLoad'");
    // Debounced so that rapid repeat taps do not start several reloads; the listener goes on the
    // looked-up view, which is the same object stored in againLoad.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.view_load_null, "field 'viewLoadNull'");
    target.viewLoadNull = finder.castView(view, R.id.view_load_null, "field 'viewLoadNull'");
    view = finder.findRequiredView(source, R.id.txt_neterr, "field 'txtNeterr'");
    target.txtNeterr = finder.castView(view, R.id.txt_neterr, "field 'txtNeterr'");
    view = finder.findRequiredView(source, R.id.refreshBtn, "field 'refreshBtn' and method 'onClick'");
    target.refreshBtn = finder.castView(view, R.id.refreshBtn, "field 'refreshBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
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
    view = finder.findRequiredView(source, R.id.layoutButton, "field 'layoutButton'");
    target.layoutButton = finder.castView(view, R.id.layoutButton, "field 'layoutButton'");
  }

  /**
   * Nulling the fields lets the activity drop its references to the views once they are released.
   */
  @Override public void unbind(T target) {
    target.mPullRefreshListView = null;
    target.againLoad = null;
    target.viewLoadNull = null;
    target.txtNeterr = null;
    target.refreshBtn = null;
    target.viewLoadFail = null;
    target.loadIv = null;
    target.viewLoading = null;
    target.loadDataNull = null;
    target.layoutButton = null;
  }
}
