/*
 * Lets the user type a warehouse search term or pick one from a stored history, then opens
 * WareHouseSearchResultActivity with the term plus the category, type and position received from
 * the caller. The history lives in PreferencesConfig under "seachtext1" as comma-joined terms.
 * onCreate loads it into resultList in stored order, and initData shows it reversed so the newest
 * term is on top. onClick appends a new, comma-free, not-yet-stored term to resultList and
 * rewrites the whole preference string from that list, while the clear button empties both.
 */
package com.quavonex.zadobo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.app.PreferencesConfig;

import java.util.ArrayList;
import java.util.List;

public class WareHouseSearchActivity extends BaseActivity implements View.OnClickListener {
	public static final String POSITION = "position";
	public static final String TYPE = "type";
	private EditText seachEdt;
	private Button searchBtn;
	private ListView seacherResultListView;
	private MyApplication instance;
	private PreferencesConfig config;
	/**
	 * History terms in stored order, oldest first; the preference string is rebuilt from this list
	 * on each search.
	 */
	private List<String> resultList = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private View textView;
	private int categoryId = 0;
	private int type;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ware_house_search);
		this.instance = MyApplication.getInstance();
		this.config = this.instance.getPreferencesConfig();
		// These three extras are only passed on unchanged to the result screen.
		this.categoryId = getIntent().getIntExtra("categoryId", 0);
		type = getIntent().getIntExtra(TYPE, 0);
		position = getIntent().getIntExtra(POSITION, 0);
		this.seachEdt = (EditText) findViewById(R.id.seach_text);
		// Keeps the search button enabled only while the field has text; both callbacks apply the
		// same rule.
		seachEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence sequence, int start, int before,
					int count) {
				if (TextUtils.isEmpty(seachEdt.getText().toString())) {
					searchBtn.setEnabled(false);
					searchBtn.setTextColor(getResources().getColor(
							R.color.gray));
				} else {
					searchBtn.setEnabled(true);
					searchBtn.setTextColor(getResources().getColor(
							R.color.white));
				}

			}

			@Override
			public void beforeTextChanged(CharSequence sequence, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(seachEdt.getText().toString())) {
					searchBtn.setEnabled(false);
					searchBtn.setTextColor(getResources().getColor(
							R.color.gray));
				} else {
					searchBtn.setEnabled(true);
					searchBtn.setTextColor(getResources().getColor(
							R.color.white));
				}

			}
		});
		// 将光标移动到文字末尾
		CharSequence text = seachEdt.getText();
		// setSelection needs a Spannable; the check guards the cast.
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}

		this.searchBtn = (Button) findViewById(R.id.seacher_btn);
		this.searchBtn.setOnClickListener(this);
		this.seacherResultListView = (ListView) findViewById(R.id.seacher_result_listview);
		this.textView = findViewById(R.id.textView);
		findViewById(R.id.clear_seacher_result_btn).setOnClickListener(this);
		// An empty or missing history hides the list and shows the placeholder view instead.
		String seachResultString = this.config.getString("seachtext1");
		if (TextUtils.isEmpty(seachResultString)) {
			this.seacherResultListView.setVisibility(View.GONE);
			this.textView.setVisibility(View.VISIBLE);
		} else {
			initData(seachResultString);
		}

		this.seacherResultListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int itemPosition, long itemId) {

						// The displayed list is newest first, so the term is read from the adapter.
						String seachName = (String) parent.getItemAtPosition(itemPosition);
						Intent intent = new Intent(
								WareHouseSearchActivity.this,
								WareHouseSearchResultActivity.class);
						intent.putExtra("seachName1", seachName);
						intent.putExtra("categoryId", categoryId);
						intent.putExtra(TYPE, type).putExtra(POSITION, position);
						startActivity(intent);
					}
				});
	}

	/**
	 * Expects the comma-joined history string, e.g. "shoes,bag," splits into ["shoes","bag"]
	 * because split drops the trailing empty piece, and the list then shows "bag" above "shoes".
	 */
	public void initData(String seachResultString) {

		if (this.seacherResultListView == null)
			return;
		String[] temp = seachResultString.split(",");
		for (int j = 0; j < temp.length; j++) {
			if (j < temp.length) {
				resultList.add(temp[j]);
			}
		}

		// 列表按倒序显示历史记录
		List<String> newResultList = new ArrayList<String>();
		// Copies in reverse so the adapter gets newest first while resultList keeps stored order
		// for saving.
		for (int i = resultList.size() - 1; i >= 0; i--) {
			newResultList.add(resultList.get(i));
		}
		adapter = new ArrayAdapter<String>(this,
				R.layout.listview_seacher_term, R.id.text, newResultList);
		this.seacherResultListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.seacher_btn:
			String seachText = this.seachEdt.getText().toString().trim();
			// Empty input does nothing; the watcher normally keeps the button disabled in that
			// case.
			if (seachText.length() == 0) {
				break;
			}
			// Terms longer than 20 characters are rejected with a toast, and nothing is stored or
			// opened.
			if (seachText.length() > 20) {
				Toast.makeText(mContext, "输入的搜索条件不能超过20个字符", Toast.LENGTH_SHORT)
						.show();
			} else {
				String resultStrFromConfig = this.config.getString("seachtext1");
				StringBuffer resultStrBuffer = new StringBuffer();
				if (!TextUtils.isEmpty(resultStrFromConfig)) {
					String[] tempStr = resultStrFromConfig.split(",");
					// Counts exact matches in the stored history; a term already present is not
					// appended again.
					int temp = 0;
					for (int i = 0; i < tempStr.length; i++) {
						if (seachText.equals(tempStr[i])) {
							temp++;
						}
					}
					// Terms containing a comma are never stored, since the comma is the separator;
					// they are still searched.
					if (temp < 1 && seachText.indexOf(',') < 0) {
						resultList.add(seachText);
					}

					// Rewrites the full history from resultList, each term followed by a comma,
					// e.g. history "shoes,bag," plus "hat" becomes "shoes,bag,hat,".
					for (int j = 0; j < resultList.size(); j++) {
						resultStrBuffer.append(resultList.get(j) + ",");
					}

				} else if (seachText.indexOf(',') < 0) {
					// With no history stored yet, the term becomes the only entry; if it contains
					// a comma the buffer stays empty and an empty string is saved.
					resultList.add(seachText);
					resultStrBuffer.append(seachText + ",");
				}
				this.config.setString("seachtext1", resultStrBuffer.toString());
				Intent intent = new Intent(WareHouseSearchActivity.this,
						WareHouseSearchResultActivity.class);
				intent.putExtra("seachName1", seachText);
				intent.putExtra("categoryId", categoryId);
				intent.putExtra(TYPE, type).putExtra(POSITION, position);
				startActivity(intent);
			}
			break;
		case R.id.clear_seacher_result_btn:
			// Clears the stored history and starts a fresh in-memory list, then swaps the list
			// view for the placeholder view.
			this.config.setString("seachtext1", "");
			resultList = new ArrayList<String>();
			this.seacherResultListView.setVisibility(View.GONE);
			this.textView.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
}
