/*
 * Wires the views of the voucher list screen into the fields of RecommendRewardMoreActivity, and
 * later drops those references. bind looks up each view by id in the given source, casts it to the
 * field's type and stores it on the target. The two buttons also get click listeners that forward
 * to the target's onViewClicked. unbind sets every field that bind filled back to null, so the two
 * methods must mirror each other: a field added to one needs the same entry in the other.
 */
package com.quavonex.zadobo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zadobo.R;

import pulltorefresh.library.PullToRefreshListView;

public class RecommendRewardMoreActivity$$ViewBinder<T extends RecommendRewardMoreActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the quoted description when the id is missing from the inflated
    // layout. Every view listed here must therefore exist in the layout before bind runs.
    target.mPullRefreshListView = (PullToRefreshListView) finder.castView((View) finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'"), R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    target.loadDataNull = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.load_data_null, "field 'loadDataNull'"), R.id.load_data_null, "field 'loadDataNull'");
    View view;
    // The view is kept in a local so that one instance both fills the field and receives the click
    // listener.
    view = (View) finder.findRequiredView(source, R.id.again_load, "field 'againLoad' and method 'onViewClicked'");
    target.againLoad = (Button) finder.castView(view, R.id.again_load, "field 'againLoad'");
    // Both buttons share one handler on the target, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.loadNullLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.view_load_null, "field 'loadNullLayout'"), R.id.view_load_null, "field 'loadNullLayout'");
    target.txtNeterr = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.txt_neterr, "field 'txtNeterr'"), R.id.txt_neterr, "field 'txtNeterr'");
    view = (View) finder.findRequiredView(source, R.id.refreshBtn, "field 'refreshBtn' and method 'onViewClicked'");
    target.refreshBtn = (Button) finder.castView(view, R.id.refreshBtn, "field 'refreshBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.loadFailLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.view_load_fail, "field 'loadFailLayout'"), R.id.view_load_fail, "field 'loadFailLayout'");
    target.iv_load = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.load_iv, "field 'iv_load'"), R.id.load_iv, "field 'iv_load'");
    target.loadingLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.view_loading, "field 'loadingLayout'"), R.id.view_loading, "field 'loadingLayout'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields releases the target's hold on the views; after this call the target must
    // not touch them.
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
