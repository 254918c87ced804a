/*
 * Shows a refund request form for one order. On creation it reads an order id, a user id and a
 * flag from the launching intent, then fetches the order detail to show the paid total, a fee
 * label chosen by the flag, and one row per commodity. The user picks a reason on a second screen,
 * types an amount limited to two decimals, and uploads photos one at a time. Each returned path
 * goes into urlList and appears with a delete button, and the camera button hides at three photos.
 * Submit validates the form against the loaded total and the photo map, posts it, and closes the
 * screen when the server reports success.
 */
package com.quavonex.zadobo.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.Reason;
import com.quavonex.zadobo.model.RefundOrderMsg;
import com.quavonex.zadobo.util.DensityUtil;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.widget.photopick.PhotoPickActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the reason text and the submit button. The camera image's
 * click reaches imgCameraOnClick through the binder instead.
 */
@SuppressLint("NewApi")
public class XianShangTuiKuanActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys. ORDERID and FALG are read as ints, and USERID is read as a string.
     */
    public final static String ORDERID = "oedersId";
    public final static String USERID = "playerId";
    public final static String FALG = "falg";
    @Bind(R.id.reason_txt)
    TextView reasonTxt;
    @Bind(R.id.edt_money)
    EditText moneyEdt;
    @Bind(R.id.total_money_txt)
    TextView totalMoneyTxt;
    @Bind(R.id.fuwu_txt)
    TextView fuwuTxt;
    @Bind(R.id.edt_introduce)
    EditText introduceEdt;
    @Bind(R.id.layout_photo)
    LinearLayout photoLayout;
    @Bind(R.id.layout_order)
    LinearLayout orderLayout;
    @Bind(R.id.img_camera)
    ImageView imgCamera;
    @Bind(R.id.submit)
    Button submit;
    /**
     * Order id kept as text after being read as an int extra, so a missing extra becomes "0".
     */
    String order_id;
    String user_id;
    String imgUrl = "";
    /**
     * Incremented after each successful upload. setImageView runs before the increment and uses
     * the current value as the delete button's id and the urlList key, so the first photo gets key
     * "0" and the second "1".
     */
    int num = 0;
    /**
     * Chooses the fee label wording and whether commodity rows show their two extra text lines. It
     * defaults to 0 when absent, which leaves the fee label untouched.
     */
    int falg;
    ProgressDialog dialog;
    private int reasonsId;
    /**
     * Raw paid amount from the loaded detail, used as the upper bound in checkEmpty. It stays 0
     * until loading succeeds, so any positive amount is rejected before then.
     */
    double totalMoney;
    /**
     * Uploaded image paths keyed by the delete button's id as a string. Its size decides the
     * camera button's visibility and whether the photo check passes.
     */
    Map<String, String> urlList = new HashMap<>();
    /**
     * Loaded order detail, also read by orderLayout for the order-level remark.
     */
    RefundOrderMsg.ResultBean.OrderDetailBean data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xianshang_tuikuan);
        // Binding must come before initView, because initView sets listeners on the bound views.
        // initView must run before loadData, because it sets the ids that loadData sends.
        ButterKnife.bind(this);
        initView();
        loadData();
    }

    private void initView() {
        order_id = getIntent().getIntExtra(ORDERID, 0) + "";
        user_id = getIntent().getStringExtra(USERID);
        falg = getIntent().getIntExtra(FALG, 0);

        // Numeric keypad with a decimal point; the watcher below trims the text further.
        moneyEdt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        moneyEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Drops digits past the second decimal place. For "12.345" the point sits at index
                // 2 and 6-1-2=3 > 2, so the text becomes "12.34" with the cursor at the end.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        moneyEdt.setText(s);
                        moneyEdt.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the point.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    moneyEdt.setText(s);
                    moneyEdt.setSelection(2);
                }

                // A leading zero may only be followed by a point: "05" is cut back to "0", while
                // "0.5" passes. Each setText re-enters this watcher, but the replaced text passes
                // every check, so it settles after one more pass.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        moneyEdt.setText(s.subSequence(0, 1));
                        moneyEdt.setSelection(1);
                        return;
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });


        // Both views are dispatched by id in onClick below.
        reasonTxt.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    /**
     * Posts the order and player ids. On status 0 it parses result.orderDetail into data and
     * renders it, and otherwise it toasts the server's errMsg. A non-200 success or an unparsable
     * body renders nothing and shows no message.
     */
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
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        int status = jsonObject.optInt("status");
                        String errMsg = jsonObject.optString("errMsg");
                        if (status == 0) {
                            JSONObject resultObject = jsonObject.optJSONObject("result");
                            JSONObject dataObject = resultObject.optJSONObject("orderDetail");
                            data = JsonUtil.fromJson(dataObject.toString(), RefundOrderMsg.ResultBean.OrderDetailBean.class);
                            setData(data);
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
     * Formats the paid amount as "¥" plus two decimals, for example 12.5 becomes "¥12.50". The
     * size span starts at index 1, so only the digits are enlarged and the currency sign keeps the
     * view's own size.
     */
    private void setData(RefundOrderMsg.ResultBean.OrderDetailBean data) {
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        String money1 = "¥" + df.format(data.getPaymentAmount());
        SpannableString spannableString1 = new SpannableString(money1);
        AbsoluteSizeSpan absoluteSizeSpan1 = new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 20));
        spannableString1.setSpan(absoluteSizeSpan1, 1, spannableString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Stored unrounded, so checkEmpty compares against the exact paid amount rather than the
        // formatted text.
        totalMoney = data.getPaymentAmount();
        totalMoneyTxt.setText(spannableString1);

        // The same freight amount is labelled as freight for flags 4 or 8, as a service fee for 9
        // or 10, and as a delivery fee for 11. Any other flag keeps the layout's text.
        if (falg == 4 || falg == 8) {
            fuwuTxt.setText("（含运费¥" + df.format(data.getFreightPrice()) + "）");
        } else if (falg == 9 || falg == 10){
            fuwuTxt.setText("（含服务费¥" + df.format(data.getFreightPrice()) + "）");
        }else if (falg == 11){
            fuwuTxt.setText("（含配送费¥" + df.format(data.getFreightPrice()) + "）");
        }

        List<RefundOrderMsg.ResultBean.OrderDetailBean.CommodityListBean> commodityList = data.getCommodityList();
        // Cleared first so that rendering again does not duplicate the rows.
        orderLayout.removeAllViews();
        for (int i = 0; i < commodityList.size(); i++) {
            orderLayout.addView(orderLayout(commodityList.get(i)));
        }

    }

    /**
     * Builds one commodity row. When falg is 9 it also shows the item's marque and the order's
     * remark; the remark is read through this.data because the parameter shadows the field.
     */
    private View orderLayout(RefundOrderMsg.ResultBean.OrderDetailBean.CommodityListBean data) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.item_order_msg, null);
        ImageView imageView = (ImageView) layout.findViewById(R.id.img);
        TextView nameTxt = (TextView) layout.findViewById(R.id.name_txt);
        TextView priceTxt = (TextView) layout.findViewById(R.id.price_txt);
        TextView moneyTxt = (TextView) layout.findViewById(R.id.money_txt);
        TextView numTxt = (TextView) layout.findViewById(R.id.num_txt);
        TextView hotelRuleTxt = (TextView) layout.findViewById(R.id.hotelRule_Txt);
        TextView hotelTimeTxt = (TextView) layout.findViewById(R.id.hotelTime_Txt);
        if (falg == 9) {
            hotelRuleTxt.setVisibility(View.VISIBLE);
            hotelTimeTxt.setVisibility(View.VISIBLE);
            hotelRuleTxt.setText(data.getMarque());
            hotelTimeTxt.setText(this.data.getRemark());
        } else {
            hotelRuleTxt.setVisibility(View.GONE);
            hotelTimeTxt.setVisibility(View.GONE);
        }
        Picasso.with(mContext).load(ActionURL.URL_IMAGE + data.getImg  ()).
                placeholder(R.mipmap.default_item1)
                .error(R.mipmap.default_item1)
                .into(imageView);
        nameTxt.setText(data.getName());
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        // Original price shown beside the quoted price, formatted the same way with two decimals.
        priceTxt.setText("¥" + df.format(data.getOriginalPrice()));
        priceTxt.getPaint().setFlags(priceTxt.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
        moneyTxt.setText("¥" + df.format(data.getQuotedPrice()));
        numTxt.setText("x" + data.getQuantity());
        return layout;
    }

    /**
     * The reason text opens ReasonActivity for a result under request code 2222, and the submit
     * button validates and posts the form.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reason_txt:
                Intent reasonIntent = new Intent(mContext, ReasonActivity.class);
                startActivityForResult(reasonIntent, 2222);
                break;
            case R.id.submit:
                if (checkEmpty()) {
                    // Rebuilt on every submit by appending the image base URL, the path and a
                    // comma for each entry, so two photos give "UaUb-style" text ending in a
                    // trailing comma. Entries follow HashMap iteration order, which is not
                    // necessarily upload order.
                    imgUrl = "";
                    for (String value : urlList.values()) {
                        imgUrl += ActionURL.URL_IMAGE + value + ",";
                    }
                    RequestParams params = new RequestParams();
                    params.put("ordersId", order_id);
                    params.put("playerId", user_id);
                    params.put("reasonsId", reasonsId);
                    params.put("reasonsExplanation", introduceEdt.getText().toString().trim());
                    // The amount is sent exactly as typed after trimming, not reformatted.
                    params.put("returnsMoney", moneyEdt.getText().toString().trim());
                    if (!TextUtils.isEmpty(imgUrl)) {
                        params.put("refundCredentialUrl", imgUrl);
                    }
                    HttpUtil.post(mContext, ActionURL.MYORDERTUIKUAN, params, new submitHandler());
                }
                break;
        }
    }

    /**
     * On status 0 it toasts success and finishes the activity, and otherwise it toasts errMsg. A
     * non-200 success or invalid JSON produces no message.
     */
    private class submitHandler extends TextHttpResponseHandler {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            showToast("获取失败");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (statusCode == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    int status = jsonObject.optInt("status");
                    String errMsg = jsonObject.optString("errMsg");
                    if (status == 0) {
                        showToast(" 申请退款成功");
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
     * Runs the checks in order and stops at the first failure with a toast: a reason is present,
     * an amount is present, the amount is not above totalMoney, the trimmed explanation is at most
     * 200 characters, and at least one photo is uploaded. For example, 30 against a total of 25.5
     * fails, while 25.5 passes.
     */
    private boolean checkEmpty() {
        if (TextUtils.isEmpty(reasonTxt.getText().toString().trim())) {
            showToast("请选择退款原因");
            return false;
        }
        if (TextUtils.isEmpty(moneyEdt.getText().toString().trim())) {
            showToast("退款金额不能为空");
            return false;
        }
        if (Double.parseDouble(moneyEdt.getText().toString().trim()) > totalMoney) {
            showToast("退款金额不能大于商品金额");
            return false;
        }
        if (introduceEdt.getText().toString().trim().length() > 200) {
            showToast("退款说明不能超过200字");
            return false;
        }
        if (urlList.size() <= 0) {
            showToast("请上传图片凭证");
            return false;
        }

        return true;
    }

    /**
     * Opens the photo picker for a result under request code 13. The cropped file's path comes
     * back through onActivityResult.
     */
    @OnClick(R.id.img_camera)
    public void imgCameraOnClick(View view) {
        Intent intent = new Intent(this, PhotoPickActivity.class);
        intent.putExtra("EXTRA_MODE", 11);
        intent.putExtra("WIDTH_FLAG", 320);
        intent.putExtra("HEIGHT_FLAG", 321);
        startActivityForResult(intent, 13);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2222) {
            if (resultCode == RESULT_OK) {
                Reason reason = (Reason) data.getSerializableExtra("reason");
                reasonsId = reason.getId();
                reasonTxt.setText(reason.getReason());
            }
        } else if (requestCode == 13 && RESULT_OK == resultCode) {
            Bundle bundle = data.getExtras();
            String fileUrl = bundle.getString("cropPhoto");
            loadPicture(fileUrl);
        }

    }

    /**
     * Rejects a missing or zero-length file before any request is made. Otherwise it shows a
     * cancelable progress dialog and posts the file under the refund credential mode name, with
     * the order id as fkId.
     */
    private void loadPicture(String fileUrl) {
        File file = new File(fileUrl);
        if (!file.exists() || file.length() <= 0) {
            Toast.makeText(mContext, "文件不存在", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            dialog = ProgressDialog.show(this, "", "图片上传中,请稍后...", true, true);
            RequestParams params = new RequestParams();
            params.put("modeName", "refundCredential");
            params.put("fkId", order_id);
            params.put("pic", file);
            MyLog.e(ActionURL.UPLOADPICTURE + "?" + params.toString());
            HttpUtil.post(mContext, ActionURL.UPLOADPICTURE, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Toast.makeText(mContext, "上传失败", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (statusCode == 200) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseString);
                            int status = jsonObject.optInt("status");
                            String errMsg = jsonObject.optString("errMsg");
                            if (status == 0) {
                                Toast.makeText(mContext, "上传成功", Toast.LENGTH_LONG).show();
                                // The returned path is added as a thumbnail before num is
                                // incremented, so the new entry takes the current num as its key.
                                JSONObject resultObject = jsonObject.getJSONObject("result");
                                String url = resultObject.optString("url");
                                setImageView(url);
                                num++;

                                // setImageView has already added the new entry, so the third
                                // successful upload is the one that hides the camera button.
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
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Inflates a thumbnail with a delete button. num becomes both the button's view id and the
     * urlList key, so a later delete can find the entry from the clicked view's id.
     */
    private void setImageView(String url) {
        final View view = ((LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.photo_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.img);
        ImageView imageViewDelete = (ImageView) view.findViewById(R.id.img_delete);
        imageViewDelete.setId(num);
        urlList.put("" + imageViewDelete.getId(), url);
        Picasso.with(mContext).load(ActionURL.URL_IMAGE + url)
                .placeholder(R.mipmap.default_item1)
                .error(R.mipmap.default_item1)
                .into(imageView);
        imageViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View deleteView) {
                // Removes the entry and its thumbnail. Dropping below three photos shows the
                // camera button again.
                urlList.remove("" + deleteView.getId());
                photoLayout.removeView(view);
                if (urlList.size() < 3) {
                    imgCamera.setVisibility(View.VISIBLE);
                }
            }
        });
        photoLayout.addView(view);
    }
}
