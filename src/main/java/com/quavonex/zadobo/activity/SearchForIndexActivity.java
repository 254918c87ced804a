/*
 * Lets the user type a search term, keeps a comma-separated history of past terms in preferences
 * under the key seachtext1, and opens SearchResultForIndexActivity with the term and the
 * categoryId taken from the launching Intent. onCreate loads the saved history through initData,
 * which fills resultList in saved order and shows it newest first. The search button adds a new,
 * unique term to resultList and rewrites the saved string from that list. Clicking a history row
 * opens the same results screen with that row's term. makePopupWindow builds a popup once and
 * reuses it; its two radio buttons set searchType and the label text.
 */
package com.quavonex.zadobo.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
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
import com.quavonex.zadobo.index.SearchResultForIndexActivity;
import com.quavonex.zadobo.app.PreferencesConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 店家搜索
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD) 
public class SearchForIndexActivity  extends BaseActivity implements View.OnClickListener{
	/**搜索条件*/
	private EditText seachEdt;
	/**搜索按钮*/
	private Button searchBtn;
	/**
	 * Application object read once in onCreate only to reach the preferences wrapper.
	 */
	private MyApplication instance;
	private PreferencesConfig config;
	/**历史记录*/
	private ListView seacherResultListView;
	/**
	 * Built by initData over a reversed copy of resultList, so later changes to resultList do not
	 * reach the list view.
	 */
	private ArrayAdapter<String> adapter;
	private View textView;
	private TextView seachTermTxt;
	/**
	 * Set to 0 or 1 only by the popup's two radio buttons.
	 */
	private int searchType;
	/**
	 * Labels for the popup choices, rebuilt on each makePopupWindow call; index 0 matches
	 * searchType 0 and index 1 matches searchType 1.
	 */
	private ArrayList<String> list;
	/**
	 * Null until the first makePopupWindow call, then reused.
	 */
	private PopupWindow popupWindow = null;
	/**
	 * History terms in saved order, oldest first. The search button writes the saved string from
	 * this list, so earlier terms survive only if initData loaded them.
	 */
	private List<String> resultList = new ArrayList<String>();
	/**
	 * Defaults to 0 when the Intent has no categoryId, and is passed on unchanged to the results
	 * screen.
	 */
	private int categoryId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_search_index);
		instance = MyApplication.getInstance();
		config = instance.getPreferencesConfig();
		
		String seacherStr = this.getIntent().getStringExtra("seachertext");
		categoryId = this.getIntent().getIntExtra("categoryId",0);
		
		// 按钮需在文本监听触发前初始化
		searchBtn = (Button) findViewById(R.id.seacher_btn);
		searchBtn.setOnClickListener(this);
		
		seachEdt = (EditText) findViewById(R.id.seach_text);
		// Both callbacks apply the same rule to the untrimmed text. Empty text disables the button
		// and greys it, while any text, even only spaces, enables it.
		seachEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(TextUtils.isEmpty(seachEdt.getText().toString())){
					searchBtn.setEnabled(false);
					searchBtn.setTextColor(getResources().getColor(R.color.gray));
				}else{
					searchBtn.setEnabled(true);
					searchBtn.setTextColor(getResources().getColor(R.color.detail_text_color));
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(TextUtils.isEmpty(seachEdt.getText().toString())){
					searchBtn.setEnabled(false);
					searchBtn.setTextColor(getResources().getColor(R.color.gray));
				}else{
					searchBtn.setEnabled(true);
					searchBtn.setTextColor(getResources().getColor(R.color.detail_text_color));
				}
				
			}
		});
		
		// Only a real term is prefilled; the fixed prompt string counts as no term.
		if(!TextUtils.isEmpty(seacherStr) && !"请输入免费券名称进行筛选".equals(seacherStr)){
			seachEdt.setText(seacherStr);
		}
		
		// Puts the cursor after any prefilled text; Selection works on a Spannable, which an
		// EditText's text is.
		CharSequence text = seachEdt.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable)text;
			Selection.setSelection(spanText, text.length());
		}
		
		seacherResultListView = (ListView) findViewById(R.id.seacher_result_listview);
		textView = findViewById(R.id.textView);
		findViewById(R.id.clear_seacher_result_btn).setOnClickListener(this);
		// A null or empty saved history hides the list and shows textView in its place.
		String seachResult = config.getString("seachtext1");
			if(TextUtils.isEmpty(seachResult)){
			seacherResultListView.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
		}else{
			initData(seachResult);
		}
		
		/**历史记录的点击事件*/
		seacherResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				// Reads the term from the displayed list, so the clicked position maps to the
				// term that row shows.
				String seacherTxt = (String) parent.getItemAtPosition(postion);
				Intent intent = new Intent(SearchForIndexActivity.this,SearchResultForIndexActivity.class);
				intent.putExtra("seachtext", seacherTxt);
				intent.putExtra("categoryId", categoryId);
				startActivity(intent);
			}
		});
	}
    
	public void initData(String result){
		if(seacherResultListView != null){
			// Example: "a,b,c," splits to [a, b, c] because String.split drops trailing empty
			// strings, so resultList becomes [a, b, c] and the list shows c, b, a.
			String[] resultStr = result.split(",");
			for(int i = 0; i < resultStr.length; i++){
				if(i < resultStr.length){
					resultList.add(resultStr[i]);
				}
			}
			List<String> resultlistSort = new ArrayList<String>();
		    // Reverses into a new list so the most recent term appears at the top.
		    for(int i = resultList.size() - 1; i >= 0; i--){
	    		String listStr =  resultList.get(i);
	    		resultlistSort.add(listStr);
	    	}
			adapter = new ArrayAdapter<String>(this,R.layout.listview_seacher_term,R.id.text,resultlistSort);
			seacherResultListView.setAdapter(adapter);
		}
	}
	
	private void makePopupWindow(View v) {

		list = new ArrayList<String>();
		list.add("通宝");
		list.add("商家");

		// The views and listeners are built on the first call only; later calls reapply size and
		// flags and show the same window.
		if (popupWindow == null) {
			View contentView = LayoutInflater.from(this).inflate(R.layout.layout_searchitem, null);
			
			RadioButton seachTongBaoRb = (RadioButton) contentView.findViewById(R.id.search_tongbao);
			seachTongBaoRb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					searchType = 0;
					seachTermTxt.setText(list.get(0));
					if (null != popupWindow && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				}
			});
			
			RadioButton seachMerchantRb = (RadioButton) contentView.findViewById(R.id.search_merchant);
			seachMerchantRb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					searchType = 1;
					seachTermTxt.setText(list.get(1));
					if (null != popupWindow && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}

				}
			});
			popupWindow = new PopupWindow(this);
			popupWindow.setContentView(contentView);
		}
		// A ColorDrawable with color 0 gives the popup a fully transparent background.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		// A screen width of exactly 720 or 1080 pixels gives a 220-pixel square popup; every other
		// width, including 480 and 540, gives 160.
		int pop = 160;
		switch(width){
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
			default :
				pop = 160;
				break;
		}
		popupWindow.setWidth(pop);
		popupWindow.setHeight(pop);
		// With focusable and outside-touchable both set, a touch outside the popup dismisses it.
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(v, 0, 0);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.seacher_btn:
				/**搜索出免费券*/
				String seacherText = seachEdt.getText().toString().trim();
				// The 12-character limit is checked after trimming. A longer term only shows a
				// toast, without saving it or opening results.
				if(seacherText.length() > 12){
					Toast.makeText(mContext, "输入的搜索条件不能超过12个字符", Toast.LENGTH_SHORT).show();
				}else{
					// An empty trimmed term is not saved, but it still opens the results screen
					// with an empty seachtext.
					if(!TextUtils.isEmpty(seacherText)){
						String seachStr = config.getString("seachtext1");
						StringBuffer stringBuffer = new StringBuffer();
						if(!TextUtils.isEmpty(seachStr)){
							String[] strs = seachStr.split(",");
							int j = 0;
							// j counts exact matches among the saved entries. A term is added only
							// if it has no match and no comma, since a comma would split it into
							// two entries when the history is read back.
							for(int i = 0; i < strs.length; i++){
								if(seacherText.equals(strs[i])){
									j++;
								}
							}
							if(j < 1 && seacherText.indexOf(',') < 0){
								resultList.add(seacherText);
							}
		
							// The saved string is rebuilt from resultList, not from strs, with a
							// comma after each entry. Example: resultList [a, b] plus the new term
							// c saves "a,b,c,".
							for(int i = 0; i < resultList.size(); i++){
								String str = resultList.get(i);
								stringBuffer.append(str + ",");
							}
						}else if(seacherText.indexOf(',') < 0){
							// keep the in-memory history in step with the saved one
							resultList.add(seacherText);
							stringBuffer.append(seacherText + ",");
						}
						
						// This runs for every non-empty term. If there was no saved history and
						// the term contains a comma, the buffer stays empty and "" is written.
						config.setString("seachtext1", stringBuffer.toString());
					}
					
					Intent intent = new Intent(SearchForIndexActivity.this,SearchResultForIndexActivity.class);
					intent.putExtra("seachtext", seacherText);
					intent.putExtra("categoryId", categoryId);
					startActivity(intent);
				}
				break;
			case R.id.clear_seacher_result_btn:
				/**清除历史记录*/
				config.setString("seachtext1", "");
				resultList = new ArrayList<String>();
				seacherResultListView.setVisibility(View.GONE);
				textView.setVisibility(View.VISIBLE);
				break;
		}
	}
}
