/*
 * Binds sixteen of CatCouponsActivity's fields to the views with matching resource ids and sends
 * clicks on seven of them (type_txt, search_btn, again_load, refreshBtn, return_txt,
 * merchandise_txt, find_txt) to the activity's single onClick(View), which switches on the view
 * id. bind must run before the activity reads any of these fields, and unbind sets the same
 * sixteen fields back to null.
 */
package com.quavonex.zadobo.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zadobo.R;

/**
 * The type parameter lets the same binder fill in a subclass of CatCouponsActivity, because it
 * only touches fields the base class declares.
 */
public class CatCouponsActivity$$ViewBinder<T extends com.quavonex.zadobo.activity.CatCouponsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the finder searches for views. findRequiredView fails with an error
   * naming the quoted field description when an id is missing from the layout, so a layout change
   * that drops any of these ids breaks binding at once.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // For a view that is both a field and a click target, the view is looked up once into the
    // local `view` variable, cast into the field, and then given its listener, so each id needs
    // only one lookup.
    view = finder.findRequiredView(source, R.id.type_txt, "field 'typeTxt' and method 'onClick'");
    target.typeTxt = finder.castView(view, R.id.type_txt, "field 'typeTxt'");
    // DebouncingOnClickListener passes only the first of a quick burst of clicks on to doClick, so
    // one tap cannot start onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // A view that has no click handler is looked up and cast in a single expression and never
    // stored in `view`.
    target.searchEdt = finder.castView(finder.findRequiredView(source, R.id.search_text, "field 'searchEdt'"), R.id.search_text, "field 'searchEdt'");
    view = finder.findRequiredView(source, R.id.search_btn, "field 'searchTxt' and method 'onClick'");
    target.searchTxt = finder.castView(view, R.id.search_btn, "field 'searchTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPullRefreshListView = finder.castView(finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'"), R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    target.loadDataNull = finder.castView(finder.findRequiredView(source, R.id.load_data_null, "field 'loadDataNull'"), R.id.load_data_null, "field 'loadDataNull'");
    view = finder.findRequiredView(source, R.id.again_load, "field 'againLoad' and method 'onClick'");
    target.againLoad = finder.castView(view, R.id.again_load, "field 'againLoad'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.loadNullLayout = finder.castView(finder.findRequiredView(source, R.id.view_load_null, "field 'loadNullLayout'"), R.id.view_load_null, "field 'loadNullLayout'");
    target.txtNeterr = finder.castView(finder.findRequiredView(source, R.id.txt_neterr, "field 'txtNeterr'"), R.id.txt_neterr, "field 'txtNeterr'");
    view = finder.findRequiredView(source, R.id.refreshBtn, "field 'refreshBtn' and method 'onClick'");
    target.refreshBtn = finder.castView(view, R.id.refreshBtn, "field 'refreshBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.loadFailLayout = finder.castView(finder.findRequiredView(source, R.id.view_load_fail, "field 'loadFailLayout'"), R.id.view_load_fail, "field 'loadFailLayout'");
    target.iv_load = finder.castView(finder.findRequiredView(source, R.id.load_iv, "field 'iv_load'"), R.id.load_iv, "field 'iv_load'");
    target.loadingLayout = finder.castView(finder.findRequiredView(source, R.id.view_loading, "field 'loadingLayout'"), R.id.view_loading, "field 'loadingLayout'");
    view = finder.findRequiredView(source, R.id.return_txt, "field 'returnTxt' and method 'onClick'");
    target.returnTxt = finder.castView(view, R.id.return_txt, "field 'returnTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.merchandise_txt, "field 'merchandiseTxt' and method 'onClick'");
    target.merchandiseTxt = finder.castView(view, R.id.merchandise_txt, "field 'merchandiseTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.find_txt, "field 'findTxt' and method 'onClick'");
    target.findTxt = finder.castView(view, R.id.find_txt, "field 'findTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivBlank = finder.castView(finder.findRequiredView(source, R.id.iv_blank, "field 'ivBlank'"), R.id.iv_blank, "field 'ivBlank'");
  }

  /**
   * Only the field references are cleared; the click listeners stay on the views and still point
   * at target.
   */
  @Override public void unbind(T target) {
    target.typeTxt = null;
    target.searchEdt = null;
    target.searchTxt = null;
    target.mPullRefreshListView = null;
    target.loadDataNull = null;
    target.againLoad = null;
    target.loadNullLayout = null;
    target.txtNeterr = null;
    target.refreshBtn = null;
    target.loadFailLayout = null;
    target.iv_load = null;
    target.loadingLayout = null;
    target.returnTxt = null;
    target.merchandiseTxt = null;
    target.findTxt = null;
    target.ivBlank = null;
  }
}
