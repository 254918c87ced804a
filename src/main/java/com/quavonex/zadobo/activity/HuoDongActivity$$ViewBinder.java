/*
 * Connects HuoDongActivity's layout views to the activity: bind looks up each required view in the
 * source, stores the search box in the target's searchText field, and routes clicks on four views
 * to the target's handler methods through debouncing listeners; unbind clears only the stored
 * field.
 */
package com.quavonex.zadobo.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zadobo.R;

public class HuoDongActivity$$ViewBinder<T extends HuoDongActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source; the quoted text names the
    // binding in that error.
    view = finder.findRequiredView(source, R.id.search_text, "field 'searchText'");
    target.searchText = finder.castView(view, R.id.search_text, "field 'searchText'");
    view = finder.findRequiredView(source, R.id.search_btn, "method 'searchBtnOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.searchBtnOnClick(p0);
      }
    });
    // The type, retry and refresh views all share onViewClicked, which tells them apart by view
    // id.
    view = finder.findRequiredView(source, R.id.type_txt, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.again_load, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.refreshBtn, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.searchText = null;
  }
}
