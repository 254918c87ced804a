/*
 * Shows two featured items fetched from the server and lets the user search for an item by its
 * number. onCreate binds the views and then calls loadData. loadData sends a GET whose
 * ZiGouListHandler parses the JSON envelope and passes "selfBuyingList" to setData. setData fills
 * the two fixed slots, stores their ids in id1 and id2, and attaches price click listeners. Those
 * listeners open the order-detail screen with the slot's id if getUser_2 returns a user at tap
 * time, and open the login screen otherwise. Submitting the search field starts
 * ZiGouResultActivity with the trimmed text.
 */
package com.quavonex.zadobo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.DensityUtil;
import com.quavonex.zadobo.util.HttpUtil;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZiGouActivity extends BaseActivity {

    private User user;
    /**
     * Fields ending in 1 belong to the first slot (array entry 0) and fields ending in 2 to the
     * second slot (entry 1).
     */
    TextView name1, name2, price1, price2, describes1, describes2;
    EditText searchTxt;
    ImageView img1, img2;

    /**
     * These stay 0 until setData reads an "id". The click listeners read them when tapped, so each
     * tap uses the latest value.
     */
    int id1, id2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhi_gou);
        initView();
        loadData();

    }

    private void initView() {
        // Read here first; the price click listeners read it again on each tap, so a login made
        // after this screen was created is picked up.
        user = MyApplication.getInstance().getUser_2();
        searchTxt = (EditText) findViewById(R.id.search_edt);
        name1 = (TextView) findViewById(R.id.name1_txt);
        name2 = (TextView) findViewById(R.id.name2_txt);
        price1 = (TextView) findViewById(R.id.price1_txt);
        price2 = (TextView) findViewById(R.id.price2_txt);
        describes1 = (TextView) findViewById(R.id.describes1_txt);
        describes2 = (TextView) findViewById(R.id.describes2_txt);

        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        // Only IME_ACTION_SEARCH is handled and consumed, even when the text is empty. Any other
        // action returns false so the default editor handling still runs.
        searchTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Trimming makes whitespace-only input count as empty, for example "  "
                    // becomes "" and triggers the toast instead of a search.
                    String str = searchTxt.getText().toString().trim();
                    if (TextUtils.isEmpty(str)) {
                        showToast("请输入搜索商品的编号");
                    } else {
                        startActivity(new Intent(mContext, ZiGouResultActivity.class).putExtra(ZiGouResultActivity.NUMBER, str));
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void loadData() {
        // No query parameters are sent. The request is asynchronous, and all view updates happen
        // later in the handler.
        HttpUtil.get(mContext, ActionURL.ZIGOULIST, null, new ZiGouListHandler());
    }

    /**
     * Parses the list response and hands the item array to setData when the status is 0.
     */
    public class ZiGouListHandler extends TextHttpResponseHandler {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            showToast("获取失败");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // Successful callbacks with any code other than 200 change nothing on screen.
            if (statusCode == HttpStatus.SC_OK) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseString);
                    int status = jsonObject.optInt("status");
                    String errMsg = jsonObject.optString("errMsg");
                    JSONObject result = jsonObject.optJSONObject("result");
                    // Status 0 means success. Any other status shows the server's errMsg in a long
                    // toast and leaves the slots as they are.
                    if (status == 0) {
                        JSONArray jsonArray = result.optJSONArray("selfBuyingList");
                        setData(jsonArray);
                    } else {
                        Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fills exactly two slots from entries 0 and 1. If the array has one entry, getJSONObject(1)
     * throws and the exception is caught. The second slot and id2 then keep their previous
     * values.
     */
    private void setData(JSONArray jsonArray) {
        try {
            // The "0.00" pattern always writes two decimals, using the decimal separator of the
            // device's default locale.
            DecimalFormat format = new DecimalFormat("0.00");
            // The price arrives as a string and is parsed with Double.parseDouble. A non-numeric
            // value throws NumberFormatException, which the JSONException catch below does not
            // handle.
            String str1 = "¥" + format.format(Double.parseDouble(jsonArray.getJSONObject(0).getString("currentPrice")));
            Spannable spannable1 = new SpannableString(str1);
            // Enlarges the whole-number digits, from index 1 (after "¥") up to the separator. The
            // end index comes from the format's own symbols so it matches the character the format
            // wrote. Example: 12.5 becomes "¥12.50", the separator sits at index 3, and the span
            // covers "12".
            spannable1.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 18)), 1, str1.lastIndexOf(format.getDecimalFormatSymbols().getDecimalSeparator()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            name1.setText(jsonArray.getJSONObject(0).getString("name"));
            price1.setText(spannable1);
            describes1.setText(jsonArray.getJSONObject(0).getString("describes"));
            // The image URL is ActionURL.URL_IMAGE followed by the "img" value. The same drawable
            // is shown while loading and on error.
            Picasso.with(mContext).load(ActionURL.URL_IMAGE + jsonArray.getJSONObject(0).getString("img")).placeholder(R.mipmap.default_item1).error(R.mipmap.default_item1).into(img1);
            // id1 is assigned only after the slot's other fields parse. A failure earlier in entry
            // 0 leaves id1 at its previous value.
            id1 = jsonArray.getJSONObject(0).getInt("id");
            String str2 = "¥" + format.format(Double.parseDouble(jsonArray.getJSONObject(1).getString("currentPrice")));
            Spannable spannable2 = new SpannableString(str2);
            spannable2.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 18)), 1, str2.lastIndexOf(format.getDecimalFormatSymbols().getDecimalSeparator()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            name2.setText(jsonArray.getJSONObject(1).getString("name"));
            price2.setText(spannable2);
            describes2.setText(jsonArray.getJSONObject(1).getString("describes"));
            Picasso.with(mContext).load(ActionURL.URL_IMAGE + jsonArray.getJSONObject(1).getString("img")).placeholder(R.mipmap.default_item1).error(R.mipmap.default_item1).into(img2);
            id2 = jsonArray.getJSONObject(1).getInt("id");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each setData call installs a new listener, which replaces the previous one on the same
        // view.
        price1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rereads getUser_2 on every tap and stores the result in user.
                if ((user = MyApplication.getInstance().getUser_2()) != null) {
                Intent intent1 = new Intent(mContext, WareHouseDetialOrderActivity.class);
                intent1.putExtra("externalCommodityId", id1);
                mContext.startActivity(intent1);
            } else {
                Intent intent1 = new Intent(mContext, LoginActivity.class);
                startActivity(intent1);
            }
            }
        });
        // Behaves like the first slot's listener but sends id2.
        price2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if ((user = MyApplication.getInstance().getUser_2()) != null) {
                Intent intent1 = new Intent(mContext, WareHouseDetialOrderActivity.class);
                intent1.putExtra("externalCommodityId", id2);
                mContext.startActivity(intent1);
            } else {
                Intent intent1 = new Intent(mContext, LoginActivity.class);
                startActivity(intent1);
            }
            }
        });
    }
}
