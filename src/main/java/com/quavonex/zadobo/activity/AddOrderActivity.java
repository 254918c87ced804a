/*
 * Collects order numbers for a player and posts them as one comma-joined string. A fixed first
 * input is always present. The add button inflates up to four extra rows into a container, each
 * with its own input and delete icon, and the delete icons detach those rows again. On submit the
 * texts are read in on-screen order, and any field left blank or containing a space blocks the
 * request. The server reply either closes the screen with RESULT_OK or shows its message.
 */
package com.quavonex.zadobo.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.MyLog;

import org.apache.http.Header;
import org.json.JSONObject;

public class AddOrderActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * contentEdt is the fixed first input; contentEdt1 to contentEdt4 belong to rows 1 to 4 and
	 * are set only once that row has been inflated.
	 */
	EditText contentEdt1, contentEdt2, contentEdt3, contentEdt4,contentEdt;
	LinearLayout contains;
	ImageView shanchu1, shanchu2, shanchu3, shanchu4;
	/**
	 * Row views for the four slots; a slot counts as free when its view is null or has been
	 * detached from contains.
	 */
	View v1, v2, v3, v4;
	private User user;
	ProgressDialog dialog;
	/**
	 * Slot number of the next row to add, recomputed by addView's scan: values 1 to 4 pick a row,
	 * and 5 means all four rows are shown.
	 */
	private int i = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_add);
		initView();
	}

	private void initView() {
		user = MyApplication.getInstance().getUser_2();
		contains = (LinearLayout) findViewById(R.id.contains);
		contentEdt = (EditText) findViewById(R.id.content_edt);
		findViewById(R.id.add_txt).setOnClickListener(this);
		findViewById(R.id.submit_btn).setOnClickListener(this);
	}

	private void addView() {
		// 用第一个空着的输入框（删掉中间一行后不会覆盖还在的行）
		View[] slots = {v1, v2, v3, v4};
		// Stops at the first slot whose view is null or detached. With rows 1, 2 and 3 shown and
		// row 2 deleted, the loop ends at i = 2, so slot 2 is inflated again and appended after
		// row 3. With all four attached it ends at 5 and the default branch runs.
		for (i = 1; i <= 4 && slots[i - 1] != null && slots[i - 1].getParent() != null; i++);
		switch (i) {
		case 1:
			// Inflated without a parent so it can be added to contains below; re-inflating a freed
			// slot replaces both the old view and its input reference.
			v1 = LayoutInflater.from(this).inflate(R.layout.add_order1, null);
			contentEdt1 = (EditText) v1.findViewById(R.id.content_edt1);
			shanchu1 = (ImageView) v1.findViewById(R.id.shanchu1);
			shanchu1.setOnClickListener(this);
			contains.addView(v1);
			break;
		case 2:
			v2 = LayoutInflater.from(this).inflate(R.layout.add_order2, null);
			contentEdt2 = (EditText) v2.findViewById(R.id.content_edt2);
			shanchu2 = (ImageView) v2.findViewById(R.id.shanchu2);
			shanchu2.setOnClickListener(this);
			contains.addView(v2);
			break;
		case 3:
			v3 = LayoutInflater.from(this).inflate(R.layout.add_order3, null);
			contentEdt3 = (EditText) v3.findViewById(R.id.content_edt3);
			shanchu3 = (ImageView) v3.findViewById(R.id.shanchu3);
			shanchu3.setOnClickListener(this);
			contains.addView(v3);
			break;
		case 4:
			v4 = LayoutInflater.from(this).inflate(R.layout.add_order4, null);
			contentEdt4 = (EditText) v4.findViewById(R.id.content_edt4);
			shanchu4 = (ImageView) v4.findViewById(R.id.shanchu4);
			shanchu4.setOnClickListener(this);
			contains.addView(v4);
			break;
		default:
			showToast("不能再添加啦");
			break;
		}
		// Moves i past the slot just used, and never above 5.
		if (i <5)  i++;
	}

	private void submit() {
		String s = "", content = "";
		s = contentEdt.getText().toString();
		if(TextUtils.isEmpty(s)){
			s=" ";
		}
		// Every value is followed by a comma, so main "A" and rows "B" and "C" give "A,B,C," with
		// a trailing comma.
		content = s+",";
		
		// Matches the container's children by identity, so detached rows are skipped and the order
		// follows the screen, not the slot numbers. Children other than v1 to v4 add nothing.
		for (int i = 0; i < contains.getChildCount(); i++) {
			View tempView = contains.getChildAt(i);
			if (tempView == v1) {
				s = contentEdt1.getText().toString();
				if (TextUtils.isEmpty(s)) {
					s = " ";
				}
				content = content + s + ",";
			} else if (tempView == v2) {
				s = contentEdt2.getText().toString();
				if (TextUtils.isEmpty(s)) {
					s = " ";
				}
				content = content + s + ",";
			} else if (tempView == v3) {
				s = contentEdt3.getText().toString();
				if (TextUtils.isEmpty(s)) {
					s = " ";
				}
				content = content + s + ",";
			} else if (tempView == v4) {
				s = contentEdt4.getText().toString();
				if (TextUtils.isEmpty(s)) {
					s = " ";
				}
				content = content + s + ",";
			}
		}
		// Empty inputs were replaced by a space above, so this one check rejects both an empty
		// field and any value that itself contains a space.
		if (content.contains(" ")) {
			showToast("请填写完整信息");
			return;
		}

		// Cancelable progress dialog, dismissed in onFinish, which runs after either onSuccess or
		// onFailure.
		dialog = ProgressDialog.show(mContext, "", "加载中...", true, true);
		RequestParams params = new RequestParams();
		params.put("playerId", user.getPlayerId());

		params.put("taobaoOrdersNumber", content);
		HttpUtil.post(mContext, ActionURL.ADDORDER, params,
				new TextHttpResponseHandler() {

					@Override
					public void onFinish() {
						super.onFinish();
						dialog.dismiss();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						if (statusCode == 200) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								int status = jsonObject.optInt("status");
								String errMsg = jsonObject.optString("errMsg");
								// Status 0 with an empty result means the orders were added; a
								// non-empty result is shown as a message and the screen stays
								// open.
								if (status == 0) {
									String result = jsonObject
											.optString("result");
									if (TextUtils.isEmpty(result)) {
										showToast("添加成功");
										setResult(RESULT_OK);
										finish();
									} else {
										showToast(result);
									}
								} else {
									showToast(errMsg);
								}
							} catch (Exception e) {
								// A reply that is not valid JSON is only logged, with no toast.
								MyLog.e(e.getMessage());
							}
						} else {
							showToast("网络请求失败");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String response, Throwable error) {
						showToast("添加失败");
					}
				});
	}

	@Override
	public void onClick(View view) {
		// The row delete icons are wired in addView, so their IDs arrive here only after that row
		// exists.
		switch (view.getId()) {
		case R.id.add_txt:
			addView();
			break;
		case R.id.submit_btn:
			submit();
			break;
		case R.id.shanchu1:
			shanchu(1);
			break;
		case R.id.shanchu2:
			shanchu(2);
			break;
		case R.id.shanchu3:
			shanchu(3);
			break;
		case R.id.shanchu4:
			shanchu(4);
			break;
		}
	}

	/**
	 * Detaches the row but keeps its view in the v field, so submit skips it and addView treats
	 * its slot as free. The decrement of i is overwritten by the rescan in addView.
	 */
	private void shanchu(int i) {
		switch (i) {
		case 1:
			contains.removeView(v1);
			break;
		case 2:
			contains.removeView(v2);
			break;
		case 3:
			contains.removeView(v3);
			break;
		case 4:
			contains.removeView(v4);
			break;
		}
		this.i--;
	}

}
