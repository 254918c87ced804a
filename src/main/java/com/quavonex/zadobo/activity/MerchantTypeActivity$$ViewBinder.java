/*
 * Binds the required view R.id.listView from the source to the target's listView field, and nulls
 * that field again on unbind.
 */
package com.quavonex.zadobo.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quavonex.zadobo.R;

public class MerchantTypeActivity$$ViewBinder<T extends MerchantTypeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
