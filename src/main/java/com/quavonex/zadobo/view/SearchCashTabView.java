/*
 * Builds a three-tab filter bar for category, area and sort inside a LinearLayout, and turns each
 * selection into a call to NearbyActivity.searchByTab with the current category id, area code and
 * sort number. The constructor runs init, which creates the three dropdown views and registers
 * them with ExpandTabView before it attaches listeners to them. It then starts an HTTP request
 * that fills the category list and fills the area list from the local city database. The fields
 * typeID, areaCode and sortNum hold the last chosen filter and are shared by the listeners,
 * resetViewMiddle and searchUserCash. The host Context must be a NearbyActivity, since every
 * search path casts it.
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
import com.quavonex.zadobo.activity.NearbyActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.City;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.app.PreferencesConfig;
import com.quavonex.zadobo.util.http.HttpResponseHandler;
import com.quavonex.zadobo.util.http.HttpUtil;
import com.quavonex.zadobo.view.expandTabView.ExpandTabView;
import com.quavonex.zadobo.view.expandTabView.Type;
import com.quavonex.zadobo.view.expandTabView.ViewLeft;
import com.quavonex.zadobo.view.expandTabView.ViewMiddle;
import com.quavonex.zadobo.view.expandTabView.ViewRight;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCashTabView extends LinearLayout {

	private Context mContext;

	private CityDB cityDB;

	private InitCity initCity;

	private ExpandTabView expandTabView;

	private ViewLeft viewLeft;

	private ViewMiddle viewMiddle;

	private ViewRight viewRight;

	/**
	 * Area filter sent to searchByTab. loadCityData sets it to the current city's code, and it is
	 * later replaced by an area selection or by the first floor-2 entry found in resetViewMiddle
	 * and searchUserCash.
	 */
	private String areaCode;

	/**
	 * Category id; stays 0 until a category is picked whose name matches an entry in typeList.
	 */
	private int typeID;

	/**
	 * Sort key taken from sortMap, not an index into sortItems; it starts at 0.
	 */
	private int sortNum;

	/**
	 * Labels shown in the sort dropdown; each must equal a value in sortMap, or selecting it
	 * leaves sortNum unchanged.
	 */
	private final String[] sortItems = {"默认排序", "附近优先", "价格从低到高", "价格从高到低", "有效期从近到远", "有效期从远到近"};

	private ArrayList<View> mViewArray = new ArrayList<View>();

	private List<Type> typeList = new ArrayList<Type>();

	/**
	 * Entries for the area dropdown, rebuilt by loadCityData: a synthetic all-areas entry, a copy
	 * of the current city, then the areas appended by CityDB.getAllArea.
	 */
	private List<City> citylist = new ArrayList<City>();

	/**
	 * Keys are the sort codes sent to the search and skip 4 and 5, so the fifth label in sortItems
	 * maps to 6 and the sixth to 7.
	 */
	private HashMap<Integer, String> sortMap = new HashMap<Integer, String>();

	private PreferencesConfig config;

	private MyApplication instance;

	public SearchCashTabView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public SearchCashTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		instance = MyApplication.getInstance();
		this.config = instance.getPreferencesConfig();

		initCity = new InitCity(mContext);
		cityDB = initCity.getCityDB();

		expandTabView = new ExpandTabView(mContext, this);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(expandTabView, params);


		sortMap.put(0, "默认排序");
		sortMap.put(1, "附近优先");
		sortMap.put(2, "价格从低到高");
		sortMap.put(3, "价格从高到低");
		sortMap.put(6, "有效期从近到远");
		sortMap.put(7, "有效期从远到近");

		// The tab views must exist before listeners are attached to them and before the data
		// loaders call init on them.
		initExpandTabView();

		initExpandTabViewListener();

		// viewLeft is filled only from TypeHandler.onSuccess, not during this call.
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
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("全部分类");
		mTextArray.add("全部地区");
		// Initial tab titles, in the same order as mViewArray, so the index from getPositon also
		// addresses the matching title.
		mTextArray.add("默认排序");


		expandTabView.setValue(mTextArray, mViewArray);
	}

	/**
	 * 重置viewMiddle
	 */
	public void resetViewMiddle(){
		// Resets tab 1's title, then takes the first list entry with floor 2 as the area code; if
		// no entry has floor 2, the previous areaCode is kept.
		expandTabView.setTitle("全部地区", 1);
		for(City city : citylist){
			if(city.getFloor() == 2){
				areaCode = city.getCode();
				break;
			}
		}
		viewMiddle.initView();

		NearbyActivity activity = (NearbyActivity) mContext;
		activity.searchByTab(typeID, areaCode, sortNum);
	}

	/**
	 * 以城市级地区编码按当前分类和排序搜索
	 */
	public void searchUserCash(){
		// Uses the same floor-2 scan as resetViewMiddle; without a match the last areaCode is
		// reused.
		NearbyActivity activity = (NearbyActivity) mContext;
		for(City city : citylist){
			if(city.getFloor() == 2){
				areaCode = city.getCode();
				break;
			}
		}
		activity.searchByTab(typeID, areaCode, sortNum);
	}

	/**
	 * 加载分类数据
	 */
	public void loadCategoryData(){
		HttpUtil.get(mContext, ActionURL.GET_CATEGORY, null, new TypeHandler());
	}

	/**
	 * 设置下拉列表菜单的选择监听
	 */
	private void initExpandTabViewListener(){
		//分类
		viewLeft.setOnSelectListener(new ViewLeft.OnSelectListener() {
			
			@Override
			public void getValue(String showText) {
				onRefresh(viewLeft, showText);
				updateCouponDataBySelector(viewLeft,showText);
			}
		});
		//区域
		viewMiddle.setOnSelectListener(new ViewMiddle.OnSelectListener() {
			
			@Override
			public void getValue(String showText) {
				onRefresh(viewMiddle, showText);
				updateCouponDataBySelector(viewMiddle,showText);
			}
		});
		//排序
		viewRight.setOnSelectListener(new ViewRight.OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				onRefresh(viewRight, showText);
				updateCouponDataBySelector(viewRight,showText);
			}
		});
	}
	
	/**
	 * Maps the chosen label back to a filter value by exact text match and always triggers a
	 * search, even when nothing matched and the value stayed as before. Example: picking all areas
	 * matches the synthetic first entry of citylist, whose code is the current city's, so the
	 * search covers the whole city.
	 */
	private void updateCouponDataBySelector(View view, String showText) {
		if (viewLeft.equals(view)) {
			for (Type type : typeList) {
				if (showText.equals(type.getTypename())) {
					typeID = type.getId();
					break;
				}
			}
		}else if (viewMiddle.equals(view)) {
			for (City city : citylist) {
				if (showText.equals(city.getAddressname())) {
					areaCode = city.getCode();
					break;
				}
			}
		}else if(viewRight.equals(view)){
			// There is no break here, but the map's labels are distinct, so at most one entry
			// matches.
			for(Map.Entry<Integer,String> entry: sortMap.entrySet()){
				if(showText.equals(entry.getValue())){
					sortNum = entry.getKey();
				}
			}
		}
		((NearbyActivity)mContext).searchByTab(typeID, areaCode, sortNum);
	}

	/**
	 * Closes the open dropdown first, then renames the tab to the chosen label; a view that is not
	 * in mViewArray gives -1 and is skipped.
	 */
	private void onRefresh(View view, String showText) {

		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}
	}

	/**
	 * Compares by reference and returns the tab index 0 to 2, or -1.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Parses the category response: status 0 means success, the root object under result becomes
	 * the first Type, and its nested children are flattened after it. Entries are appended to
	 * typeList, which is never cleared here, so a second successful load adds the same categories
	 * again.
	 */
	private class TypeHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			int status = object.optInt("status");
			if (status == 0) {
				List<Type> list = new ArrayList<Type>();
				JSONObject obj = object.getJSONObject("result");
				Type type = new Type();
				type.setId(obj.optInt("id"));
				type.setTypename(obj.optString("text"));
				type.setFloor(obj.optInt("floor"));
				typeList.add(type);
				String childString = obj.getString("children");
				// A null return means a JSON error in the top-level children array; typeList then
				// holds only the root.
				list = decodeJsonArrayByType(childString,list);
				if (list != null)
					typeList.addAll(list);
				viewLeft.init(typeList);

			}else{
				Toast.makeText(mContext, "加载分类失败", Toast.LENGTH_LONG).show();
			}
		}
		@Override
		public void onFailure(Throwable error) {
			if (!HttpUtil.hasShowErrorToast(error)) {
				Toast.makeText(mContext, "加载分类失败", Toast.LENGTH_LONG).show();
			}
			return;
		}

		/**
		 * Recursive pre-order walk: each node is added before its own children, so the order is
		 * parent, its subtree, then the next sibling. A JSONException in a nested call is caught
		 * there and its null return is ignored by the caller, so parsing goes on with the next
		 * sibling and nodes already added stay in the list.
		 */
		private List<Type> decodeJsonArrayByType(String jsonarray, List<Type> list){
			try {
				JSONArray array = new JSONArray(jsonarray);
				for(int i = 0; i < array.length(); i++){
					JSONObject j = (JSONObject) array.get(i);
					Type type = new Type();
					type.setId(j.getInt("id"));
					type.setTypename(j.getString("text"));
					type.setPid(j.getInt("pid"));
					type.setFloor(j.getInt("floor"));
					list.add(type);
					String childString = j.getString("children");
					// An empty array string such as [] still recurses and adds nothing.
					if(null != childString && childString.length() > 0){
						decodeJsonArrayByType(childString, list);
					}
				}
			} catch (JSONException e) {
				MyLog.e(e);
				return null;
			}
			return list;
		}
	}

	/**
	 * 加载城市数据
	 */
	public void loadCityData(){

		// A city the user switched to takes priority. Otherwise the located city is used, falling
		// back to the default city resource when the database lacks it. The saved choice is not
		// checked, so if getCityInfo returns null, citylist stays empty and viewMiddle is not
		// refreshed.
		String currentCity = config.getString("switch_city");
		if(TextUtils.isEmpty(currentCity)){
			currentCity  = instance.getLocation().getCity();
			if(!isCurrentCityInDBExist(currentCity)){
				currentCity = mContext.getString(R.string.default_location_city);
			}
		}
		citylist.clear();
		City cityInfo = cityDB.getCityInfo(currentCity);
		if(cityInfo != null){
			areaCode = cityInfo.getCode();
			City city = new City();
			city.setId(cityInfo.getId());
			city.setAddressname("全部地区");
			city.setPid(cityInfo.getPid());
			city.setCode(cityInfo.getCode());
			// Floor 3 keeps this synthetic entry out of the floor-2 scans in resetViewMiddle and
			// searchUserCash.
			city.setFloor(3);
			//区域
			citylist.add(city);
			city = new City();
			city.setId(cityInfo.getId());
			city.setAddressname(cityInfo.getAddressname());
			city.setPid(cityInfo.getPid());
			city.setCode(cityInfo.getCode());
			city.setFloor(cityInfo.getFloor());
			citylist.add(city);
			int cityId = cityInfo.getId();
			// An id of 0 skips both loading areas and viewMiddle.init, so the area dropdown keeps
			// its earlier content.
			if(cityId != 0){
				cityDB.getAllArea(cityId, citylist);
				viewMiddle.init(citylist);
			}
		}
	}

	/**
	 * 判断当前城市在数据库中是否存在
	 */
	public boolean isCurrentCityInDBExist(String currentCity) {
		City cityInfo = cityDB.getCityInfo(currentCity);
		if (cityInfo != null) {
			return true;
		}
		return false;
	}

	public ExpandTabView getexpandTabView(){
		return expandTabView;
	}
}
