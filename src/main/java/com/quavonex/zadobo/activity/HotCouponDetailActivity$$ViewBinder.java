/*
 * Connects each annotated view field of the coupon detail screen to its view in the inflated
 * layout, and later clears those references. bind looks up every field by resource ID through the
 * Finder and casts it to the field's declared type. It also attaches debounced click listeners to
 * the buy text and the refresh button, and both of them call the activity's single onViewClicked
 * handler. unbind sets the same seventeen fields back to null.
 */
package com.quavonex.zadobo.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zadobo.R;

/**
 * T is bound to the activity type, so every assignment writes straight into that activity's
 * package-visible fields.
 */
public class HotCouponDetailActivity$$ViewBinder<T extends HotCouponDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the ID is absent from the source, and the quoted description
    // names the field in that failure.
    view = finder.findRequiredView(source, R.id.imgUrl, "field 'imgUrl'");
    target.imgUrl = finder.castView(view, R.id.imgUrl, "field 'imgUrl'");
    view = finder.findRequiredView(source, R.id.name_txt, "field 'nameTxt'");
    target.nameTxt = finder.castView(view, R.id.name_txt, "field 'nameTxt'");
    view = finder.findRequiredView(source, R.id.iv_logo, "field 'ivLogo'");
    target.ivLogo = finder.castView(view, R.id.iv_logo, "field 'ivLogo'");
    view = finder.findRequiredView(source, R.id.user_txt, "field 'userTxt'");
    target.userTxt = finder.castView(view, R.id.user_txt, "field 'userTxt'");
    view = finder.findRequiredView(source, R.id.like_txt, "field 'likeTxt'");
    target.likeTxt = finder.castView(view, R.id.like_txt, "field 'likeTxt'");
    // The description names both the field and the handler method because this one lookup serves
    // both the field assignment and the click listener below.
    view = finder.findRequiredView(source, R.id.goBuy_txt, "field 'goBuyTxt' and method 'onViewClicked'");
    target.goBuyTxt = finder.castView(view, R.id.goBuy_txt, "field 'goBuyTxt'");
    // DebouncingOnClickListener filters out rapid repeat clicks before doClick runs, so a double
    // tap does not start the buy screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through so onViewClicked can tell the two buttons apart by
        // ID.
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.refreshBtn, "field 'refreshBtn' and method 'onViewClicked'");
    target.refreshBtn = finder.castView(view, R.id.refreshBtn, "field 'refreshBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The refresh button shares the same handler, and its branch in onViewClicked is chosen by
        // R.id.refreshBtn.
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_load_fail, "field 'viewLoadFail'");
    target.viewLoadFail = finder.castView(view, R.id.view_load_fail, "field 'viewLoadFail'");
    view = finder.findRequiredView(source, R.id.load_iv, "field 'loadIv'");
    target.loadIv = finder.castView(view, R.id.load_iv, "field 'loadIv'");
    view = finder.findRequiredView(source, R.id.view_loading, "field 'viewLoading'");
    target.viewLoading = finder.castView(view, R.id.view_loading, "field 'viewLoading'");
    view = finder.findRequiredView(source, R.id.endTime_txt, "field 'endTimeTxt'");
    target.endTimeTxt = finder.castView(view, R.id.endTime_txt, "field 'endTimeTxt'");
    view = finder.findRequiredView(source, R.id.reTime_txt, "field 'reTimeTxt'");
    target.reTimeTxt = finder.castView(view, R.id.reTime_txt, "field 'reTimeTxt'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
    view = finder.findRequiredView(source, R.id.goBuy_layout, "field 'goBuyLayout'");
    target.goBuyLayout = finder.castView(view, R.id.goBuy_layout, "field 'goBuyLayout'");
    view = finder.findRequiredView(source, R.id.iv_finish, "field 'ivFinish'");
    target.ivFinish = finder.castView(view, R.id.iv_finish, "field 'ivFinish'");
    view = finder.findRequiredView(source, R.id.countdownView, "field 'countdownView'");
    target.countdownView = finder.castView(view, R.id.countdownView, "field 'countdownView'");
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared here, and the click listeners set in bind stay
    // attached to their views.
    target.imgUrl = null;
    target.nameTxt = null;
    target.ivLogo = null;
    target.userTxt = null;
    target.likeTxt = null;
    target.goBuyTxt = null;
    target.refreshBtn = null;
    target.viewLoadFail = null;
    target.loadIv = null;
    target.viewLoading = null;
    target.endTimeTxt = null;
    target.reTimeTxt = null;
    target.title = null;
    target.webView = null;
    target.goBuyLayout = null;
    target.ivFinish = null;
    target.countdownView = null;
  }
}
