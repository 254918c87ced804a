/*
 * Wires the three views of AliSdkWebViewProxyActivity for ButterKnife. bind looks up title,
 * webView and share by id in the source, fails if any of them is absent, and casts each one into
 * the matching field. unbind sets those same three fields back to null.
 */
package com.quavonex.zadobo.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.quavonex.zadobo.R;

public class AliSdkWebViewProxyActivity$$ViewBinder<T extends com.quavonex.zadobo.activity.AliSdkWebViewProxyActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
    view = finder.findRequiredView(source, R.id.share, "field 'share'");
    target.share = finder.castView(view, R.id.share, "field 'share'");
  }

  @Override
  public void unbind(T target) {
    target.title = null;
    target.webView = null;
    target.share = null;
  }
}
