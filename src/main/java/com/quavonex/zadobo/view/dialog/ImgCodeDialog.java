/*
 * An AlertDialog with a text field and an image code. On creation, initView fetches the code from
 * IMG_CODE. The response's "id" is stored for getImgId, and its "path" is loaded into the image
 * with Picasso. Tapping the image fetches a new code and replaces the stored id. The positive
 * button only calls its listener without dismissing, so the caller can read messageTxt and
 * getImgId and decide. The negative button dismisses first and then calls its listener.
 */
package com.quavonex.zadobo.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.util.HttpUtil;
import com.squareup.picasso.Picasso;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带输入框的AlertDialog
 * 
 */
public class ImgCodeDialog extends AlertDialog {

    /**
     * Optional view from setView, put into content_layout by initView.
     */
    private View mContentView;

    private CharSequence mPositiveButtonText;
    private OnClickListener mPositiveButtonListener;
    private CharSequence mNegativeButtonText;
    private OnClickListener mNegativeButtonListener;
    public static final int BUTTON_POSITIVE = 0;
    public static final int BUTTON_NEGATIVE = 1;
    private View mView;
    /**
     * Public so callers can read the typed code; null until onCreate has run.
     */
    public EditText messageTxt;
    ImageView imgCode;
    private Context context;
    /**
     * Null until the first successful image response; each reload overwrites it.
     */
    String imgId;

    public ImgCodeDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        super.onCreate(savedInstanceState);
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_img_code, null);
        setContentView(mView);
        initView();
    }


    protected void initView() {
        messageTxt = ((EditText) mView.findViewById(R.id.message));
        imgCode = (ImageView) mView.findViewById(R.id.img_code);
        // A new image code is requested every time the dialog is created.
        loadImgCode();
        Button okBtn = (Button) mView.findViewById(R.id.positiveButton);
        Button cancelBtn = (Button) mView.findViewById(R.id.negativeButton);
        // Texts are optional; empty ones keep whatever the layout defines.
        if (!TextUtils.isEmpty(mPositiveButtonText)) {
            okBtn.setText(mPositiveButtonText);
        }
        if (!TextUtils.isEmpty(mNegativeButtonText)) {
            cancelBtn.setText(mNegativeButtonText);
        }

        imgCode.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadImgCode();
            }
        });
        okBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No dismiss here, so the dialog stays up for the caller to check the entered
                // code.
                if (mPositiveButtonListener != null) {
                    mPositiveButtonListener.onClick(ImgCodeDialog.this, BUTTON_POSITIVE);
                }
            }
        });

        cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs.
                ImgCodeDialog.this.dismiss();
                if (mNegativeButtonListener != null) {
                    mNegativeButtonListener.onClick(ImgCodeDialog.this, BUTTON_NEGATIVE);
                }
            }
        });
        if (mContentView != null) {
            final ViewGroup vgContent = (ViewGroup) mView.findViewById(R.id.content_layout);
            vgContent.removeAllViews();
            vgContent.addView(mContentView);
        }

        Window window = getWindow(); // 得到对话框
        WindowManager.LayoutParams wl = window.getAttributes();
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        // 设置窗口的大小
        wl.width = (int) (width * 4 / 5.0);
        window.setAttributes(wl);
        // 这句设置了dialog的进入出去效果
        window.setWindowAnimations(R.style.dialog_window_animation);
    }

    private void loadImgCode() {
        // The request carries no parameters.
        HttpUtil.post(context, ActionURL.IMG_CODE, null, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(context, "获取图片验证码失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Non-200 success codes are ignored without any message.
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        int status = jsonObject.optInt("status");
                        String errMsg = jsonObject.optString("errMsg");
                        if (status == 0) {
                            JSONObject result = jsonObject.optJSONObject("result");
                            imgId = result.optString("id");
                            String path = result.optString("path");
                            // The image URL is URL_IMAGE with the returned path appended.
                            Picasso.with(context).load(ActionURL.URL_IMAGE + path).into(imgCode);
                        } else {
                            Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only printed; the old image and imgId stay.
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * May be null before the first load, or may refer to the previous image if a reload failed.
     */
    public String getImgId() {
        return imgId;
    }

    /**
     * Replaces AlertDialog's setView: the view is only stored and is placed into content_layout
     * when initView runs.
     */
    @Override
    public void setView(View view) {
        mContentView = view;
    }

    public ImgCodeDialog setPositiveButton(CharSequence text, OnClickListener listener) {
        mPositiveButtonText = text;
        mPositiveButtonListener = listener;
        return this;
    }

    public ImgCodeDialog setNegativeButton(CharSequence text, OnClickListener listener) {
        mNegativeButtonText = text;
        mNegativeButtonListener = listener;
        return this;
    }

    /**
     * Does nothing before onCreate, because messageTxt is still null then.
     */
    public void showKeyboard() {
        if (messageTxt != null) {
            // 设置可获得焦点
            messageTxt.setFocusable(true);
            messageTxt.setFocusableInTouchMode(true);
            // 请求获得焦点
            messageTxt.requestFocus();
            // 调用系统输入法
            InputMethodManager inputManager = (InputMethodManager) messageTxt.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(messageTxt, 0);
        }
    }

}
