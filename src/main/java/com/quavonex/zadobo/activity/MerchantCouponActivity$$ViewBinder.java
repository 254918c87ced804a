/*
 * Binds the coupon screen's annotated view fields to its layout and sends taps on four of those
 * views to the screen's single onClick handler. bind looks up each id in the given source, casts
 * the view to the field's declared type and stores it on the target. unbind clears the same eleven
 * fields so the target no longer holds the views. bind needs a source whose layout is already
 * inflated, because every lookup here is a required one.
 */
package com.quavonex.zadobo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zadobo.R;

import pulltorefresh.library.PullToRefreshListView;

/**
 * T may be the activity or a subclass of it; the binder writes the activity's package-private
 * fields directly.
 */
public class MerchantCouponActivity$$ViewBinder<T extends com.quavonex.zadobo.activity.MerchantCouponActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // findRequiredView throws when the id is not in source, so a layout without text1 fails at
        // bind time rather than leaving a null field; the description string only appears in that
        // error message.
        view = finder.findRequiredView(source, R.id.text1, "field 'text1' and method 'onClick'");
        target.text1 = finder.castView(view, R.id.text1, "field 'text1'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }

        });

        view = finder.findRequiredView(source, R.id.text2, "field 'text2' and method 'onClick'");
        target.text2 = finder.castView(view, R.id.text2, "field 'text2'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }

        });
        // Views with no click binding are looked up and cast in one expression; castView fails
        // with the field description if the view in the layout has a different type than the
        // field.
        target.mPullRefreshListView = finder.castView((View) finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'"), R.id.pull_refresh_list, "field 'mPullRefreshListView'");
        target.loadDataNull = finder.castView((View) finder.findRequiredView(source, R.id.load_data_null, "field 'loadDataNull'"), R.id.load_data_null, "field 'loadDataNull'");
        view = finder.findRequiredView(source, R.id.again_load, "field 'againLoad' and method 'onClick'");
        target.againLoad = finder.castView(view, R.id.again_load, "field 'againLoad'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }

        });
        target.loadNullLayout = finder.castView((View) finder.findRequiredView(source, R.id.view_load_null, "field 'loadNullLayout'"), R.id.view_load_null, "field 'loadNullLayout'");
        target.txtNeterr = finder.castView((View) finder.findRequiredView(source, R.id.txt_neterr, "field 'txtNeterr'"), R.id.txt_neterr, "field 'txtNeterr'");
        view = finder.findRequiredView(source, R.id.refreshBtn, "field 'refreshBtn' and method 'onClick'");
        target.refreshBtn = finder.castView(view, R.id.refreshBtn, "field 'refreshBtn'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }

        });
        target.loadFailLayout = finder.castView((View) finder.findRequiredView(source, R.id.view_load_fail, "field 'loadFailLayout'"), R.id.view_load_fail, "field 'loadFailLayout'");
        target.loadIv = finder.castView((View) finder.findRequiredView(source, R.id.load_iv, "field 'loadIv'"), R.id.load_iv, "field 'loadIv'");
        target.loadingLayout = finder.castView((View) finder.findRequiredView(source, R.id.view_loading, "field 'loadingLayout'"), R.id.view_loading, "field 'loadingLayout'");
    }

    /**
     * Only the fields are cleared; the click listeners set in bind stay attached to the views.
     */
    @Override
    public void unbind(
            T target
    ) {
        target.text1 = null;
        target.text2 = null;
        target.mPullRefreshListView = null;
        target.loadDataNull = null;
        target.againLoad = null;
        target.loadNullLayout = null;
        target.txtNeterr = null;
        target.refreshBtn = null;
        target.loadFailLayout = null;
        target.loadIv = null;
        target.loadingLayout = null;
    }
}
