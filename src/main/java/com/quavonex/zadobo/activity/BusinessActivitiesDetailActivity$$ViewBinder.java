/*
 * Wires the detail activity's annotated fields to views in its layout and routes two buttons to
 * one click handler. bind runs once per binding, with the Finder resolving each id against source.
 * unbind clears every reference that bind set, so the activity holds no views afterwards. Both
 * click listeners call onViewClicked, which tells the buttons apart by view id.
 */
package com.quavonex.zadobo.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zadobo.R;

public class BusinessActivitiesDetailActivity$$ViewBinder<T extends BusinessActivitiesDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails the bind with an error when the id is absent; the quoted text only
    // names the field and method in that error message.
    view = finder.findRequiredView(source, R.id.refreshBtn, "field 'refreshBtn' and method 'onViewClicked'");
    target.refreshBtn = finder.castView(view, R.id.refreshBtn, "field 'refreshBtn'");
    // DebouncingOnClickListener ignores clicks repeated in quick succession, so a double tap does
    // not start two refreshes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.viewLoadFail = finder.castView(finder.findRequiredView(source, R.id.view_load_fail, "field 'viewLoadFail'"), R.id.view_load_fail, "field 'viewLoadFail'");
    target.loadIv = finder.castView(finder.findRequiredView(source, R.id.load_iv, "field 'loadIv'"), R.id.load_iv, "field 'loadIv'");
    target.viewLoading = finder.castView(finder.findRequiredView(source, R.id.view_loading, "field 'viewLoading'"), R.id.view_loading, "field 'viewLoading'");
    target.nameTxt = finder.castView(finder.findRequiredView(source, R.id.name_txt, "field 'nameTxt'"), R.id.name_txt, "field 'nameTxt'");
    target.dateTxt = finder.castView(finder.findRequiredView(source, R.id.date_txt, "field 'dateTxt'"), R.id.date_txt, "field 'dateTxt'");
    target.imgUrl = finder.castView(finder.findRequiredView(source, R.id.imgUrl, "field 'imgUrl'"), R.id.imgUrl, "field 'imgUrl'");
    view = finder.findRequiredView(source, R.id.goBuy_txt, "field 'goBuyTxt' and method 'onViewClicked'");
    target.goBuyTxt = finder.castView(view, R.id.goBuy_txt, "field 'goBuyTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.webView = finder.castView(finder.findRequiredView(source, R.id.webView, "field 'webView'"), R.id.webView, "field 'webView'");
    target.ivFinish = finder.castView(finder.findRequiredView(source, R.id.iv_finish, "field 'ivFinish'"), R.id.iv_finish, "field 'ivFinish'");
  }

  /**
   * Nulls exactly the ten fields that bind assigned.
   */
  @Override public void unbind(T target) {
    target.refreshBtn = null;
    target.viewLoadFail = null;
    target.loadIv = null;
    target.viewLoading = null;
    target.nameTxt = null;
    target.dateTxt = null;
    target.imgUrl = null;
    target.goBuyTxt = null;
    target.webView = null;
    target.ivFinish = null;
  }
}
