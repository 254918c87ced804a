/*
 * Search entry screen with a text box and a history of past terms. A text watcher enables the
 * search button only while the box holds text. History is kept as one comma-joined string in
 * preferences under "seachtext", loaded into resultList and shown newest first. Submitting a term
 * adds it to the history when new, rewrites the preference and opens NearbyResultActivity with the
 * term; tapping a history row opens the results for that row directly. The clear button empties
 * both the stored string and the in-memory list.
 */
package com.quavonex.zadobo.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.app.PreferencesConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索条件
 * */

public class SearchConditionActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText seachEdt;
	private Button searchBtn;
	private ListView seacherResultListView;
	private TextView seachTermTxt;
	/**
	 * Set to 0 or 1 by the two radio buttons in the popup.
	 */
	private int searchType;
	private MyApplication instance;
	private PreferencesConfig config;
	private ArrayAdapter<String> adapter;
	private View textView;
	private PopupWindow popupWindow = null;
	/**
	 * In-memory history in saved order (oldest first); the source from which the preference string
	 * is rewritten on each search.
	 */
	private List<String> resultList = new ArrayList<String>();
	private ArrayList<String> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_condition);

		instance = MyApplication.getInstance();
		config = instance.getPreferencesConfig();

		String seacherStr = getIntent().getStringExtra("seachertext");
		seachEdt = (EditText) findViewById(R.id.seach_text);
		searchBtn = (Button) findViewById(R.id.seacher_btn);
		seachEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// onTextChanged and afterTextChanged apply the same rule, so the button state
				// follows every edit, including programmatic setText.
				if (TextUtils
						.isEmpty(seachEdt.getText().toString())) {
					searchBtn.setEnabled(false);
					searchBtn.setTextColor(getResources().getColor(
							R.color.gray));// 灰色
				} else {
					searchBtn.setEnabled(true);
					searchBtn.setTextColor(getResources().getColor(
							R.color.detail_text_color));

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils
						.isEmpty(seachEdt.getText().toString())) {
					searchBtn.setEnabled(false);
					searchBtn.setTextColor(getResources().getColor(
							R.color.gray));// 灰色
				} else {
					searchBtn.setEnabled(true);
					searchBtn
							.setTextColor(getResources()
									.getColor(R.color.detail_text_color));

				}
			}
		});

		// Prefills the box with the passed term unless it is empty or that fixed placeholder text.
		if (!TextUtils.isEmpty(seacherStr)
				&& !"请输入商家、昵称".equals(seacherStr)) {
			seachEdt.setText(seacherStr);
		}
		// Moves the cursor to the end of any prefilled text; an EditText's Editable is Spannable,
		// so the cast holds.
		Editable etext = seachEdt.getText();
		Spannable spanText = (Spannable) etext;
		Selection.setSelection(spanText, etext.length());
		searchBtn.setOnClickListener(this);// 搜索按钮

		seacherResultListView = (ListView) findViewById(R.id.seacher_result_listview);
		textView = findViewById(R.id.textView);
		findViewById(R.id.clear_seacher_result_btn).setOnClickListener(this);
		// With no stored history, textView is shown in place of the list.
		String seachResult = config.getString("seachtext");
		if (TextUtils.isEmpty(seachResult)) {
			seacherResultListView.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
		} else {
			initData(seachResult);
		}
		seacherResultListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// History is shown newest first, so the tapped entry is read from the
						// adapter, which holds exactly what is shown.
						String seacherTxt = (String) parent.getItemAtPosition(position);
						Intent intent = new Intent(SearchConditionActivity.this,
								NearbyResultActivity.class);
						intent.putExtra("seachTextForNear", seacherTxt);
						startActivity(intent);
					}
				});
	}

	/**
	 * Splits the stored string on commas; String.split drops trailing empty strings, so "a,b,"
	 * gives ["a","b"], and the list then shows "b" above "a". Terms are appended to resultList,
	 * not replacing it.
	 */
	public void initData(String result) {
		if (seacherResultListView != null) {
			String resultStr[] = result.split(",");
			for (int i = 0; i < resultStr.length; i++) {
				if (i < resultStr.length) {
					resultList.add(resultStr[i]);
				}
			}
			List<String> resultlistSort = new ArrayList<String>();
			// Copies in reverse so the newest term appears first.
			for (int i = resultList.size() - 1; i >= 0; i--) {
				String listStr = resultList.get(i);
				resultlistSort.add(listStr);
			}
			adapter = new ArrayAdapter<String>(this,
					R.layout.listview_seacher_term, R.id.text, resultlistSort);
			seacherResultListView.setAdapter(adapter);
		}

	}

	/**
	 * Builds the popup only once and reuses it; each call recomputes its size and shows it below
	 * v.
	 */
	private void makePopupWindow(View v) {
		list = new ArrayList<String>();
		list.add("通宝");
		list.add("商家");
		if (popupWindow == null) {
			View contentView = LayoutInflater.from(this).inflate(
					R.layout.layout_searchitem, null);
			RadioButton seachTongBaoRb = (RadioButton) contentView
					.findViewById(R.id.search_tongbao);
			seachTongBaoRb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					searchType = 0;
					seachTermTxt.setText(list.get(0));
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}

				}
			});
			RadioButton seachMerchantRb = (RadioButton) contentView
					.findViewById(R.id.search_merchant);
			seachMerchantRb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					searchType = 1;
					seachTermTxt.setText(list.get(1));
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				}
			});
			popupWindow = new PopupWindow(this);
			popupWindow.setContentView(contentView);
		}
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));// 设置透明背景
		DisplayMetrics metric = new DisplayMetrics(); // 获取系统的像素信息
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int pop;
		// Screens 720 or 1080 pixels wide get 220; every other width, 480 and 540 included, gets
		// 160, used for both width and height.
		switch (width) {
		case 480:
			pop = 160;
			break;
		case 540:
			pop = 160;
			break;
		case 720:
			pop = 220;
			break;
		case 1080:
			pop = 220;
			break;
		default:
			pop = 160;
			break;
		}
		popupWindow.setWidth(pop);
		popupWindow.setHeight(pop);
		popupWindow.setFocusable(true);

		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(v, 0, 0);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.seacher_btn:

			// Trimmed first, so a whitespace-only entry counts as empty and does nothing.
			String seacherText = seachEdt.getText().toString().trim();
			if (seacherText.length() == 0) {
				break;
			}
			// Terms over 20 characters only show a toast; nothing is saved and no search starts.
			if (seacherText.length() <= 20) {
				String seachStr = config.getString("seachtext");
				StringBuffer stringBuffer = new StringBuffer();
				if (!TextUtils.isEmpty(seachStr)) {
					// Duplicates are checked against the saved string, not against resultList.
					String[] strs = seachStr.split(",");
					int matchCount = 0;
					for (int i = 0; i < strs.length; i++) {
						if (seacherText.equals(strs[i])) {
							matchCount++;
						}
					}
					// A term containing a comma is not stored, since the comma is the separator,
					// but it is still searched.
					if (matchCount < 1 && seacherText.indexOf(',') < 0) {
						resultList.add(seacherText);
					}
					// Rewrites the whole history from resultList, each term followed by a comma:
					// ["a","b"] becomes "a,b,".
					for (int j = 0; j < resultList.size(); j++) {
						String item = resultList.get(j);
						stringBuffer.append(item + ",");
					}

				} else if (seacherText.indexOf(',') < 0) {
					// keep the in-memory history in step with the saved one
					resultList.add(seacherText);
					stringBuffer.append(seacherText + ",");
				}

				// When there was no history and the term has a comma, the buffer stays empty and
				// "" is stored.
				config.setString("seachtext", stringBuffer.toString());
				Intent intent = new Intent(this, NearbyResultActivity.class);
				intent.putExtra("seachTextForNear", seacherText);
				startActivity(intent);

			} else {

				Toast.makeText(mContext, "输入的搜索条件不能超过20个字符", Toast.LENGTH_SHORT)
						.show();

			}
			break;
		case R.id.clear_seacher_result_btn:
			config.setString("seachtext", "");
			// A fresh list, so the next search starts a new history; the adapter still holds the
			// old rows but the list is hidden.
			resultList = new ArrayList<String>();
			seacherResultListView.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}
}
