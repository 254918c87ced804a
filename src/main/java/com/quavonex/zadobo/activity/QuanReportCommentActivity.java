/*
 * Lets a user rate a merchant, write a comment, attach up to three uploaded photos and submit. The
 * launching intent supplies the merchant id and, when its flag is 1, a coupon id that is sent with
 * the comment. Tapping the camera opens a photo picker, and the returned path is uploaded at once.
 * The returned URL goes into urlList, keyed by the delete-button id of a thumbnail added to
 * layoutPhoto. Submitting checks the rating and text, posts them with every URL still in urlList,
 * and closes the screen on a success status.
 */
package com.quavonex.zadobo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.widget.photopick.PhotoPickActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class QuanReportCommentActivity extends BaseActivity {
    User user;

    @Bind(R.id.title_txt)
    TextView titleTxt;
    @Bind(R.id.report_txt)
    TextView reportTxt;
    @Bind(R.id.comment_ratingBar)
    RatingBar commentRatingBar;
    @Bind(R.id.edt_evaluate)
    EditText edtEvaluate;
    @Bind(R.id.layout_photo)
    LinearLayout layoutPhoto;
    @Bind(R.id.img_camera)
    ImageView imgCamera;
    @Bind(R.id.add_txt)
    TextView addTxt;
    @Bind(R.id.number_txt)
    TextView numberTxt;
    /**
     * Running counter used as the next thumbnail's delete-button id and urlList key. It only
     * increases, so keys stay distinct after deletions: the first upload uses 0 and the second
     * uses 1.
     */
    int num = 0;


    public static final String ID = "merchantId";
    /**
     * Merchant id read from the ID extra. It is sent as merchantId on submit and as fkId when a
     * photo is uploaded.
     */
    String id;
    /**
     * A flag of 1 means the intent also carried couponsId, which is stored in commentId and sent
     * with the report. Any other value leaves commentId at 0 and omits it.
     */
    int commentId, flag;
    ProgressDialog dialog;

    /**
     * Uploaded image URLs still attached, keyed by the string form of each thumbnail's
     * delete-button id. Its size decides whether the camera button and the empty-state hint are
     * visible.
     */
    Map<String, String> urlList = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quan_report_comment);
        ButterKnife.bind(this);
        initView();

    }

    private void initView() {
        id = getIntent().getStringExtra(ID);
        flag = getIntent().getIntExtra("flag", 0);
        if (flag == 1)
            commentId = getIntent().getIntExtra("couponsId", 0);

        edtEvaluate.addTextChangedListener(mTextWatcher);
        user = MyApplication.getInstance().getUser_2();

    }

    /**
     * Caps the comment at 50 characters and keeps the counter text current.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            temp = s;

        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = edtEvaluate.getSelectionStart();
            editEnd = edtEvaluate.getSelectionEnd();
            // The counter is written before the over-limit check. Editing s below runs this
            // watcher again, which rewrites the counter from the shortened text.
            numberTxt.setText(temp.length() + "/50");
            if (temp.length() > 50) {
                showToast("你输入的字数已经超过了限制！");
                // Removes from one character before the selection start up to the selection end.
                // For example, typing a 51st character at the end leaves start and end at 51, so
                // index 50, the new character, is deleted.
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                edtEvaluate.setText(s);
                edtEvaluate.setSelection(tempSelection);
            }

        }

    };


    @OnClick({R.id.report_txt, R.id.img_camera})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.report_txt:
                if (checkEmpty()) {
                    report();
                }
                break;
            case R.id.img_camera:
                Intent intentUS = new Intent(QuanReportCommentActivity.this, PhotoPickActivity.class);
                intentUS.putExtra("EXTRA_MODE", 11);
                intentUS.putExtra("WIDTH_FLAG", 320);
                intentUS.putExtra("HEIGHT_FLAG", 321);
                // Request code 13 is matched in onActivityResult to pick up the cropped photo
                // path.
                startActivityForResult(intentUS, 13);
                break;
            default:
                break;
        }
    }


    private void report() {
        List<String> list = new ArrayList<>();
        // URLs are taken in the map's iteration order, not upload order, and numbered from 1. With
        // two photos attached, the request gets img1 and img2.
        list.addAll(urlList.values());
        RequestParams params = new RequestParams();
        params.put("playerId", user.getPlayerId());
        params.put("merchantId", id);
        if (flag == 1)
            params.put("couponsId", commentId);
        params.put("comment", edtEvaluate.getText().toString().trim());
        // The rating is cut down to a whole number, so 3.5 stars is sent as 3.
        params.put("star", (int) commentRatingBar.getRating());
        for (int i = 0; i < list.size(); i++) {
            params.put("img" + (i + 1), list.get(i));
        }
        MyLog.e(ActionURL.COMMENTREPORT + "?" + params.toString());
        HttpUtil.post(mContext, ActionURL.COMMENTREPORT, params, new reportHandler());
    }


    /**
     * Status 0 in the JSON body shows success and closes the screen, and any other status shows
     * errMsg. A 200 response whose body is not valid JSON is only printed.
     */
    private class reportHandler extends TextHttpResponseHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            showToast("评论失败");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (statusCode == 200) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    int status = json.optInt("status");
                    String errMsg = json.optString("errMsg");
                    if (status == 0) {
                        showToast("评论成功");
                        finish();
                    } else {
                        showToast(errMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Stops at the first failed check and shows its toast. A zero rating is checked before an
     * empty or whitespace-only comment.
     */
    private boolean checkEmpty() {
        if (commentRatingBar.getRating() == 0) {
            showToast("评论总分不能为空");
            return false;
        }

        if (TextUtils.isEmpty(edtEvaluate.getText().toString().trim())) {
            showToast("评论内容不能为空");
            return false;
        }
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker request is handled, and only when it returned RESULT_OK. The picked path
        // comes from the cropPhoto extra.
        if (requestCode == 13) {
            if (resultCode == RESULT_OK) {
                Bundle bundle1 = data.getExtras();
                String photoPath = bundle1.getString("cropPhoto");
                loadPicture(photoPath);
            }
        }
    }

    private void loadPicture(String photoPath) {
        File file = new File(photoPath);
        // Uploads only a file that exists and is not empty; otherwise a toast is shown and nothing
        // is sent.
        if (file.exists() && file.length() > 0) {
            try {
                dialog = ProgressDialog.show(QuanReportCommentActivity.this, "", "图片上传中,请稍后...", true, true);
                RequestParams params = new RequestParams();
                params.put("modeName", "merchantComment");
                params.put("fkId", id);
                // Putting a File into RequestParams can throw FileNotFoundException, which is why
                // this block sits inside a try.
                params.put("pic", file);
                MyLog.e(ActionURL.UPLOADPICTURE + "?" + params.toString());
                HttpUtil.post(mContext, ActionURL.UPLOADPICTURE, params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        Toast.makeText(mContext, "上传失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        if (statusCode == 200) {
                            try {
                                JSONObject json = new JSONObject(responseString);
                                int status = json.optInt("status");
                                String errMsg = json.optString("errMsg");
                                if (status == 0) {
                                    Toast.makeText(mContext, "上传成功", Toast.LENGTH_LONG).show();
                                    String url = json.getJSONObject("result").optString("url");
                                    addTxt.setVisibility(View.GONE);
                                    // setImageView runs before num advances, so the URL is keyed
                                    // with the current num.
                                    setImageView(url);
                                    num++;
                                    // setImageView has already added the URL, so the third
                                    // successful upload reaches size 3 and hides the camera
                                    // button.
                                    if (urlList.size() >= 3) {
                                        imgCamera.setVisibility(View.GONE);
                                    }
                                } else {
                                    Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception e) {
                                MyLog.e(e);
                            }

                        } else {
                            Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish runs after both success and failure, so the progress dialog is
                        // closed whatever the outcome.
                        dialog.dismiss();
                    }
                });
            } catch (Exception e) {
            }

        } else {
            Toast.makeText(mContext, "文件不存在", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Adds a thumbnail for an uploaded URL and records the URL in urlList. The delete button's
     * view id is set to num and also serves as the map key, so its click handler removes exactly
     * that entry.
     */
    private void setImageView(String url) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = inflater.inflate(R.layout.photo_view, null);
        ImageView img = (ImageView) v.findViewById(R.id.img);
        ImageView imgDelete = (ImageView) v.findViewById(R.id.img_delete);
        imgDelete.setId(num);
        urlList.put(imgDelete.getId() + "", url);
        // The map keeps the URL as returned, and ActionURL.URL_IMAGE is put in front of it only
        // for display.
        Picasso.with(mContext).load(ActionURL.URL_IMAGE + url).placeholder(R.mipmap.default_item1).error(R.mipmap.default_item1).into(img);
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View deleteView) {
                // Removing a thumbnail brings back the camera button once fewer than three remain
                // and restores the hint when none remain. num is not decreased.
                urlList.remove(deleteView.getId() + "");
                layoutPhoto.removeView(v);
                if (urlList.size() < 3)
                    imgCamera.setVisibility(View.VISIBLE);
                if (urlList.size() == 0)
                    addTxt.setVisibility(View.VISIBLE);
            }
        });
        layoutPhoto.addView(v);
    }


}
