/*
 * Fetches a list of reasons from the server and returns the one the user taps to the calling
 * activity. onCreate sets up the list and its click listener, then sends the request.
 * ReasonHandler fills listReason from the response. A tap sends that Reason back under the reason
 * extra with RESULT_OK and closes the screen.
 */
package com.quavonex.zadobo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.adapter.ReasonAdapter;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.Reason;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReasonActivity extends BaseActivity {

    private ListView listView;
    private ReasonAdapter adapter;
    private List<Reason> listReason = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reason);

        initView();
        loadData();
    }

    private void loadData() {
        // The list is requested with no query parameters.
        HttpUtil.get(mContext, ActionURL.MYORDERTUIKUANREASON, null, new ReasonHandler());
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the adapter that was created when the first non-empty response
                // arrived.
                Reason info = adapter.getItem(position);
                Intent it = new Intent();
                it.putExtra("reason", info);
                setResult(RESULT_OK, it);
                finish();
            }
        });
    }

    private class ReasonHandler extends TextHttpResponseHandler {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                              Throwable throwable) {
            showToast("获取失败");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // Expects a JSON body with status, errMsg and result.list. Only status 0 fills the
            // list.
            if (statusCode == 200) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    int status = json.optInt("status");
                    String errMsg = json.optString("errMsg");
                    if (status == 0) {
                        JSONObject obj = json.optJSONObject("result");
                        JSONArray jsonArray = obj.optJSONArray("list");
                        // The list is cleared before it is refilled, so a repeated load replaces
                        // the entries instead of appending to them.
                        listReason.clear();
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each element is turned back into JSON text and parsed into a
                                // Reason by JsonUtil.
                                String type = jsonArray.get(i).toString();
                                Reason items = JsonUtil.fromJson(type, Reason.class);
                                listReason.add(items);
                            }
                            // The adapter wraps listReason itself, so later loads only need
                            // notifyDataSetChanged after the list is refilled.
                            if (adapter == null) {
                                adapter = new ReasonAdapter(mContext, listReason);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty list shows a toast and leaves the adapter untouched.
                            showToast("没有分类信息");
                        }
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
