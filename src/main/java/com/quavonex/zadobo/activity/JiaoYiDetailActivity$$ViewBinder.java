/*
 * Fills the view fields of a JiaoYiDetailActivity from its inflated layout and clears them again,
 * using ButterKnife's Finder to look up and cast each view by resource ID. ButterKnife.bind(this)
 * in the activity's onCreate calls bind after setContentView. Bind also attaches the click handler
 * for problemTxt, and unbind nulls every field that bind assigned.
 */
package com.quavonex.zadobo.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zadobo.R;

public class JiaoYiDetailActivity$$ViewBinder<T extends JiaoYiDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up and then cast to the declared type of its target field, in the same
   * order as the fields are declared in the activity; the string argument only serves to name the
   * field in the error ButterKnife raises when the ID is missing or the cast fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null, so every ID listed here must exist in the
    // layout bound by the activity.
    view = finder.findRequiredView(source, R.id.money_txt, "field 'moneyTxt'");
    target.moneyTxt = finder.castView(view, R.id.money_txt, "field 'moneyTxt'");
    view = finder.findRequiredView(source, R.id.name_txt, "field 'nameTxt'");
    target.nameTxt = finder.castView(view, R.id.name_txt, "field 'nameTxt'");
    view = finder.findRequiredView(source, R.id.account_number_txt, "field 'accountNumberTxt'");
    target.accountNumberTxt = finder.castView(view, R.id.account_number_txt, "field 'accountNumberTxt'");
    view = finder.findRequiredView(source, R.id.account_number_lin, "field 'accountNumberLin'");
    target.accountNumberLin = finder.castView(view, R.id.account_number_lin, "field 'accountNumberLin'");
    view = finder.findRequiredView(source, R.id.way_txt, "field 'wayTxt'");
    target.wayTxt = finder.castView(view, R.id.way_txt, "field 'wayTxt'");
    view = finder.findRequiredView(source, R.id.way_lin, "field 'wayLin'");
    target.wayLin = finder.castView(view, R.id.way_lin, "field 'wayLin'");
    view = finder.findRequiredView(source, R.id.date_txt, "field 'dateTxt'");
    target.dateTxt = finder.castView(view, R.id.date_txt, "field 'dateTxt'");
    view = finder.findRequiredView(source, R.id.date_lin, "field 'dateLin'");
    target.dateLin = finder.castView(view, R.id.date_lin, "field 'dateLin'");
    view = finder.findRequiredView(source, R.id.number_txt, "field 'numberTxt'");
    target.numberTxt = finder.castView(view, R.id.number_txt, "field 'numberTxt'");
    view = finder.findRequiredView(source, R.id.number_lin, "field 'numberLin'");
    target.numberLin = finder.castView(view, R.id.number_lin, "field 'numberLin'");
    view = finder.findRequiredView(source, R.id.status_txt, "field 'statusTxt'");
    target.statusTxt = finder.castView(view, R.id.status_txt, "field 'statusTxt'");
    view = finder.findRequiredView(source, R.id.counterFee_txt, "field 'counterFeeTxt'");
    target.counterFeeTxt = finder.castView(view, R.id.counterFee_txt, "field 'counterFeeTxt'");
    view = finder.findRequiredView(source, R.id.counterFee_lin, "field 'counterFeeLin'");
    target.counterFeeLin = finder.castView(view, R.id.counterFee_lin, "field 'counterFeeLin'");
    // The same view supplies both the field and the click target, which is why its description
    // names both the field and the method.
    view = finder.findRequiredView(source, R.id.problem_txt, "field 'problemTxt' and method 'problemTxtOnClick'");
    target.problemTxt = finder.castView(view, R.id.problem_txt, "field 'problemTxt'");
    // DebouncingOnClickListener drops further clicks that arrive before the previous click has
    // been handled, so a quick double tap starts a single dial intent.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.problemTxtOnClick(clickedView);
      }
    });
  }

  /**
   * Only the field references are cleared; the click listener set in bind stays on the view, and
   * the view is dropped with the activity.
   */
  @Override public void unbind(T target) {
    target.moneyTxt = null;
    target.nameTxt = null;
    target.accountNumberTxt = null;
    target.accountNumberLin = null;
    target.wayTxt = null;
    target.wayLin = null;
    target.dateTxt = null;
    target.dateLin = null;
    target.numberTxt = null;
    target.numberLin = null;
    target.statusTxt = null;
    target.counterFeeTxt = null;
    target.counterFeeLin = null;
    target.problemTxt = null;
  }
}
