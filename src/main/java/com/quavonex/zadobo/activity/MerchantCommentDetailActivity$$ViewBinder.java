/*
 * Connects MerchantCommentDetailActivity's view fields to the views in its layout and routes three
 * clicks back to it. bind looks up each of the fourteen views by resource id with
 * findRequiredView, casts it to the field's type and stores it on the target. For praise_txt,
 * comment_txt and send_txt it also installs a listener that forwards to target.onClick. unbind
 * nulls the same fourteen fields. bind has to run before the activity reads any of these fields,
 * which the activity arranges by calling ButterKnife.bind in onCreate.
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

public class MerchantCommentDetailActivity$$ViewBinder<T extends com.quavonex
        .zadobo.activity.MerchantCommentDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; right after each cast it still refers to the same
        // view, which is why listeners are attached to view rather than to the field.
        View view;
        view = finder.findRequiredView(source, R.id.img_logo, "field 'imgLogo'");
        target.imgLogo = finder.castView(view, R.id.img_logo, "field 'imgLogo'");
        view = finder.findRequiredView(source, R.id.name_txt, "field 'nameTxt'");
        target.nameTxt = finder.castView(view, R.id.name_txt, "field 'nameTxt'");
        view = finder.findRequiredView(source, R.id.comment_ratingBar, "field 'commentRatingBar'");
        target.commentRatingBar = finder.castView(view, R.id.comment_ratingBar, "field " +
                "'commentRatingBar'");
        view = finder.findRequiredView(source, R.id.time_txt, "field 'timeTxt'");
        target.timeTxt = finder.castView(view, R.id.time_txt, "field 'timeTxt'");
        view = finder.findRequiredView(source, R.id.comment_content, "field 'commentContent'");
        target.commentContent = finder.castView(view, R.id.comment_content, "field " +
                "'commentContent'");
        view = finder.findRequiredView(source, R.id.praise_txt, "field 'praiseTxt' and method " +
                "'onClick'");
        target.praiseTxt = finder.castView(view, R.id.praise_txt, "field 'praiseTxt'");
        // ButterKnife's debouncing listener ignores a repeat click that arrives before the main
        // thread has re-enabled it, so a fast double tap on praise posts once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.comment_txt, "field 'commentTxt' and method " +
                "'onClick'");
        target.commentTxt = finder.castView(view, R.id.comment_txt, "field 'commentTxt'");
        // Same forwarding as praise_txt; the activity's onClick tells the three views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.comment_review_merchant, "field " +
                "'commentReviewMerchant'");
        target.commentReviewMerchant = finder.castView(view, R.id.comment_review_merchant, "field" +
                " 'commentReviewMerchant'");
        view = finder.findRequiredView(source, R.id.comment_review_other, "field " +
                "'commentReviewOther'");
        target.commentReviewOther = finder.castView(view, R.id.comment_review_other, "field " +
                "'commentReviewOther'");
        view = finder.findRequiredView(source, R.id.edt_evaluate, "field 'edtEvaluate'");
        target.edtEvaluate = finder.castView(view, R.id.edt_evaluate, "field 'edtEvaluate'");
        view = finder.findRequiredView(source, R.id.send_txt, "field 'sendTxt' and method " +
                "'onClick'");
        target.sendTxt = finder.castView(view, R.id.send_txt, "field 'sendTxt'");
        // send_txt shares the single onClick handler, which checks login before sending.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.comment_img1, "field 'commentImg1'");
        target.commentImg1 = finder.castView(view, R.id.comment_img1, "field 'commentImg1'");
        view = finder.findRequiredView(source, R.id.comment_img2, "field 'commentImg2'");
        target.commentImg2 = finder.castView(view, R.id.comment_img2, "field 'commentImg2'");
        view = finder.findRequiredView(source, R.id.comment_img3, "field 'commentImg3'");
        target.commentImg3 = finder.castView(view, R.id.comment_img3, "field 'commentImg3'");
    }

    @Override
    public void unbind(T target) {
        target.imgLogo = null;
        target.nameTxt = null;
        target.commentRatingBar = null;
        target.timeTxt = null;
        target.commentContent = null;
        target.praiseTxt = null;
        target.commentTxt = null;
        target.commentReviewMerchant = null;
        target.commentReviewOther = null;
        target.edtEvaluate = null;
        target.sendTxt = null;
        target.commentImg1 = null;
        target.commentImg2 = null;
        target.commentImg3 = null;
    }
}
