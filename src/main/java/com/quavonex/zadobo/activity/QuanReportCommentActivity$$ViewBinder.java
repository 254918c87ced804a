/*
 * Connects the comment screen's layout views to the activity's fields and its click handler. bind
 * looks up each view by id in the given source through the finder, casts it to the field's type
 * and stores it on the target. The report text and the camera image also get listeners that pass
 * taps to the target's onClick. unbind clears the same eight fields, so the activity stops holding
 * the views.
 */
package com.quavonex.zadobo.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zadobo.R;

public class QuanReportCommentActivity$$ViewBinder<T extends QuanReportCommentActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the id is missing, so every id
        // used here must exist in the bound layout.
        view = finder.findRequiredView(source, R.id.title_txt, "field 'titleTxt'");
        target.titleTxt = finder.castView(view, R.id.title_txt, "field 'titleTxt'");
        view = finder.findRequiredView(source, R.id.report_txt, "field 'reportTxt' and method 'onClick'");
        target.reportTxt = finder.castView(view, R.id.report_txt, "field 'reportTxt'");
        // The debouncing listener drops repeat taps that arrive before the previous one has been
        // handled, so a fast double tap reaches onClick once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.comment_ratingBar, "field 'commentRatingBar'");
        target.commentRatingBar = finder.castView(view, R.id.comment_ratingBar, "field 'commentRatingBar'");
        view = finder.findRequiredView(source, R.id.edt_evaluate, "field 'edtEvaluate'");
        target.edtEvaluate = finder.castView(view, R.id.edt_evaluate, "field 'edtEvaluate'");
        view = finder.findRequiredView(source, R.id.layout_photo, "field 'layoutPhoto'");
        target.layoutPhoto = finder.castView(view, R.id.layout_photo, "field 'layoutPhoto'");
        view = finder.findRequiredView(source, R.id.img_camera, "field 'imgCamera' and method 'onClick'");
        target.imgCamera = finder.castView(view, R.id.img_camera, "field 'imgCamera'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.add_txt, "field 'addTxt'");
        target.addTxt = finder.castView(view, R.id.add_txt, "field 'addTxt'");
        view = finder.findRequiredView(source, R.id.number_txt, "field 'numberTxt'");
        target.numberTxt = finder.castView(view, R.id.number_txt, "field 'numberTxt'");
    }

    /**
     * Only the field references are cleared, so the target must not touch these views until it is
     * bound again.
     */
    @Override
    public void unbind(T target) {
        target.titleTxt = null;
        target.reportTxt = null;
        target.commentRatingBar = null;
        target.edtEvaluate = null;
        target.layoutPhoto = null;
        target.imgCamera = null;
        target.addTxt = null;
        target.numberTxt = null;
    }
}
