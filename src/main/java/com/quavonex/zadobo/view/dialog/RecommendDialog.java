/*
 * Presents four recommendation tiles from recommend_dialog in a title-less AlertDialog with a
 * transparent window background. Callers register one listener per tile with the chainable
 * set...Button methods, before or after showing, since listeners are read at click time. Each tile
 * tap dismisses the dialog first and then calls its listener, if any, with a DialogInterface
 * button constant as which.
 */
package com.quavonex.zadobo.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.quavonex.zadobo.R;

/**
 * 推荐对话框
 */
public class RecommendDialog extends AlertDialog {
    private View mView;
    /**
     * Any of the four listeners may be null; tapping a tile without one only dismisses the dialog.
     */
    private DialogInterface.OnClickListener mAPPButtonListener;
    private DialogInterface.OnClickListener mActivityButtonListener;
    private DialogInterface.OnClickListener mGoodsButtonListener;
    private DialogInterface.OnClickListener mMerchantButtonListener;

    public RecommendDialog(Context context) {
        super(context);
    }

    public RecommendDialog(Context context, int theme) {
        super(context, theme);
    }

    public RecommendDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and setContentView, because window features cannot be
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000)); // 使对话框背景透明
        super.onCreate(savedInstanceState);
        mView = LayoutInflater.from(getContext()).inflate(R.layout.recommend_dialog, null);
        setContentView(mView);
        initView();
    }

    /**
     * Public, but it depends on mView from onCreate; called earlier, mView is still null and the
     * first findViewById fails.
     */
    public void initView(){
        FrameLayout mLayoutApp = (FrameLayout) mView.findViewById(R.id.recommend_app);
        FrameLayout mLayoutActivity = (FrameLayout) mView.findViewById(R.id.recommend_activity);
        FrameLayout mLayoutGoods = (FrameLayout) mView.findViewById(R.id.recommend_goods);
        FrameLayout mLayoutMerchant = (FrameLayout) mView.findViewById(R.id.recommend_merchant);

        mLayoutApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal comes before the callback, so the listener runs with the dialog
                // already closing.
                dismiss();
                if (mAPPButtonListener != null) {
                    // The app tile reports DialogInterface.BUTTON_POSITIVE, which is -1.
                    mAPPButtonListener.onClick(RecommendDialog.this, BUTTON_POSITIVE);
                }
            }
        });

        mLayoutActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mActivityButtonListener != null) {
                    // The activity tile reports BUTTON_NEGATIVE, which is -2.
                    mActivityButtonListener.onClick(RecommendDialog.this, BUTTON_NEGATIVE);
                }
            }
        });

        mLayoutGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mGoodsButtonListener != null) {
                    // Goods and merchant tiles both report BUTTON_NEUTRAL, -3, so one listener
                    // shared by both cannot tell them apart by which; separate listeners can.
                    mGoodsButtonListener.onClick(RecommendDialog.this, BUTTON_NEUTRAL);
                }
            }
        });

        mLayoutMerchant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mMerchantButtonListener != null) {
                    mMerchantButtonListener.onClick(RecommendDialog.this, BUTTON_NEUTRAL);
                }
            }
        });
    }

    /**
     * 设置app推荐
     * @param text
     * @param listener
     * @return
     */
    public RecommendDialog setAPPButton(CharSequence text, OnClickListener listener){
        // Stores the listener read by the app tile's click handler and returns this so the setters
        // can be chained.
        mAPPButtonListener = listener;
        return this;
    }

    /**
     * 设置活动推荐
     * @param text
     * @param listener
     * @return
     */
    public RecommendDialog setActivityButton(CharSequence text, OnClickListener listener){
        mActivityButtonListener = listener;
        return this;
    }

    /**
     * 设置商品推荐
     * @param text
     * @param listener
     * @return
     */
    public RecommendDialog setGoodsButton(CharSequence text, OnClickListener listener){
        mGoodsButtonListener = listener;
        return this;
    }

    /**
     * 设置商家推荐
     * @param text
     * @param listener
     * @return
     */
    public RecommendDialog setMerchantButton(CharSequence text, OnClickListener listener){
        mMerchantButtonListener = listener;
        return this;
    }
}
