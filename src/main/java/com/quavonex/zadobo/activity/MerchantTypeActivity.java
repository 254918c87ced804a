/*
 * Shows a list of merchant categories, loaded by GET from the GET_CATEGORY endpoint when the
 * screen is created, and lets the user pick one. The root category from the reply is listed first,
 * followed by its children, all in listType, which backs the adapter. Tapping a row sets RESULT_OK
 * with the chosen category id under the extra "id" and closes the screen.
 */
package com.quavonex.zadobo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.adapter.MerchantTypeAdapter;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.view.expandTabView.Type;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantTypeActivity extends BaseActivity {

	@Bind(R.id.listView)
	ListView listView;
	MerchantTypeAdapter mAdapter;
	/**
	 * Backing list of the adapter; it is filled in place so the adapter keeps seeing the same list
	 * object.
	 */
	List<Type> listType = new ArrayList<Type>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_type);
		ButterKnife.bind(this);
		initView();
		loadCategory();
	}

	private void initView() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long itemId) {
				// Subtracting the header rows turns the list position into an index in listType.
				int p = position - listView.getHeaderViewsCount();
				Type type = listType.get(p);
				Intent intent = new Intent();
				intent.putExtra("id", type.getId());
				MerchantTypeActivity.this.setResult(RESULT_OK,intent );
				finish();
			}
		});
	}
	
	private void loadCategory() {
		// Clearing and attaching the adapter before the request shows an empty list while the
		// request is pending.
		if (listType != null) {
			listType.clear();
		}
		if (mAdapter == null) {
			mAdapter = new MerchantTypeAdapter(mContext,listType);
			listView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		// No request parameters are passed; the handler runs once the reply arrives.
		HttpUtil.get(mContext, ActionURL.GET_CATEGORY, null, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (statusCode == 200) {
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						int status = jsonObject.optInt("status");
						String errMsg = jsonObject.optString("errMsg");
						if (status == 0) {
							JSONObject result = jsonObject.optJSONObject("result");
							JSONArray jsonArray = result.optJSONArray("children");
							// Cleared again so each successful reply replaces the list rather than
							// adding to it.
							listType.clear();
							// The root entry is built field by field from result itself, so it
							// always sits at index 0, ahead of the entries parsed from children.
							Type type = new Type();
							type.setId(result.optInt("id"));
							type.setText(result.optString("text"));
							type.setFloor(result.optInt("floor"));
							listType.add(type);
							if (jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									type = JsonUtil.fromJson(jsonArray.get(i).toString(), Type.class);
									listType.add(type);
								}
								if (mAdapter == null) {
									mAdapter = new MerchantTypeAdapter(mContext,listType);
									listView.setAdapter(mAdapter);
								} else {
									mAdapter.notifyDataSetChanged();
								}
							}else{
								// With no children only the root category is listed and the toast
								// is shown.
								mAdapter.notifyDataSetChanged();
								showToast("没有分类信息");
							}
						} else {
							showToast(errMsg);
						}
					} catch (JSONException e) {
						// A malformed reply leaves listType as it was and only reports the load
						// failure.
						e.printStackTrace();
						Toast.makeText(mContext, "加载分类失败", Toast.LENGTH_LONG).show();
					}
					
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(mContext, "加载分类失败", Toast.LENGTH_LONG).show();
			}
		});
	}
}
