/*
 * Connects MerchantCommentListActivity's view fields and click handler to its inflated layout
 * through ButterKnife. bind looks up each view by resource id, casts it into the matching target
 * field, and gives the four tab text views a listener that forwards each click to target.onClick.
 * unbind sets the same six fields back to null so the activity no longer holds those views.
 */
package com.quavonex.zadobo.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zadobo.R;

public class MerchantCommentListActivity$$ViewBinder<T extends com.quavonex.zadobo.activity.MerchantCommentListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the layout, so
    // all six views must exist in the content view before bind runs.
    view = finder.findRequiredView(source, R.id.text1, "field 'text1' and method 'onClick'");
    target.text1 = finder.castView(view, R.id.text1, "field 'text1'");
    // The debouncing listener suppresses rapid repeat taps, so a double tap on a tab does not
    // start two reloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text2, "field 'text2' and method 'onClick'");
    target.text2 = finder.castView(view, R.id.text2, "field 'text2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text3, "field 'text3' and method 'onClick'");
    target.text3 = finder.castView(view, R.id.text3, "field 'text3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text4, "field 'text4' and method 'onClick'");
    target.text4 = finder.castView(view, R.id.text4, "field 'text4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.loadIv = finder.castView(finder.findRequiredView(source, R.id.load_iv, "field 'loadIv'"), R.id.load_iv, "field 'loadIv'");
    target.viewLoading = finder.castView(finder.findRequiredView(source, R.id.view_loading, "field 'viewLoading'"), R.id.view_loading, "field 'viewLoading'");
  }

  @Override
  public void unbind(T target) {
    target.text1 = null;
    target.text2 = null;
    target.text3 = null;
    target.text4 = null;
    target.loadIv = null;
    target.viewLoading = null;
  }
}
