/*
 * Connects ForCapturePayActivity's annotated fields and click method to the views in its layout.
 * bind looks up each view by id through the Finder, casts it to the field's type and stores it on
 * the target. It then attaches a click listener to the submit button that forwards to
 * btnSubmitOnClick. unbind clears the same seven fields so the target no longer holds those views.
 */
package com.quavonex.zadobo.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zadobo.R;

public class ForCapturePayActivity$$ViewBinder<T extends ForCapturePayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is absent from the layout, so
    // every listed view must exist.
    view = finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'");
    target.titleTxt = finder.castView(view, R.id.title_txt, "field 'titleTxt'");
    view = finder.findRequiredView(source, R.id.money_edt, "field 'moneyEdt'");
    target.moneyEdt = finder.castView(view, R.id.money_edt, "field 'moneyEdt'");
    view = finder.findRequiredView(source, R.id.ren_edt, "field 'renEdt'");
    target.renEdt = finder.castView(view, R.id.ren_edt, "field 'renEdt'");
    view = finder.findRequiredView(source, R.id.aa, "field 'aa'");
    target.aa = finder.castView(view, R.id.aa, "field 'aa'");
    view = finder.findRequiredView(source, R.id.zhekou_txt, "field 'zhekouTxt'");
    target.zhekouTxt = finder.castView(view, R.id.zhekou_txt, "field 'zhekouTxt'");
    view = finder.findRequiredView(source, R.id.zhe_txt, "field 'zheTxt'");
    target.zheTxt = finder.castView(view, R.id.zhe_txt, "field 'zheTxt'");
    view = finder.findRequiredView(source, R.id.shi_money_txt, "field 'shiMoneyTxt'");
    target.shiMoneyTxt = finder.castView(view, R.id.shi_money_txt, "field 'shiMoneyTxt'");
    view = finder.findRequiredView(source, R.id.btn_submit, "method 'btnSubmitOnClick'");
    // DebouncingOnClickListener collapses rapid repeated taps, so a double tap triggers a single
    // submit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.btnSubmitOnClick(clicked);
      }
    });
  }

  @Override public void unbind(T target) {
    // Only field references are dropped here; the submit button keeps its listener.
    target.titleTxt = null;
    target.moneyEdt = null;
    target.renEdt = null;
    target.aa = null;
    target.zhekouTxt = null;
    target.zheTxt = null;
    target.shiMoneyTxt = null;
  }
}
