/*
 * Shows one merchant comment with its merchant replies and photos, and lets a logged-in player
 * praise it, reply to it and delete their own replies. onCreate binds views, reads the comment id
 * and a serialized Comment from the intent, draws what that Comment carries through setData, then
 * loadData asks the server for the live praise state, counts and player replies, which
 * QuanListHandler draws. Praise, reply and delete each post a request and, when the JSON status is
 * 0, call loadData again so the screen follows the server. The user field gates these actions and
 * is refreshed in onResume.
 */
package com.quavonex.zadobo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.Comment;
import com.quavonex.zadobo.model.CommentOtherUser;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.MyLog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家评论详情
 */
public class MerchantCommentDetailActivity extends BaseActivity {
    /**
     * Intent extra key for the comment id, which is sent as mhcommentId in the detail, reply and
     * praise requests.
     */
    public static final String ID = "mhcommentId";
    /**
     * Intent extra key under which the caller passes a single Serializable Comment.
     */
    public static final String LIST = "list";
    @Bind(R.id.img_logo)
    ImageView imgLogo;
    @Bind(R.id.name_txt)
    TextView nameTxt;
    @Bind(R.id.comment_ratingBar)
    RatingBar commentRatingBar;
    @Bind(R.id.time_txt)
    TextView timeTxt;
    @Bind(R.id.comment_content)
    TextView commentContent;
    @Bind(R.id.praise_txt)
    TextView praiseTxt;
    @Bind(R.id.comment_txt)
    TextView commentTxt;
    @Bind(R.id.comment_review_merchant)
    LinearLayout commentReviewMerchant;
    @Bind(R.id.comment_review_other)
    LinearLayout commentReviewOther;
    @Bind(R.id.edt_evaluate)
    EditText edtEvaluate;
    @Bind(R.id.send_txt)
    TextView sendTxt;
    @Bind(R.id.comment_img1)
    ImageView commentImg1;
    @Bind(R.id.comment_img2)
    ImageView commentImg2;
    @Bind(R.id.comment_img3)
    ImageView commentImg3;

    /**
     * Read once in initViews and sent by loadData, sendComment and clickPraise.
     */
    String id;
    Comment comment;
    /**
     * Null when logged out; onClick returns before any action in that case, so clickPraise and
     * sendComment call user.getPlayerId() directly.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before ButterKnife.bind looks views up in it, and initViews
        // needs those bound fields.
        setContentView(R.layout.activity_merchant_comment_detail);
        ButterKnife.bind(this);
        initViews();
        // Runs after initViews because the request needs id and user set there.
        loadData();
    }

    private void initViews() {
        id = getIntent().getStringExtra(ID);
        // The caller must supply this extra; setData reads it with no null check.
        comment = (Comment) getIntent().getSerializableExtra(LIST);
        // Logged out (null), the replies still load; praising and replying open the login screen.
        user = MyApplication.getInstance().getUser_2();
        setData(comment);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read so that once LoginActivity, started from onClick, returns, the next click sees
        // the logged-in user; the drawn replies and praise state are not reloaded here.
        user = MyApplication.getInstance().getUser_2();
    }


    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("mhcommentId", id);
        // When logged out an empty playerId is sent, so the detail still loads.
        params.put("playerId", user == null ? "" : user.getPlayerId());
        MyLog.e(ActionURL.MERCHANTCOMMENTDETAIL + "?" + params.toString());

        // Each response is drawn by QuanListHandler, which rebuilds the player reply rows from
        // scratch.
        HttpUtil.post(mContext, ActionURL.MERCHANTCOMMENTDETAIL, params, new QuanListHandler());
    }

    /**
     * 设置商家评论各项
     */
    private void setData(Comment comment) {
        // Masks the name to its first 3 and last 2 characters, e.g. "abcdefgh" becomes
        // "abc******gh". Shorter names keep only the characters they have.
        String name = comment.getPlayerName();
        String s = name.substring(0, Math.min(3, name.length())) + "******" +
                name.substring(Math.max(0, name.length() - 2));
        nameTxt.setText(s);
        commentContent.setText(comment.getPlayerComment());
        // Shows the first 10 characters of createTime; the string must be at least that long or
        // substring throws.
        timeTxt.setText(comment.getCreateTime().substring(0, 10));
        commentRatingBar.setRating(comment.getStar());
        //商家回复
        List<Comment.CommentList> list = comment.getMerchantCommentList();
        // Merchant replies come only from the intent's Comment and are drawn once; later loadData
        // calls refresh player replies but not these.
        if (list.size() > 0) {
            commentReviewMerchant.setVisibility(View.VISIBLE);
            // Clearing first keeps a repeated call from stacking duplicate rows.
            commentReviewMerchant.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                commentReviewMerchant.addView(reviewMerchantLayout(list, i));
            }
        } else {
            commentReviewMerchant.setVisibility(View.GONE);
        }

