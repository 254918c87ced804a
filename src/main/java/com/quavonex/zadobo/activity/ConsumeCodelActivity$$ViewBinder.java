/*
 * Binds five views of ConsumeCodelActivity to its fields by id and clears them again. bind looks
 * up each view with findRequiredView, which fails when the id is absent from the source, then
 * castView converts it to the field's declared type. unbind sets every bound field back to null,
 * so the target stops holding references to those views.
 */
package com.quavonex.zadobo.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavonex.zadobo.R;

public class ConsumeCodelActivity$$ViewBinder<T extends ConsumeCodelActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup carries the field name in its description string, so a failure names the field
     * that could not be bound.
     */
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.go_back, "field 'goBack'");
        target.goBack = (ImageView) finder.castView(view, R.id.go_back, "field 'goBack'");
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = (TextView) finder.castView(view, R.id.title, "field 'title'");
        view = finder.findRequiredView(source, R.id.qrCodeImage, "field 'qrCodeImage'");
        target.qrCodeImage = (ImageView) finder.castView(view, R.id.qrCodeImage, "field 'qrCodeImage'");
        view = finder.findRequiredView(source, R.id.code, "field 'code'");
        target.code = (TextView) finder.castView(view, R.id.code, "field 'code'");
        view = finder.findRequiredView(source, R.id.fu, "field 'fu'");
        target.fu = (LinearLayout) finder.castView(view, R.id.fu, "field 'fu'");
    }

    @Override public void unbind(T target) {
        target.goBack = null;
        target.title = null;
        target.qrCodeImage = null;
        target.code = null;
        target.fu = null;
    }
}
