/*
 * Builds a three-tab filter bar for category, area and sort order inside an ExpandTabResultView,
 * and turns each selection into a NearbyResultActivity.searchByTab call with the current typeID,
 * areaCode and sortNum. init reads the area list from the local CityDB for the switched or located
 * city and fetches the category tree over HTTP, flattening it into typeList for the left tab. Each
 * tab listener first retitles its tab through onRefresh, then maps the chosen text back to an id,
 * code or sort key and searches. The hosting Context must be a NearbyResultActivity, since every
 * search casts it.
 */
package com.quavonex.zadobo.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import location.app.InitCity;
import location.db.CityDB;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.NearbyResultActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.City;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.app.PreferencesConfig;
import com.quavonex.zadobo.util.http.HttpResponseHandler;
import com.quavonex.zadobo.util.http.HttpUtil;
import com.quavonex.zadobo.view.expandTabView.ExpandTabResultView;
import com.quavonex.zadobo.view.expandTabView.Type;
import com.quavonex.zadobo.view.expandTabView.ViewLeft;
import com.quavonex.zadobo.view.expandTabView.ViewMiddle;
import com.quavonex.zadobo.view.expandTabView.ViewRight;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCashTabResultView extends LinearLayout {

	private Context mContext;
	private ExpandTabResultView expandTabView;
	private ViewLeft viewLeft;
	private ViewMiddle viewMiddle;
	private ViewRight viewRight;
	private MyApplication instance;
	private PreferencesConfig config;
	private InitCity initCity;
	private CityDB cityDB;
	/**
	 * Labels shown in the sort tab; each must equal a sortMap value, because a selection is
	 * matched by its text.
	 */
	private final String[] sortItems = { "默认排序", "附近优先", "价格从低到高", "价格从高到低",
			"有效期从近到远", "有效期从远到近" };

	private String areaCode;
	private int typeID = 0;
	private int sortNum = 0;
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private List<Type> typeList = new ArrayList<Type>();

	private List<City> citylist = new ArrayList<City>();

	/**
	 * Keys skip 4 and 5, so the key sent is not the label's index: the fifth label (index 4) sends
	 * sortNum 6 and the sixth sends 7.
	 */
	private HashMap<Integer, String> sortMap = new HashMap<Integer, String>();

	public SearchCashTabResultView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public SearchCashTabResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		instance = MyApplication.getInstance();
		config = instance.getPreferencesConfig();
		initCity = new InitCity(mContext);
		cityDB = initCity.getCityDB();
		expandTabView = new ExpandTabResultView(mContext, SearchCashTabResultView.this);

		LayoutParams params = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(expandTabView, params);
		sortMap.put(0, "默认排序");
		sortMap.put(1, "附近优先");
		sortMap.put(2, "价格从低到高");
		sortMap.put(3, "价格从高到低");
		sortMap.put(6, "有效期从近到远");
		sortMap.put(7, "有效期从远到近");

		// The tab views must exist before listeners are attached and before loadCityData calls
		// viewMiddle.init.
		initExpandTabView();
		initExpandTabViewListener();
		loadCategoryData();
		loadCityData();
		viewRight.init(sortItems);
	}

	private void initExpandTabView() {
		viewLeft = new ViewLeft(mContext);
		viewMiddle = new ViewMiddle(mContext);
		viewRight = new ViewRight(mContext);

		mViewArray.add(viewLeft);
		mViewArray.add(viewMiddle);
		mViewArray.add(viewRight);
		// Initial titles, in the same order as mViewArray.
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("全部分类");
		mTextArray.add("全部地区");
		mTextArray.add("默认排序");

		expandTabView.setValue(mTextArray, mViewArray);
	}

	public void resetViewMiddle() {
		// Restores the area tab's title at position 1, the middle tab.
		expandTabView.setTitle("全部地区", 1);
		for (City city : citylist) {
			// Uses the first entry with floor 2; if there is none, areaCode keeps its previous
			// value.
			if (city.getFloor() == 2) {
				areaCode = city.getCode();
				break;
			}
		}
		viewMiddle.initView();
		NearbyResultActivity searchCashResultActivity = (NearbyResultActivity) mContext;
		searchCashResultActivity.searchByTab(typeID, areaCode, sortNum);
	}
	
	public void searchUserCash(){
		NearbyResultActivity searchCashResultActivity = (NearbyResultActivity) mContext;
		for (City city : citylist) {
			if (city.getFloor() == 2) {
				areaCode = city.getCode();
				break;
			}
		}
		searchCashResultActivity.searchByTab(typeID, areaCode, sortNum);
	}

	public void loadCategoryData() {
		// No query parameters; the category tree arrives in TypeHandler.
		HttpUtil.get(mContext, ActionURL.GET_CATEGORY, null, new TypeHandler());
	}

	private void initExpandTabViewListener() {
		viewLeft.setOnSelectListener(new ViewLeft.OnSelectListener() {

			@Override
			public void getValue(String showText) {
				onRefresh(viewLeft, showText);
				updateCouponDataBySelector(viewLeft, showText);
			}
		});
		viewMiddle.setOnSelectListener(new ViewMiddle.OnSelectListener() {

			@Override
			public void getValue(String showText) {
				onRefresh(viewMiddle, showText);
				updateCouponDataBySelector(viewMiddle, showText);
			}
		});
		viewRight.setOnSelectListener(new ViewRight.OnSelectListener() {

			@Override
			public void getValue(String distance, String showText) {
				onRefresh(viewRight, showText);
				updateCouponDataBySelector(viewRight, showText);
			}
		});
	}

	/**
	 * If no entry matches the text, the previous typeID, areaCode or sortNum is kept and the
	 * search still runs.
	 */
	private void updateCouponDataBySelector(View view, String showText) {
		if (viewLeft.equals(view)) {
			for (Type type : typeList) {
				if (showText.equals(type.getTypename())) {
					typeID = type.getId();
					break;
				}
			}
			((NearbyResultActivity) mContext).searchByTab(typeID, areaCode, sortNum);
		} else if (viewMiddle.equals(view)) {
			for (City city : citylist) {
				if (showText.equals(city.getAddressname())) {
					areaCode = city.getCode();
					break;
				}
			}
			((NearbyResultActivity) mContext).searchByTab(typeID, areaCode, sortNum);
		} else if (viewRight.equals(view)) {
			// Scans every entry without stopping; sortMap values are distinct, so at most one key
			// matches.
			Iterator<Map.Entry<Integer, String>> it = sortMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<Integer, String> entry = it.next();

				if (showText.equals(entry.getValue())) {
					sortNum = entry.getKey();
				}
			}
			((NearbyResultActivity) mContext).searchByTab(typeID, areaCode, sortNum);
		}
	}

	private void onRefresh(View view, String showText) {
		expandTabView.onPressBack();
		int position = getPositon(view);
		// Position is -1 for a view that is not one of the three tabs, and then no title changes.
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}

	}

	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			// Compares by reference, so only the exact instances added in initExpandTabView match.
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	public void loadCityData() {
		// A city saved under "switch_city" wins; only the located city is checked against the
		// database, with a fallback to the default city string resource.
		String currentCity = config.getString("switch_city");
		if (TextUtils.isEmpty(currentCity)) {
			currentCity = instance.getLocation().getCity();
			if (!isCurrentCityInDBExist(currentCity)) {
				currentCity = mContext.getString(R.string.default_location_city);
			}
		}
		// Cleared so repeated calls rebuild the list rather than append to it.
		citylist.clear();
		
		City cityInfo = cityDB.getCityInfo(currentCity);
		if (cityInfo != null) {
			areaCode = cityInfo.getCode();
			// Synthetic "all areas" entry carrying the city's own code with floor 3, so picking it
			// searches the whole city and the floor 2 lookups skip it.
			City city = new City();
			city.setId(cityInfo.getId());
			city.setAddressname("全部地区");
			city.setPid(cityInfo.getPid());
			city.setCode(cityInfo.getCode());
			city.setFloor(3);
			citylist.add(city);
			// Second entry is a copy of the city row itself, keeping its real floor.
			City citys = new City();
			citys.setId(cityInfo.getId());
			citys.setAddressname(cityInfo.getAddressname());
			citys.setPid(cityInfo.getPid());
			citys.setCode(cityInfo.getCode());
			citys.setFloor(cityInfo.getFloor());
			citylist.add(citys);
			int cityId = cityInfo.getId();
			// With id 0, no areas are added and viewMiddle is not initialized, leaving citylist
			// with just the two city entries.
			if (cityId != 0) {
				cityDB.getAllArea(cityId, citylist);
				viewMiddle.init(citylist);
			}
		}
	}

	public boolean isCurrentCityInDBExist(String currentCity) {
		City cityInfo = cityDB.getCityInfo(currentCity);
		return cityInfo != null ? true : false;
	}

	private class TypeHandler extends HttpResponseHandler {
		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			int status = object.optInt("status");
			switch (status) {
			case 0:
				List<Type> list = new ArrayList<Type>();
				// The result is one root object; it enters typeList first, with its floor but no
				// pid.
				JSONObject obj = object.getJSONObject("result");
				Type type = new Type();
				type.setId(obj.optInt("id"));
				type.setTypename(obj.optString("text"));
				type.setFloor(obj.optInt("floor"));
				// typeList is appended to, never cleared, so each successful load adds entries.
				typeList.add(type);
				String childString = obj.getString("children");
				// A null return means the children JSON failed to parse; then only the root is
				// added.
				list = decodeJsonArrayByType(childString, list);
				if (list != null)
					typeList.addAll(list);
				viewLeft.init(typeList);
				break;
			default:
				Toast.makeText(mContext, "加载分类失败", Toast.LENGTH_LONG).show();
				break;
			}
		}

		@Override
		public void onFailure(Throwable error) {
			// When HttpUtil has already shown an error toast, return so a second one is not shown.
			if (HttpUtil.hasShowErrorToast(error))
				return;
			Toast.makeText(mContext, "加载分类失败", Toast.LENGTH_LONG).show();
		}

		// Flattens the category tree into typelist depth first; returns null on malformed JSON
		private List<Type> decodeJsonArrayByType(String jsonarray, List<Type> typelist) {
			try {
				JSONArray array = new JSONArray(jsonarray);
				JSONObject j;

				int len = array.length();
				for (int i = 0; i < len; i++) {
					// Each element is cast to JSONObject; a non-object element ends the parse with
					// an exception.
					j = (JSONObject) array.get(i);

					Type type = new Type();
					type.setId(j.getInt("id"));
					type.setTypename(j.getString("text"));
					type.setPid(j.getInt("pid"));
					type.setFloor(j.getInt("floor"));

					typelist.add(type);

					// A missing "children" key throws JSONException, caught below; in a nested
					// call that drops only the rest of that subtree, since the caller ignores the
					// nested return value and keeps looping.
					String childString = j.getString("children");
					// An empty array string such as "[]" recurses, adds nothing and returns.
					if (childString != null && childString.length() > 0)
						decodeJsonArrayByType(childString, typelist);
				}

			} catch (JSONException e) {
				MyLog.e(e);
				return null;
			}
			return typelist;
		}
	}

	public ExpandTabResultView getexpandTabView() {
		return expandTabView;
	}

}