        //顾客图片
        if (!TextUtils.isEmpty(comment.getImg1())) {
            // Each of the three photo slots is shown only for a non-empty path, which is appended
            // to the image base URL; one default image covers both loading and load failure.
            commentImg1.setVisibility(View.VISIBLE);
            Picasso.with(mContext)
                    .load(ActionURL.URL_IMAGE + comment.getImg1())
                    .error(R.mipmap.default_item1)
                    .placeholder(R.mipmap.default_item1)
                    .into(commentImg1);
        }else{
            commentImg1.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(comment.getImg2())) {
            commentImg2.setVisibility(View.VISIBLE);
            Picasso.with(mContext)
                    .load(ActionURL.URL_IMAGE + comment.getImg2())
                    .error(R.mipmap.default_item1)
                    .placeholder(R.mipmap.default_item1)
                    .into(commentImg2);
        }else{
            commentImg2.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(comment.getImg3())) {
            commentImg3.setVisibility(View.VISIBLE);
            Picasso.with(mContext)
                    .load(ActionURL.URL_IMAGE + comment.getImg3())
                    .error(R.mipmap.default_item1)
                    .placeholder(R.mipmap.default_item1)
                    .into(commentImg3);
        }else{
            commentImg3.setVisibility(View.GONE);
        }

    }

    /**
     * 商家评论动态加载
     */
    private View reviewMerchantLayout(List<Comment.CommentList> list, int i) {

        Comment.CommentList comment = list.get(i);
        // Inflated without a parent, so LayoutParams are set explicitly below before the row is
        // added to the LinearLayout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_textview, null);
        TextView name_txt = (TextView) view.findViewById(R.id.item_name_txt);
        TextView comment_txt = (TextView) view.findViewById(R.id.item_comment_txt);
        TextView date_txt = (TextView) view.findViewById(R.id.item_date_txt);

        comment_txt.setText(comment.getMerchantComment());
        // Same 10-character date cut as the main comment, with the same length requirement.
        date_txt.setText(comment.getMerchantCreateTime().substring(0, 10));


        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // A 1-pixel bottom margin separates consecutive rows.
        mParams.setMargins(0, 0, 0, 1);
        view.setLayoutParams(mParams);
        return view;
    }

    /**
     * 用户评论动态加载
     */
    private View reviewOtherLayout(List<CommentOtherUser> list, int i) {

        // Final so the delete listener below can use this reply's id.
        final CommentOtherUser comment = list.get(i);
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_textview, null);
        TextView name_txt = (TextView) view.findViewById(R.id.item_name_txt);
        TextView comment_txt = (TextView) view.findViewById(R.id.item_comment_txt);
        TextView date_txt = (TextView) view.findViewById(R.id.item_date_txt);
        TextView delete_txt = (TextView) view.findViewById(R.id.item_delete);

        String s = comment.getPlayerName();
        // Same masking as setData; for a very short name both slices cover it all, e.g. "ab" gives
        // "ab******ab".
        String s1 = s.substring(0, Math.min(3, s.length())) + "******" +
                s.substring(Math.max(0, s.length() - 2), s.length());
        name_txt.setText(s1);

        comment_txt.setText(comment.getComment());
        date_txt.setText(comment.getCreateTime().substring(0, 10));

        // The delete button appears only on the viewer's own replies, matched by player id against
        // the user held when the rows were built.
        if (user != null && comment.getPlayerId().equals(user.getPlayerId())) {
            delete_txt.setVisibility(View.VISIBLE);
            delete_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // deleteReview depends on this check, since its confirm handler calls
                    // user.getPlayerId() without a null test.
                    deleteReview(comment.getPlayerCommentId());
                }
            });
        } else {
            delete_txt.setVisibility(View.GONE);
        }

        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mParams.setMargins(0, 0, 0, 1);
        view.setLayoutParams(mParams);
        return view;
    }

    /**
     * 删除用户评论
     */
    private void deleteReview(final String playerCommentId) {
        // Nothing is sent until the user confirms; the cancel button only closes the dialog.
        new AlertDialog.Builder(mContext).setTitle("温馨提示").setMessage("确定删除评论吗？").setPositiveButton
                ("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RequestParams params = new RequestParams();
                params.put("playerCommentId", playerCommentId);
                params.put("playerId", user.getPlayerId());
                HttpUtil.post(mContext, ActionURL.COMMENTDELETEREVIEW, params,
                        new TextHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String
                                    responseString, Throwable throwable) {
                                showToast("请求失败");
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String
                                    responseString) {
                                // A success callback with any other status code is ignored without
                                // a message.
                                if (statusCode == 200) {
                                    try {
                                        JSONObject object = new JSONObject(responseString);
                                        int status = object.optInt("status");
                                        String errMsg = object.optString("errMsg");
                                        if (status == 0) {
                                            showToast("成功删除回复");
                                            // Reloading removes the deleted row and updates the
                                            // reply count.
                                            loadData();
                                        } else {
                                            showToast(errMsg);
                                        }
                                    } catch (Exception e) {
                                        MyLog.e(e);
                                    }
                                }
                            }
                        });
            }
        }).setNegativeButton("取消", null).show();
    }

    @OnClick({R.id.praise_txt, R.id.comment_txt, R.id.send_txt})
    public void onClick(View view) {
        // Checked first, so every branch below can assume a logged-in user.
        if (user == null) {
            startActivity(new Intent(mContext, LoginActivity.class));
            return;
        }
        switch (view.getId()) {
            case R.id.praise_txt://点赞
                clickPraise();
                break;
            case R.id.comment_txt://评论回复
                // Only moves focus to the reply box; nothing is sent until send_txt is tapped.
                edtEvaluate.requestFocus();
                break;
            case R.id.send_txt://发送回复
                String s = edtEvaluate.getText().toString();
                // Only empty text is rejected here; whitespace-only text passes and is sent.
                if (TextUtils.isEmpty(s)) {
                    showToast("评论内容不能为空！");
                    return;
                }
                sendComment(s);
                break;
        }
    }

    /**
     * 回复发表评论
     */
    private void sendComment(String evaluate) {
        RequestParams params = new RequestParams();
        params.put("playerId", user.getPlayerId());
        params.put("mhcommentId", id);
        params.put("comment", evaluate);
        HttpUtil.post(mContext, ActionURL.COMMENTREVIEW, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                showToast("请求失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    try {
                        JSONObject object = new JSONObject(responseString);
                        int status = object.optInt("status");
                        String errMsg = object.optString("errMsg");
                        if (status == 0) {
                            showToast("回复成功");
                            // Cleared only on status 0, so a rejected reply stays in the box for
                            // another try.
                            edtEvaluate.getText().clear();
                            loadData();
                        } else {
                            showToast(errMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 点赞
     */
    private void clickPraise() {
        RequestParams params = new RequestParams();
        params.put("playerId", user.getPlayerId());
        params.put("mhcommentId", id);
        HttpUtil.post(mContext, ActionURL.COMMENTPRAISE, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable
                    throwable) {
                showToast("请求失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    try {
                        JSONObject object = new JSONObject(responseString);
                        int status = object.optInt("status");
                        String errMsg = object.optString("errMsg");
                        // No toast on success; the reloaded isPraise flag and count redrawn by
                        // QuanListHandler show the result.
                        if (status == 0) {
                            loadData();
                        } else {
                            showToast(errMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Parses the detail response, whose result object holds the reply and praise counts, the
     * isPraise flag and playerReplyList, and uses them to update the praise button, the reply
     * count label and the player reply rows.
     */
    private class QuanListHandler extends TextHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (statusCode == 200) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    int status = object.optInt("status");
                    String errMsg = object.optString("errMsg");
                    if (status == 0) {
                        JSONObject result = object.optJSONObject("result");
                        int playerReplyCount = result.optInt("playerReplyCount");//回复总数
                        int playerPraiseCount = result.optInt("playerPraiseCount");//点赞总数
                        // Any value other than 1 or 2 leaves the praise button as it was, though
                        // the reply count and rows below are still updated.
                        int isPraise = result.optInt("isPraise");//1->转红心 2->转灰心
                        if (isPraise == 1) {
                            Drawable drawable = getResources().getDrawable(R.drawable
                                    .icon_praise_red);
                            // setCompoundDrawables draws the drawable at the bounds it already
                            // has, so they must be set first, here 60 by 26 pixels.
                            drawable.setBounds(0, 0, 60, 26);
                            praiseTxt.setCompoundDrawables(drawable, null, null, null);
                            praiseTxt.setBackgroundResource(R.mipmap.btn_border_red);
                            praiseTxt.setTextColor(getResources().getColor(R.color.red));
                            praiseTxt.setText(playerPraiseCount + "");
                        } else if (isPraise == 2) {
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_praise);
                            drawable.setBounds(0, 0, 60, 26);
                            praiseTxt.setCompoundDrawables(drawable, null, null, null);
                            praiseTxt.setBackgroundResource(R.mipmap.btn_border);
                            praiseTxt.setTextColor(getResources().getColor(R.color.darkgray1));
                            praiseTxt.setText(playerPraiseCount + "");
                        }
                        commentTxt.setText("评论" + playerReplyCount + "");

                        JSONArray array = result.optJSONArray("playerReplyList");
                        List<CommentOtherUser> list = new ArrayList<>();
                        // An empty array only hides the section; rows from an earlier load stay
                        // inside it, hidden.
                        if (array.length() > 0) {
                            commentReviewOther.setVisibility(View.VISIBLE);
                            commentReviewOther.removeAllViews();
                            for (int i = 0; i < array.length(); i++) {
                                // Each reply is added to list before reviewOtherLayout(list, i)
                                // reads index i, so the index always points at the reply just
                                // parsed.
                                CommentOtherUser otherUser = JsonUtil.fromJson(array.get(i)
                                        .toString(), CommentOtherUser.class);
                                list.add(otherUser);
                                commentReviewOther.addView(reviewOtherLayout(list, i));
                            }
                        } else {
                            commentReviewOther.setVisibility(View.GONE);
                        }
                    } else {
                        showToast(errMsg);
                    }
                } catch (Exception e) {
                    MyLog.e(e);
                }
            } else {
                // Unlike the praise, reply and delete handlers, a non-200 success code here shows
                // a message.
                showToast("网络请求失败");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable
                throwable) {
            showToast("请求失败");
        }
    }

}
