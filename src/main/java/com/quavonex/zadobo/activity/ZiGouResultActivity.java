/*
 * Looks up one item by the serial number passed in the NUMBER extra and shows its name,
 * description, price and image. onCreate binds the views and sizes the image from the screen
 * width. It also starts the loading animation, reads the extra and calls loadData, which POSTs the
 * number. ZiGouSearchHandler hides the loading view, then passes "externalCommodityInfo" to
 * setData or toasts errMsg. setData fills the views, stores id and attaches a price click listener
 * that opens the order-detail or login screen.
 */
package com.quavonex.zadobo.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.DensityUtil;
import com.quavonex.zadobo.util.HttpUtil;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class ZiGouResultActivity extends BaseActivity {


    private User user;
    TextView nameTxt, nameTxt1, priceTxt;
    ImageView img;
    int id;


    LinearLayout loadLayout, nullLayout;
    private AnimationDrawable animationDrawable;
    ImageView iv_load;
    private int widthPixels;
    /**
     * The Intent extra key. ZiGouActivity uses it to pass the trimmed search text here.
     */
    public static final String NUMBER = "serialNumber";
    String serialNumber;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhi_gou_result);
        user = MyApplication.getInstance().getUser_2();
        img = (ImageView) findViewById(R.id.img);
        nameTxt = (TextView) findViewById(R.id.name_txt);
        nameTxt1 = (TextView) findViewById(R.id.name_txt1);
        priceTxt = (TextView) findViewById(R.id.price_txt);

        loadLayout = (LinearLayout) findViewById(R.id.view_loading);
        nullLayout = (LinearLayout) this.findViewById(R.id.view_load_null);
        iv_load = (ImageView) findViewById(R.id.load_iv);
        widthPixels = mContext
                .getResources().getDisplayMetrics().widthPixels;

        ViewGroup.LayoutParams para = img.getLayoutParams();
        // The image height follows the screen width: a 1080 px wide screen gives a height of 1100
        // px.
        para.height = widthPixels + 20;
        img.setLayoutParams(para);

        iv_load.setImageResource(R.drawable.load_and_refresh_anim);
        animationDrawable = (AnimationDrawable) iv_load
                .getDrawable();
        animationDrawable.start();

        // This is null if the extra is absent. The value is sent unchanged as the "serialNumber"
        // parameter.
        serialNumber = getIntent().getStringExtra(NUMBER);
        loadData();
    }

    private void loadData() {
        // Only the empty layout is reset here. The loading layout stays visible until a response
        // hides it.
        nullLayout.setVisibility(View.GONE);
        RequestParams params = new RequestParams();
        params.put("serialNumber", serialNumber);
        HttpUtil.post(mContext, ActionURL.ZIGOUSEARCH, params, new ZiGouSearchHandler());
    }

    public class ZiGouSearchHandler extends TextHttpResponseHandler {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Any request failure ends on the empty layout.
            loadLayout.setVisibility(View.GONE);
            nullLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // The loading view is hidden only for 200 responses.
            if (statusCode == HttpStatus.SC_OK) {
                loadLayout.setVisibility(View.GONE);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseString);
                    int status = jsonObject.optInt("status");
                    String errMsg = jsonObject.optString("errMsg");
                    JSONObject result = jsonObject.optJSONObject("result");
                    // A non-zero status shows only a toast and leaves the empty layout hidden.
                    if (status == 0) {
                        JSONObject jsonArray = result.optJSONObject("externalCommodityInfo");
                        setData(jsonArray);
                    } else {
                        Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged, and nothing is filled in.
                    e.printStackTrace();
                }
            }
        }
    }

    private void setData(JSONObject jsonArray) {
        try {
            nameTxt.setText(jsonArray.getString("name"));
            // A missing description gives "" through optString, while a missing name throws at
            // getString and skips the rest.
            nameTxt1.setText(jsonArray.optString("describes"));
            // Locale.US fixes the separator to "." so lastIndexOf(".") below always finds it.
            // Example: 8 becomes "¥8.00", "." sits at index 2, and the span enlarges "8".
            DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

            String s = "¥" + format.format(Double.parseDouble(jsonArray.getString("currentPrice")));
            Spannable spannable = new SpannableString(s);
            spannable.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 18)), 1, s.lastIndexOf("."), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceTxt.setText(spannable);
            Picasso.with(mContext).load(ActionURL.URL_IMAGE + jsonArray.getString("img")).placeholder(R.mipmap.default_item1).error(R.mipmap.default_item1).into(img);
            // id is read last, after every other field has parsed.
            id = jsonArray.getInt("id");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // Attached only when parsing succeeded, so id holds the item's id.
        priceTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who are not logged in when they tap are sent to login instead.
                if ((user = MyApplication.getInstance().getUser_2()) != null) {
                Intent intent1 = new Intent(mContext, WareHouseDetialOrderActivity.class);
                intent1.putExtra("externalCommodityId", id);
                mContext.startActivity(intent1);
            } else {
                Intent intent1 = new Intent(mContext, LoginActivity.class);
                startActivity(intent1);
            }
            }
        });
    }
}
