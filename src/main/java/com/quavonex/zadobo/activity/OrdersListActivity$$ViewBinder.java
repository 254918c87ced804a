/*
 * Binds OrdersListActivity's title text, tab layout and view pager to their views by id, and
 * unbind nulls the same three fields. No click handlers are attached here; the activity wires the
 * tabs and pager itself in initView, after this binding has run.
 */
package com.quavonex.zadobo.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.quavonex.zadobo.R;

public class OrdersListActivity$$ViewBinder<T extends com.quavonex.zadobo.activity.OrdersListActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'");
    target.titleTxt = finder.castView(view, R.id.title_txt, "field 'titleTxt'");
    view = finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabLayout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
  }

  @Override
  public void unbind(T target) {
    target.titleTxt = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
