/*
 * Attaches a JiaoYiActivity to its inflated layout. bind looks up five required views by id and
 * casts each into the matching field of the target. It gives the three tab labels click listeners
 * that forward to the activity's onClick. unbind clears the same five fields.
 */
package com.quavonex.zadobo.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zadobo.R;

public class JiaoYiActivity$$ViewBinder<T extends JiaoYiActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description when the id is absent from the layout, so all
    // five views must exist.
    view = finder.findRequiredView(source, R.id.text1, "field 'text1' and method 'onClick'");
    target.text1 = finder.castView(view, R.id.text1, "field 'text1'");
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap triggers only one tab load.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text2, "field 'text2' and method 'onClick'");
    target.text2 = finder.castView(view, R.id.text2, "field 'text2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.text3, "field 'text3' and method 'onClick'");
    target.text3 = finder.castView(view, R.id.text3, "field 'text3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The loading image and its overlay get no listeners; the activity only animates and shows or
    // hides them.
    view = finder.findRequiredView(source, R.id.load_iv, "field 'loadIv'");
    target.loadIv = finder.castView(view, R.id.load_iv, "field 'loadIv'");
    view = finder.findRequiredView(source, R.id.view_loading, "field 'viewLoading'");
    target.viewLoading = finder.castView(view, R.id.view_loading, "field 'viewLoading'");
  }

  /**
   * Only the field references are cleared; the listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.text1 = null;
    target.text2 = null;
    target.text3 = null;
    target.loadIv = null;
    target.viewLoading = null;
  }
}
