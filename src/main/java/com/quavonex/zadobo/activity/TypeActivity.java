/*
 * Lists product categories from the category JSON cached in MyApplication and returns the tapped
 * one to the caller. initView parses the cache once, puts a locally built all-categories entry
 * first, creates the adapter and registers the click handler; no network request happens here.
 * Both a pick and a back press finish with the same slide-out-to-top transition.
 */
package com.quavonex.zadobo.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.adapter.ClassAdapter;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.Category;
import com.quavonex.zadobo.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class TypeActivity extends BaseActivity {

    private ListView listView;

    private ClassAdapter adapter;
    private List<Category> listType = new ArrayList<Category>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type);
        initView();

    }

    private void initView() {
        listView=(ListView)findViewById(R.id.listview);
        try {
            JSONObject json=new JSONObject(MyApplication.getInstance().getType());//分类的json数据
            int status = json.optInt("status");
            String errMsg = json.optString("errMsg");
            if (status == 0){
                JSONArray array=json.optJSONObject("result").optJSONArray("categoryList");
                listType.clear();
                // When status is 0, this locally built entry with 0 is placed first, ahead of the
                // server's categories, so n categories give n+1 rows.
                Category  category=new Category(0,"全部分类");
                listType.add(category);
            	if (array.length() > 0) {
            		for (int i = 0; i < array.length(); i++) {
                        Category  c=JsonUtil.fromJson(array.get(i).toString(),Category.class);
            			listType.add(c);
            		}

            		// The adapter is created only when the category array is non-empty; an empty
            		// array shows a toast instead.
            		if (adapter == null) {
            			adapter = new ClassAdapter(mContext, listType);
            			listView.setAdapter(adapter);
            		} else {
            			adapter.notifyDataSetChanged();
            		}

            	} else {
            		showToast("没有分类信息");
            	}
            }else{
                showToast(errMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// The tapped Category goes back in the 'type' extra with RESULT_OK.
				// overridePendingTransition follows finish so that this exit animation replaces
				// the default one.
				Category c = adapter.getItem(position);
                Intent data=new Intent();
                data.putExtra("type",c);
				setResult(RESULT_OK, data);
				finish();
				overridePendingTransition(R.anim.slide_default, R.anim.slide_out_to_top);
			}
		});

    }

    /**
     * The layout's back control goes through onBackPressed, so it gets the same exit animation.
     */
    @Override
    public void onBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_default, R.anim.slide_out_to_top);
    }


}
