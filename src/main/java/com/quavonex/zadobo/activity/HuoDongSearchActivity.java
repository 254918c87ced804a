/*
 * Runs a search screen: a text box whose search button is enabled only while it holds text, above
 * a list of past search terms read from the "seachtext" preference, a comma-joined string, shown
 * newest first. Submitting a term of at most 20 characters adds it to the saved history if it is
 * not already there, then opens HuoDongSearchResultActivity with the term in the "seachName"
 * extra. Tapping a history entry opens the same screen but leaves the history alone. The clear
 * button empties the saved history and hides the list.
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

public class HuoDongSearchActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText seachEdt;
	private MyApplication instance;
	private PreferencesConfig config;
	private ArrayAdapter<String> adapter;
	private ListView seacherResultListView;
	/**
	 * In-memory history in saved order, oldest first; initData fills it and the search button
	 * appends to it before the preference is rewritten from it.
	 */
	private List<String> resultList = new ArrayList<String>();
	private Button searchBtn;
	private View textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huo_dong_search);
		instance = MyApplication.getInstance();
		config = instance.getPreferencesConfig();

		// Optional term passed in by the caller, used to prefill the box.
		String seachertext = getIntent().getStringExtra("seachertext");

		seachEdt = (EditText) findViewById(R.id.seach_text);
		searchBtn = (Button) findViewById(R.id.seacher_btn);
		// The watcher is registered before the prefill below, so setText also runs it and the
		// button matches the prefilled text; both callbacks apply the same empty-or-not rule on
		// every edit.
		seachEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(seachEdt.getText().toString())) {
					searchBtn.setEnabled(false);
					searchBtn.setTextColor(getResources().getColor(R.color.gray));
				} else {
					searchBtn.setEnabled(true);
					searchBtn.setTextColor(getResources().getColor(R.color.white));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(seachEdt.getText().toString())) {
					searchBtn.setEnabled(false);
					searchBtn.setTextColor(getResources().getColor(R.color.gray));
				} else {
					searchBtn.setEnabled(true);
					searchBtn.setTextColor(getResources().getColor(R.color.white));
				}
			}
		});
		// The prefill is skipped when the extra is empty or equals this fixed prompt string, so
		// the box then stays empty.
		if (!TextUtils.isEmpty(seachertext)
				&& !"请输入商家、昵称".equals(seachertext)) {
			seachEdt.setText(seachertext);
		}
		CharSequence seachText = seachEdt.getText();
		// Moves the cursor to the end of any prefilled text; with empty text the position is 0.
		if (seachText instanceof Spannable) {
			Spannable spanText = (Spannable) seachText;
			Selection.setSelection(spanText, seachText.length());
		}

		searchBtn.setOnClickListener(this);
		seacherResultListView = (ListView) findViewById(R.id.seacher_result_listview);
		textView = findViewById(R.id.textView);
		findViewById(R.id.clear_seacher_result_btn).setOnClickListener(this);
		String seachtext = config.getString("seachtext");
		// An empty history, whether never saved or cleared, shows textView in place of the list.
		if (TextUtils.isEmpty(seachtext)) {
			seacherResultListView.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
		} else {
			initData(seachtext);

		}
		seacherResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The list shows the history reversed, and the tapped entry is read from the
				// displayed list; with history a, b, c the list shows c, b, a and position 0
				// gives "c".
				String seachName = (String) parent.getItemAtPosition(position);
				Intent intent = new Intent(HuoDongSearchActivity.this,
						HuoDongSearchResultActivity.class);
				intent.putExtra("seachName", seachName);
				startActivity(intent);
			}
		});
	}

	/**
	 * Does nothing if the list view is not found yet. Otherwise it appends each comma-separated
	 * entry to resultList and shows a reversed copy, so the newest term comes first.
	 */
	public void initData(String seachText) {
		if (seacherResultListView == null) {
			return;
		}
		// Saved text always ends with a comma, and String.split drops trailing empty strings:
		// "a,b," gives [a, b] with no blank entry.
		String[] arr = seachText.split(",");

		for (int i = 0; i < arr.length; i++) {
			if (i < arr.length) {
				resultList.add(arr[i]);

			}
		}

		List<String> list = new ArrayList<String>();

		for (int i = resultList.size() - 1; i >= 0; i--) {
			list.add(resultList.get(i));
		}

		// The adapter holds the reversed copy, not resultList, so later changes to resultList do
		// not show in this list.
		adapter = new ArrayAdapter<String>(HuoDongSearchActivity.this,
				R.layout.listview_seacher_term, R.id.text, list);

		seacherResultListView.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.clear_seacher_result_btn:
			// Saving "" sends the next onCreate down the empty-history branch; replacing
			// resultList stops a later search from writing the old terms back.
			config.setString("seachtext", "");
			resultList = new ArrayList<String>();
			seacherResultListView.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			break;
		case R.id.seacher_btn:
			String seachText = seachEdt.getText().toString().trim();
			// Length is checked after trimming; a longer term only shows a toast and is neither
			// saved nor searched.
			if (seachText.length() > 20) {
				Toast.makeText(mContext, "输入的搜索条件不能超过20个字符", Toast.LENGTH_SHORT)
						.show();
			} else {
				String oldSeacherText = config.getString("seachtext");
				StringBuffer stb = new StringBuffer();

				if (!TextUtils.isEmpty(oldSeacherText)) {
					String[] arr = oldSeacherText.split(",");
					int i = 0;
					// Counts saved entries that exactly equal the new term.
					for (int j = 0; j < arr.length; j++) {
						if (seachText.equals(arr[j])) {
							i++;
						}
					}

					// Only a term with no match is added, e.g. saved "a,b," and term "b" adds
					// nothing.
					if (i < 1) {
						resultList.add(seachText);
					}

					// Rebuilds the whole saved string from resultList with a comma after each
					// entry, e.g. [a, b, c] becomes "a,b,c,".
					for (int k = 0; k < resultList.size(); k++) {
						stb.append(resultList.get(k) + ",");
					}
				} else {
					// keep the in-memory history in step with the saved one
					resultList.add(seachText);
					// The first saved term gets the same trailing-comma form, e.g. "x,".
					stb.append(seachText + ",");
				}
				// The history is written before the result screen starts.
				config.setString("seachtext", stb.toString());
				Intent intent = new Intent(HuoDongSearchActivity.this,
						HuoDongSearchResultActivity.class);
				intent.putExtra("seachName", seachText);
				startActivity(intent);
			}
			break;

		default:
			break;
		}

	}

}
