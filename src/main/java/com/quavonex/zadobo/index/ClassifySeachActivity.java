/*
 * Lets the user pick a category: it requests the category tree, lists the returned parent followed
 * by its direct children, and when a row is tapped returns that Type to the caller and closes. An
 * animated loading view shows while the request runs; TypeHandler hides it and shows the list, the
 * empty view or the fail view. Cancel closes without a result, and both retry buttons repeat the
 * request.
 */
package com.quavonex.zadobo.index;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.BaseActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.util.http.HttpResponseHandler;
import com.quavonex.zadobo.util.http.HttpUtil;
import com.quavonex.zadobo.view.expandTabView.Type;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类搜索
 * 
 */

public class ClassifySeachActivity extends BaseActivity implements View.OnClickListener {

	private ListView listView;

	/**
	 * Rows in display order; each successful response appends to this list, which is the one
	 * passed to the adapter.
	 */
	private List<Type> typeList = new ArrayList<Type>();

	private ClassAdapter adapter;
	private LinearLayout loadingLayout;

	private LinearLayout loadFailLayout;

	private LinearLayout loadNullLayout;
	private AnimationDrawable animationDrawable;
	private ImageView iv_load;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seach_classify);
		listView = (ListView) findViewById(R.id.listview);
		findViewById(R.id.cancel).setOnClickListener(this);

		loadingLayout = (LinearLayout) findViewById(R.id.view_loading);
		loadFailLayout = (LinearLayout) findViewById(R.id.view_load_fail);
		loadNullLayout = (LinearLayout) findViewById(R.id.view_load_null);
		findViewById(R.id.refreshBtn).setOnClickListener(this);
		findViewById(R.id.again_load).setOnClickListener(this);
		iv_load = (ImageView) findViewById(R.id.load_iv);
		iv_load.setImageResource(R.drawable.load_and_refresh_anim);
		animationDrawable = (AnimationDrawable) iv_load.getDrawable();
		animationDrawable.start();

		loadCategoryData();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Type type = adapter.getItem(position);
				Intent intent = new Intent();
				intent.putExtra("type", type);
				// The caller reads the chosen Type from the "type" extra.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	public void loadCategoryData() {
		// Hiding the fail and empty views first lets a retry from either of them start from a
		// blank screen.
		loadFailLayout.setVisibility(View.GONE);
		loadNullLayout.setVisibility(View.GONE);
		HttpUtil.get(mContext, ActionURL.GET_CATEGORY, null, new TypeHandler());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.refreshBtn:
			loadCategoryData();
			break;
		case R.id.again_load:
			loadCategoryData();
			break;
		default:
			break;
		}
	}

	private class TypeHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
//{"status":0,"errMsg":"","result":{"id":null,"pid":2,"text":"美发","mask":123,"floor":2,"children":[{"id":5,"pid":2,"text":"美发商家","mask":5,"floor":3}]}}
			loadingLayout.setVisibility(View.GONE);
			int status = object.optInt("status");
			if (status == 0) {
				// The parent row uses opt getters, so the sample's null id becomes 0 rather than
				// throwing; the child rows use strict getters, so a missing id, text, pid or floor
				// makes the whole parse throw.
				JSONObject obj = object.getJSONObject("result");
				Type type = null;
				type = new Type();
				type.setId(obj.optInt("id"));
				type.setTypename(obj.optString("text"));
				type.setFloor(obj.optInt("floor"));
				typeList.add(type);
				// children is read as text and reparsed as an array; the sample above adds one
				// row, 美发商家 with pid 2 and floor 3, after the parent 美发.
				String childString = obj.getString("children");
				JSONArray array = new JSONArray(childString);
				for (int i = 0; i < array.length(); i++) {
					JSONObject j = new JSONObject(array.get(i).toString());
					type = new Type();
					type.setId(j.getInt("id"));
					type.setTypename(j.getString("text"));
					type.setPid(j.getInt("pid"));
					type.setFloor(j.getInt("floor"));
					typeList.add(type);
				}
				if (typeList.size() > 0) {
					// The adapter is built on the first successful load and only notified
					// afterwards, since typeList is the list it was given.
					if (adapter == null) {
						adapter = new ClassAdapter(ClassifySeachActivity.this, typeList);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					loadNullLayout.setVisibility(View.VISIBLE);
				}
			} else {
				// A nonzero status is treated as no data and shows the empty view.
				loadingLayout.setVisibility(View.GONE);
				loadNullLayout.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public void onFailure(Throwable error) {
			// When HttpUtil has already shown its own toast, the fail view with its retry button is shown.
			if (!HttpUtil.hasShowErrorToast(error)) {
				loadingLayout.setVisibility(View.GONE);
				loadNullLayout.setVisibility(View.VISIBLE);
			} else {
				loadingLayout.setVisibility(View.GONE);
				loadFailLayout.setVisibility(View.VISIBLE);
			}
		}

	}
}
