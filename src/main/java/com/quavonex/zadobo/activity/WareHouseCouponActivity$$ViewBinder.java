/*
 * Connects the coupon activity's nine view fields to views in its layout and releases them again.
 * bind looks up each resource id in the given source through the finder, casts the found view to
 * the field's declared type and stores it on the target. unbind sets the same nine fields back to
 * null, so the target holds no views after unbinding.
 */
package com.quavonex.zadobo.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.quavonex.zadobo.R;

public class WareHouseCouponActivity$$ViewBinder<T extends com.quavonex.zadobo.activity.WareHouseCouponActivity> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // layout, so every one of these views must exist there; castView turns the plain View into the
    // field's type, which is inferred from the assignment.
    view = finder.findRequiredView(source, R.id.xListView_coupon, "field 'xlistview'");
    target.xlistview = finder.castView(view, R.id.xListView_coupon, "field 'xlistview'");
    view = finder.findRequiredView(source, R.id.txt_neterr, "field 'txtNeterr'");
    target.txtNeterr = finder.castView(view, R.id.txt_neterr, "field 'txtNeterr'");
    view = finder.findRequiredView(source, R.id.refreshBtn, "field 'refreshBtn'");
    target.refreshBtn = finder.castView(view, R.id.refreshBtn, "field 'refreshBtn'");
    view = finder.findRequiredView(source, R.id.view_load_fail, "field 'loadFailLayout'");
    target.loadFailLayout = finder.castView(view, R.id.view_load_fail, "field 'loadFailLayout'");
    view = finder.findRequiredView(source, R.id.load_iv, "field 'loadIv'");
    target.loadIv = finder.castView(view, R.id.load_iv, "field 'loadIv'");
    view = finder.findRequiredView(source, R.id.view_loading, "field 'loadLayout'");
    target.loadLayout = finder.castView(view, R.id.view_loading, "field 'loadLayout'");
    view = finder.findRequiredView(source, R.id.load_data_null, "field 'loadDataNull'");
    target.loadDataNull = finder.castView(view, R.id.load_data_null, "field 'loadDataNull'");
    view = finder.findRequiredView(source, R.id.again_load, "field 'againLoad'");
    target.againLoad = finder.castView(view, R.id.again_load, "field 'againLoad'");
    view = finder.findRequiredView(source, R.id.view_load_null, "field 'loadNullLayout'");
    target.loadNullLayout = finder.castView(view, R.id.view_load_null, "field 'loadNullLayout'");
  }

  @Override
  public void unbind(final T target) {
    // Clears exactly the fields that bind fills; the target must not use them again until bind
    // runs.
    target.xlistview = null;
    target.txtNeterr = null;
    target.refreshBtn = null;
    target.loadFailLayout = null;
    target.loadIv = null;
    target.loadLayout = null;
    target.loadDataNull = null;
    target.againLoad = null;
    target.loadNullLayout = null;
  }
}
