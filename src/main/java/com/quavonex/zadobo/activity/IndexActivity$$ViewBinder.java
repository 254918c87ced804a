/*
 * Copies three views from the layout into the matching fields of an IndexActivity. bind looks up
 * each id in the given source, requires it to be present, and casts it to the field's type. unbind
 * sets the same three fields back to null, so the activity no longer holds those views.
 */
package com.quavonex.zadobo.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.quavonex.zadobo.R;

public class IndexActivity$$ViewBinder<T extends com.quavonex.zadobo.activity.IndexActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_text, "field 'searchText'");
    target.searchText = finder.castView(view, R.id.search_text, "field 'searchText'");
    view = finder.findRequiredView(source, R.id.layout_search, "field 'layoutSearch'");
    target.layoutSearch = finder.castView(view, R.id.layout_search, "field 'layoutSearch'");
    view = finder.findRequiredView(source, R.id.iv_search, "field 'ivSearch'");
    target.ivSearch = finder.castView(view, R.id.iv_search, "field 'ivSearch'");
  }

  @Override public void unbind(T target) {
    target.searchText = null;
    target.layoutSearch = null;
    target.ivSearch = null;
  }
}
