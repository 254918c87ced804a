/*
 * Wires the merchant detail screen's annotated view fields to its layout and clears them again.
 * bind runs once per target and fills every field in one pass, each through the same
 * look-up-then-cast pair. unbind sets the same fields back to null.
 */
package com.quavonex.zadobo.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.quavonex.zadobo.R;

public class XianShangMerchantActivity$$ViewBinder<T extends com.quavonex.zadobo.activity.XianShangMerchantActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * For each field, findRequiredView looks the view up by id in source and throws if it is absent.
   * The quoted text names the field in that error. castView then converts the view to the field's
   * declared type before it is assigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // For example, R.id.img_shopping must exist in the layout, and the view is stored in the
    // ImageView field img.
    view = finder.findRequiredView(source, R.id.img_shopping, "field 'img'");
    target.img = finder.castView(view, R.id.img_shopping, "field 'img'");
    view = finder.findRequiredView(source, R.id.merchant_txt, "field 'merchantTxt'");
    target.merchantTxt = finder.castView(view, R.id.merchant_txt, "field 'merchantTxt'");
    view = finder.findRequiredView(source, R.id.type_txt, "field 'typeTxt'");
    target.typeTxt = finder.castView(view, R.id.type_txt, "field 'typeTxt'");
    view = finder.findRequiredView(source, R.id.year_txt, "field 'yearTxt'");
    target.yearTxt = finder.castView(view, R.id.year_txt, "field 'yearTxt'");
    view = finder.findRequiredView(source, R.id.license_txt, "field 'licenseTxt'");
    target.licenseTxt = finder.castView(view, R.id.license_txt, "field 'licenseTxt'");
    view = finder.findRequiredView(source, R.id.email_txt, "field 'emailTxt'");
    target.emailTxt = finder.castView(view, R.id.email_txt, "field 'emailTxt'");
    view = finder.findRequiredView(source, R.id.address_txt, "field 'addressTxt'");
    target.addressTxt = finder.castView(view, R.id.address_txt, "field 'addressTxt'");
    view = finder.findRequiredView(source, R.id.praise_txt, "field 'praiseTxt'");
    target.praiseTxt = finder.castView(view, R.id.praise_txt, "field 'praiseTxt'");
    view = finder.findRequiredView(source, R.id.firstTime_txt, "field 'createTimeTxt'");
    target.createTimeTxt = finder.castView(view, R.id.firstTime_txt, "field 'createTimeTxt'");
    view = finder.findRequiredView(source, R.id.serviceAttitude_txt, "field 'serviceAttitudeTxt'");
    target.serviceAttitudeTxt = finder.castView(view, R.id.serviceAttitude_txt, "field 'serviceAttitudeTxt'");
    view = finder.findRequiredView(source, R.id.speed_txt, "field 'speedTxt'");
    target.speedTxt = finder.castView(view, R.id.speed_txt, "field 'speedTxt'");
    view = finder.findRequiredView(source, R.id.name_txt, "field 'nameTxt'");
    target.nameTxt = finder.castView(view, R.id.name_txt, "field 'nameTxt'");
    view = finder.findRequiredView(source, R.id.contact_txt, "field 'contactTxt'");
    target.contactTxt = finder.castView(view, R.id.contact_txt, "field 'contactTxt'");
    view = finder.findRequiredView(source, R.id.collect_txt, "field 'collectTxt'");
    target.collectTxt = finder.castView(view, R.id.collect_txt, "field 'collectTxt'");
    view = finder.findRequiredView(source, R.id.one, "field 'one'");
    target.one = finder.castView(view, R.id.one, "field 'one'");
  }

  /**
   * Drops every view reference set by bind, so the target no longer holds the layout's views. Each
   * field bound above must also appear here.
   */
  @Override public void unbind(T target) {
    target.img = null;
    target.merchantTxt = null;
    target.typeTxt = null;
    target.yearTxt = null;
    target.licenseTxt = null;
    target.emailTxt = null;
    target.addressTxt = null;
    target.praiseTxt = null;
    target.createTimeTxt = null;
    target.serviceAttitudeTxt = null;
    target.speedTxt = null;
    target.nameTxt = null;
    target.contactTxt = null;
    target.collectTxt = null;
    target.one = null;
  }
}
