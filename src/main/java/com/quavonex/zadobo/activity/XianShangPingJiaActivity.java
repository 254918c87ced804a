/*
 * Shows an order's paid amount and items, lets the user rate it on three bars, write a comment and
 * attach an uploaded photo, then posts the evaluation. onCreate reads the order id, user id and
 * falg from the intent. loadData then fetches the order detail, and setData fills in the total, a
 * fee note chosen by falg and one row per commodity. A picked photo is uploaded from
 * onActivityResult, and its returned url is stored in urlList under its delete button's id. On
 * submit, checkEmpty gates request, which posts the ratings, text and joined urls; a successful
 * reply closes the screen.
 */
package com.quavonex.zadobo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
import com.quavonex.zadobo.model.RefundOrderMsg;
import com.quavonex.zadobo.util.DensityUtil;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.widget.photopick.ImageInfo;
import com.quavonex.zadobo.widget.photopick.PhotoPickActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class XianShangPingJiaActivity extends BaseActivity {
    @Bind(R.id.total_money_txt)
    TextView totalMoneyTxt;
    @Bind(R.id.fuwu_txt)
    TextView fuwuTxt;
    @Bind(R.id.layout_order)
    LinearLayout orderLayout;
    @Bind(R.id.edt_evaluate)
    EditText message;
    @Bind(R.id.layout_photo)
    LinearLayout photoLayout;
    @Bind(R.id.img_camera)
    ImageView imgCamera;

    @Bind(R.id.ratingBar_describes)
    RatingBar describesRating;
    @Bind(R.id.ratingBar_speed)
    RatingBar speedRating;
    @Bind(R.id.ratingbar_service)
    RatingBar serviceRating;
    @Bind(R.id.submit)
    Button submit;
    /**
     * Both ids go into every request. order_id is the string form of the int extra.
     */
    String user_id;
    String order_id;
    public static final String ORDERID = "oedersId";
    public static final String USERID = "playerId";
    public static final String FALG = "falg";
    double totalMoney;
    /**
     * Rebuilt from urlList at the start of each request.
     */
    String imgUrl = "";
    /**
     * Shared by the upload and submit flows. Each show replaces the reference, and each onFinish
     * dismisses whichever dialog the field holds at that moment.
     */
    ProgressDialog dialog;
    /**
     * Order kind code from the intent; it selects the fee label in setData and the hotel rows in
     * orderLayout. It is 0 when the extra is absent.
     */
    int falg;
    /**
     * Set in loadData just before setData, so orderLayout can read the order remark from it while
     * building rows.
     */
    RefundOrderMsg.ResultBean.OrderDetailBean orderDetailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xianshang_pingjia);
        // Binding must come before initView, which attaches a listener to submit.
        ButterKnife.bind(this);
        initView();
        loadData();
    }

    private void initView() {
        // Concatenating with "" turns the int into text, e.g. 123 becomes "123"; a missing extra
        // gives "0".
        order_id = "" + getIntent().getIntExtra(ORDERID, 0);
        user_id = getIntent().getStringExtra(USERID);
        falg = getIntent().getIntExtra(FALG, 0);
        //确认评价
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkEmpty shows its own toast when it fails, so request only runs once all
                // three ratings are set and the text is within limit.
                if (checkEmpty()) {
                    request();

                }
            }
        });
    }


    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("orderId", order_id);
        params.put("playerId", user_id);
        MyLog.e(ActionURL.MYORDERTUIKUAN_MSG + "?" + params.toString());
        HttpUtil.post(mContext, ActionURL.MYORDERTUIKUAN_MSG, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast("加载订单信息失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Only a 200 reply is parsed; any other code leaves the screen unfilled without a
                // message.
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        int status = jsonObject.optInt("status");
                        String errMsg = jsonObject.optString("errMsg");
                        // Status 0 marks success; any other status shows the server's errMsg
                        // instead.
                        if (status == 0) {
                            JSONObject result = jsonObject.optJSONObject("result");
                            JSONObject orderDetail = result.optJSONObject("orderDetail");
                            orderDetailBean = JsonUtil.fromJson(orderDetail.toString(),
                                    RefundOrderMsg.ResultBean.OrderDetailBean.class);
                            setData(orderDetailBean);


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

    private void setData(RefundOrderMsg.ResultBean.OrderDetailBean data) {
        // Two fixed decimals, e.g. 12.5 formats as "12.50".
        DecimalFormat df = new DecimalFormat("0.00");
        String strPrice = "¥" + df.format(data.getPaymentAmount());
        Spannable refund = new SpannableString(strPrice);
        // The span starts at index 1 so only the digits after "¥" are enlarged: for "¥12.50" it
        // covers indices 1 to 6 at 20dp converted to pixels.
        refund.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 20)),
                1, refund.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalMoney=data.getPaymentAmount();
        totalMoneyTxt.setText(refund);
        // 4 or 8 label the amount as freight, 9 or 10 as a service fee, and 11 as a delivery fee;
        // every branch reads getFreightPrice. Any other value leaves fuwuTxt as it was.
        if (falg == 4 || falg == 8) {
            fuwuTxt.setText("（含运费¥" + df.format(data.getFreightPrice()) + "）");
        } else if (falg == 9 || falg == 10) {
            fuwuTxt.setText("（含服务费¥" + df.format(data.getFreightPrice()) + "）");
        } else if (falg == 11) {
            fuwuTxt.setText("（含配送费¥" + df.format(data.getFreightPrice()) + "）");
        }
        List<RefundOrderMsg.ResultBean.OrderDetailBean.CommodityListBean> orderList = data.getCommodityList();
        // Clearing first means a repeated load replaces the rows instead of appending to them.
        orderLayout.removeAllViews();
        for (int i = 0; i < orderList.size(); i++) {
            orderLayout.addView(orderLayout(orderList.get(i)));
        }
    }

    private View orderLayout(RefundOrderMsg.ResultBean.OrderDetailBean.CommodityListBean bean) {
        // Inflated with no parent; setData attaches the row through addView.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.item_order_msg, null);
        ImageView img = (ImageView) mView.findViewById(R.id.img);
        TextView namet = (TextView) mView.findViewById(R.id.name_txt);
        TextView pricet = (TextView) mView.findViewById(R.id.price_txt);
        TextView moneyt = (TextView) mView.findViewById(R.id.money_txt);
        TextView numt = (TextView) mView.findViewById(R.id.num_txt);
        TextView hotelRuleTxt = (TextView) mView.findViewById(R.id.hotelRule_Txt);
        TextView hotelTimeTxt = (TextView) mView.findViewById(R.id.hotelTime_Txt);
        // Only kind 9 shows the two extra rows, filled with the item's marque and the order-level
        // remark.
        if (falg == 9) {
            hotelRuleTxt.setVisibility(View.VISIBLE);
            hotelTimeTxt.setVisibility(View.VISIBLE);
            hotelRuleTxt.setText(bean.getMarque());
            hotelTimeTxt.setText(orderDetailBean.getRemark());
        } else {
            hotelRuleTxt.setVisibility(View.GONE);
            hotelTimeTxt.setVisibility(View.GONE);
        }
        Picasso.with(mContext).load(ActionURL.URL_IMAGE + bean.getImg()).placeholder(R.mipmap.default_item1).error(R.mipmap.default_item1).into(img);
        namet.setText(bean.getName());
        DecimalFormat df = new DecimalFormat("0.00");
        pricet.setText("¥" + df.format(bean.getOriginalPrice()));
        // OR-ing in the strike-through flag keeps the paint's existing flags, so the original
        // price is shown struck out.
        pricet.getPaint().setFlags(pricet.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        moneyt.setText("¥" + df.format(bean.getQuotedPrice()));
        // Quantity 2 shows as "x2".
        numt.setText("x" + bean.getQuantity());

        return mView;
    }

    private void request() {
        // Resets and then joins every uploaded url with nothing between them; a single entry
        // "a.jpg" gives imgUrl "a.jpg". The map is a HashMap, so the order is its iteration order.
        imgUrl = "";
        for (String url : urlList.values()) {
            imgUrl += url;
        }
        // Indeterminate and cancelable; submitHandler.onFinish dismisses it whether the post
        // succeeds or fails.
        dialog = ProgressDialog.show(this, "", "评价中,请稍后...", true, true);
        final RequestParams params = new RequestParams();
        params.put("ordersId", order_id);
        params.put("playerId", user_id);
        params.put("content", message.getText().toString().trim());
        params.put("imgUrl", imgUrl);
        // Ratings are sent as the bars' float values, which checkEmpty has already confirmed are
        // non-zero.
        params.put("correspond", describesRating.getRating());
        params.put("deliverySpeed", speedRating.getRating());
        params.put("serviceAttitude", serviceRating.getRating());
        HttpUtil.post(mContext, ActionURL.MYORDERPINGJIA, params, new submitHandler());

    }

    /**
     * Checks run in a fixed order (speed, service, description match, then length), so only the
     * first unmet rule is reported. Text length is counted after trimming, and exactly 200
     * characters passes.
     */
    private boolean checkEmpty() {
        if (speedRating.getRating() == 0) {
            showToast("请对发货速度进行评价");
            return false;
        }
        if (serviceRating.getRating() == 0) {
            showToast("请对服务态度进行评价");
            return false;
        }
        if (describesRating.getRating() == 0) {
            showToast("请对描述相符进行评价");
            return false;
        }
        if (message.getText().toString().trim().length() > 200) {
            showToast("评价描述不能超过200字");
            return false;
        }
        return true;
    }

    @OnClick(R.id.img_camera)
    public void imgCameraOnClick(View view) {
        // Opens the picker with a limit of one photo and an empty preselected list. The result
        // comes back to onActivityResult under request code 14.
        Intent intent = new Intent(this, PhotoPickActivity.class);
        intent.putExtra("EXTRA_MODE", 12);
        intent.putExtra("EXTRA_MAX", 1);
        intent.putExtra("WIDTH_FLAG", 200);
        intent.putExtra("HEIGHT_FLAG", 200);
        ArrayList<ImageInfo> imageInfoList = new ArrayList<>();
        intent.putExtra("EXTRA_PICKED", imageInfoList);
        startActivityForResult(intent, 14);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 14 with RESULT_OK is handled; a cancelled pick does nothing.
        if (requestCode == 14 && resultCode == RESULT_OK) {
            ArrayList<ImageInfo> imageSet = (ArrayList<ImageInfo>) data.getSerializableExtra("photoList");
            for (int i = 0; i < imageSet.size(); i++) {
                String url = imageSet.get(i).path;
                url = ImageInfo.pathAddPreFix(url);
                // strip the "file://" prefix to get a local file path
                int len = "file://".length();
                int index = url.indexOf("file://");
                url = url.substring(index + len);
                loadPicture(url, imageSet.size());
                // num supplies the ids that setImageView gives to delete buttons.
                num++;
            }
        }
    }

    private void loadPicture(String url, final int size) {
        File file = new File(url);
        // Missing or zero-byte files are not uploaded; a toast reports them instead.
        if (file.exists() && file.length() > 0) {
            try {
                dialog = ProgressDialog.show(this, "", "图片上传中,请稍后...", true, true);
                RequestParams param = new RequestParams();
                // modeName and fkId tie the uploaded picture to this order's comment.
                param.put("modeName", "ordersComment");
                param.put("fkId", order_id);
                param.put("pic", file);
                HttpUtil.post(mContext, ActionURL.UPLOADPICTURE, param, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Toast.makeText(mContext, "上传失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {

                        if (statusCode == 200) {
                            try {
                                JSONObject json = new JSONObject(responseString);
                                int status = json.optInt("status");
                                String errMsg = json.optString("errMsg");
                                if (status == 0) {
                                    Toast.makeText(mContext, "上传成功", Toast.LENGTH_LONG).show();
                                    JSONObject result = json.getJSONObject("result");
                                    String url = result.optString("url");
                                    setImageView(url);
                                    // size is the number of photos picked. Once an upload
                                    // succeeds, the camera is hidden so no further photo can be
                                    // added while one is attached.
                                    if (size >= 1) {
                                        imgCamera.setVisibility(View.GONE);
                                    }
                                } else {
                                    Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                // A malformed reply or a missing "result" is only logged, so no
                                // image is added.
                                MyLog.e(e.getMessage());
                            }
                        } else {
                            Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after both success and failure, so the upload dialog never stays on
                        // screen.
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
     * Maps each delete button's id, as a string, to its uploaded url. request reads the values,
     * and a delete click removes its own entry.
     */
    Map<String, String> urlList = new HashMap<>();
    int num = 0;

    private void setImageView(String urlStr) {
        final View itemView = ((LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.photo_view, null);
        ImageView img = (ImageView) itemView.findViewById(R.id.img);
        ImageView delete = (ImageView) itemView.findViewById(R.id.img_delete);
        // the delete button's id is used as the key of its uploaded url
        delete.setId(num);
        // With num at 1, the key is "1" and the delete button's id is 1.
        urlList.put("" + delete.getId(), urlStr);
        Picasso.with(mContext).load(ActionURL.URL_IMAGE + urlStr).placeholder(R.mipmap.default_item1).error(R.mipmap.default_item1).into(img);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing by the clicked view's id drops exactly this photo's url before its row
                // leaves the layout.
                urlList.remove("" + v.getId());
                photoLayout.removeView(itemView);
                // The camera reappears only when no uploaded photo remains.
                if (urlList.size() < 1) {
                    imgCamera.setVisibility(View.VISIBLE);
                }
            }
        });
        photoLayout.addView(itemView);
    }

    /**
     * Handles the evaluation post. Success with status 0 toasts and finishes the activity;
     * otherwise the server's errMsg or a failure toast is shown.
     */
    private class submitHandler extends TextHttpResponseHandler {
        @Override
        public void onFinish() {
            super.onFinish();
            // Runs after success and failure alike, closing the "evaluating" dialog opened in
            // request.
            dialog.dismiss();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            showToast("获取失败");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // A reply other than 200 is ignored without a toast, and the screen stays open.
            if (statusCode == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    int status = jsonObject.optInt("status");
                    String errMsg = jsonObject.optString("errMsg");
                    if (status == 0) {
                        showToast("评价成功");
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
}
