/*
 * Fetches one consumption item by id and shows its price, name, description, rules and two images.
 * onCreate reads the id from the launching Intent and the cached user, binds the views, then calls
 * loadData. loadData posts the id to CONSUMELISTDETAIL; a good reply is parsed into songDetail,
 * and setData then fills the views and attaches the two click handlers. Any failure shows
 * loadFailLayout, whose refresh button calls loadData again. The user field is read again in
 * onRestart, so a login done in LoginActivity is seen by the buy button when this screen returns.
 */
package com.quavonex.zadobo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.ConsumeSongDetail;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.MyLog;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * @Packages com.quavonex.zadobo.activity
 * @类名 ConsumeSongDetailActivity
 */
public class ConsumeSongDetailActivity extends BaseActivity {

    /**
     * Key of the int extra that carries the item id; loadData sends the same string as its request
     * parameter name.
     */
    public static final String ID = "expendId";
    ImageView urlImg, firstImg;
    TextView nameTxt, nameDesTxt, expendNameTxt, moneyTxt, money2Txt, ruleTxt, buyTxt;
    RelativeLayout layout;

    private String id;
    ProgressDialog dialog;
    private LinearLayout loadFailLayout;
    private User user;
    ConsumeSongDetail songDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_consumesong_detial);
        // The int extra is turned into a String, so an extra of 15 is sent as "15", and a missing
        // extra is sent as "0".
        id = getIntent().getIntExtra(ID, 0) + "";
        user = MyApplication.getInstance().getUser_2();

        // Must be assigned before initView, because initView hides this layout and would otherwise
        // call into a null field.
        loadFailLayout = (LinearLayout) findViewById(R.id.view_load_fail);
        initView();
        loadData();
    }

    private void initView(){
        nameTxt = (TextView) findViewById(R.id.name_txt);
        nameDesTxt = (TextView) findViewById(R.id.name_des_txt);
        moneyTxt = (TextView) findViewById(R.id.money_txt);
        money2Txt = (TextView) findViewById(R.id.money2_txt);
        ruleTxt = (TextView) findViewById(R.id.rule_txt);
        buyTxt = (TextView) findViewById(R.id.txt_buy);
        expendNameTxt = (TextView) findViewById(R.id.expendName_txt);
        urlImg = (ImageView) findViewById(R.id.img_url);
        firstImg = (ImageView) findViewById(R.id.img_first);
        layout = (RelativeLayout) findViewById(R.id.layout);

        loadFailLayout.setVisibility(View.GONE);
        // The retry button runs the whole request again, so every retry opens a new progress
        // dialog.
        findViewById(R.id.refreshBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
    }

    private void loadData(){
       // The dialog is indeterminate and can be cancelled by the user; it is stored in a field so
       // that onFinish can dismiss it.
       dialog = ProgressDialog.show(mContext, "", "加载中...", true,
                true);
        RequestParams params = new RequestParams();
        params.put("expendId", id);

        HttpUtil.post(mContext, ActionURL.CONSUMELISTDETAIL, params,
                new TextHttpResponseHandler() {

                    // Runs after either onSuccess or onFailure, so the dialog is closed on every
                    // outcome.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {

                        showToast("获取失败");
                        loadFailLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {

                        if (statusCode == 200) {
                            try {
                                JSONObject json = new JSONObject(responseString);
                                int status = json.optInt("status");
                                String errMsg = json.optString("errMsg");

                                // A status of 0 means success. If "result" is absent,
                                // optJSONObject returns null and the toString call throws, so the
                                // catch below shows the fail layout instead of calling setData.
                                if (status == 0) {
                                    JSONObject jsonObject = json
                                            .optJSONObject("result");
                                    songDetail = JsonUtil.fromJson(jsonObject.toString(),
                                            ConsumeSongDetail.class);
                                    loadFailLayout.setVisibility(View.GONE);
                                    setData();
                                } else {
                                    showToast(errMsg);
                                    loadFailLayout
                                            .setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                MyLog.e(e.getMessage());
                                loadFailLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            showToast("网络请求失败");
                            loadFailLayout.setVisibility(View.VISIBLE);
                        }
                    }

                });

    }

    /**
     * <b>函数功能:</b><br>
     * 设置数据刷新控件显示
     */
    private void setData(){
        if (songDetail != null){
            // The pattern always gives two decimal places: 5 becomes "5.00" and 0.5 becomes
            // "0.50". Both price views then show the same string after a ¥ sign.
            DecimalFormat df = new DecimalFormat("0.00");
            String money= df.format(songDetail.getCurrentPrice());
            moneyTxt.setText("\u00A5"+money);
            money2Txt.setText("\u00A5"+money);
            nameTxt.setText(songDetail.getName());
            nameDesTxt.setText(songDetail.getDescribes());
            expendNameTxt.setText(songDetail.getExpendName());
            ruleTxt.setText(songDetail.getInstruction());
            // Image paths from the server are joined onto the URL_IMAGE prefix. The default image
            // is shown while the image loads and stays if the load fails.
            Picasso.with(mContext)
                    .load(ActionURL.URL_IMAGE+songDetail.getExpendImg())
                    .placeholder(R.mipmap.default_item)
                    .error(R.mipmap.default_item)
                    .into(urlImg);
            Picasso.with(mContext)
                    .load(ActionURL.URL_IMAGE+ songDetail.getImg())
                    .placeholder(R.mipmap.default_item)
                    .error(R.mipmap.default_item)
                    .into(firstImg);

            buyTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The login screen opens only when no user is held. onRestart refreshes user,
                    // so after a login the next click sees it.
                    if (user == null){
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                    }
                }
            });

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The extra keys are constants of ConsumeSongFreeActivity, which reads them
                    // back in its onCreate.
                    mContext.startActivity(new Intent(mContext, ConsumeSongFreeActivity.class)
                            .putExtra(ConsumeSongFreeActivity.DESCRIBES, songDetail.getExpendDescribes())
                            .putExtra(ConsumeSongFreeActivity.IMG, songDetail.getExpendImg())
                            .putExtra(ConsumeSongFreeActivity.NAME, songDetail.getExpendName()));
                }
            });
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        user = MyApplication.getInstance().getUser_2();
    }
}
