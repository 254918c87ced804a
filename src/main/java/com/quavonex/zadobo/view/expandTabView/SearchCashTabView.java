/*
 * Puts a three-tab filter bar (category, area, sort) on top of an ExpandTabView and turns each
 * choice into a search on the hosting HuoDongActivity, so the Context must be that activity.
 * Categories come from an HTTP request and are flattened into typeList; areas come from the local
 * CityDB for the switched or located city and fill citylist. Every tab selection closes the popup,
 * updates the tab title, maps the chosen text back to typeID, areaCode or sortNum, and calls
 * searchByTab with all three. ExpandTabView gets this view so that opening an empty tab calls
 * loadCategoryData again.
 */
package com.quavonex.zadobo.view.expandTabView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.HuoDongActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.app.PreferencesConfig;
import com.quavonex.zadobo.model.City;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import location.app.InitCity;
import location.db.CityDB;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCashTabView extends LinearLayout{
	private Context mContext;
	private ExpandTabView expandTabView;
	private ViewLeft viewLeft;
	private ViewMiddle viewMiddle;
	private ViewRight viewRight;
	/**
	 * Listed in the order shown in the sort tab; sortMap below maps each label to its sort key.
	 */
	private final String[] sortItems={"智能排序","离我最近","优惠最多"};
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private CityDB cityDB;
	private InitCity initCity;
	private String areaCode;
	/**
	 * sortNum starts at 3, the key of the first sort label.
	 */
	private int typeID,sortNum=3;
	private MyApplication instance;
	private PreferencesConfig config;
	private List<Type> typeList;
	private List<City> citylist;
	private HashMap<Integer, String> sortMap;

	public SearchCashTabView(Context context) {
		super(context);
		typeList = new ArrayList<Type>();
		citylist = new ArrayList<City>();
		sortMap=new HashMap<Integer, String>();
		mContext = context;
		init();
	}

	public SearchCashTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		typeList = new ArrayList<Type>();
		citylist = new ArrayList<City>();
		sortMap=new HashMap<Integer, String>();
		mContext = context;
		init();
	}

	/**
	 * Order matters: expandTabView must exist before initExpandTabView, which creates viewRight
	 * before viewRight.init below; the category request finishes later and fills viewLeft
	 * asynchronously.
	 */
	private void init() {
		instance=MyApplication.getInstance();
		config=instance.getPreferencesConfig();
		initCity=new InitCity(mContext);
		cityDB=initCity.getCityDB();

		expandTabView = new ExpandTabView(mContext, this);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(expandTabView, layoutParams);
		sortMap.put(3,"智能排序");
		sortMap.put(1,"离我最近");
		sortMap.put(2,"优惠最多");
		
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
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("全部分类");
		mTextArray.add("全部地区");
		mTextArray.add("智能排序");
		// Titles and panels share indexes 0, 1, 2, which getPositon and setTitle rely on.
		expandTabView.setValue(mTextArray, mViewArray);
	}
	
	public void resetViewMiddle(){
		expandTabView.setTitle("全部地区", 1);
		for(City city:citylist){
			// The first city entry with floor 2 supplies the area code; if none has it, areaCode
			// keeps its previous value.
			if(city.getFloor()==2){
				areaCode=city.getCode();
				break;
			}
		}
		viewMiddle.initView();
		((HuoDongActivity)mContext).searchByTab(typeID, areaCode, sortNum);
	}
	
	public void searchUserCash(){
		HuoDongActivity view=(HuoDongActivity) mContext;
		for(City city:citylist){
			if(city.getFloor()==2){
				areaCode=city.getCode();
				break;
			}
		}
		view.searchByTab(typeID, areaCode, sortNum);
	}
	public void loadCategoryData(){
		HttpUtil.get(mContext, ActionURL.GET_CATEGORY, null,new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                    Throwable throwable) {
            	Toast.makeText(mContext, "加载分类失败",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Only HTTP 200 is parsed; other success codes are ignored without a message.
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        if(jsonObject.optInt("status")==0){
                        	// A local list collects the flattened children, separate from the
                        	// citylist field.
                        	List<Type> citylist=new ArrayList<Type>();
                        	JSONObject result=jsonObject.getJSONObject("result");
                        	// The root "result" object becomes the first entry, followed by all
                        	// its descendants.
                        	Type type=new Type();
                        	type.setId(result.optInt("id"));
                        	type.setTypename(result.optString("text"));
                        	type.setFloor(result.optInt("floor"));
                        	typeList.add(type);
                        	String children=result.getString("children");
                        	citylist=decodeJsonArrayByType(children,citylist);
                        	// decodeJsonArrayByType returns null on a JSON error, in which case
                        	// only the root is added.
                        	if(citylist!=null)typeList.addAll(citylist);
                        	viewLeft.init(typeList);
                        }else{
                        	Toast.makeText(mContext, "加载分类失败",Toast.LENGTH_LONG).show();
                        	return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "加载分类失败",Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
	}
	
	/**
	 * Depth-first flattening into the given list: each node is added before its descendants, e.g.
	 * [A with children [A1], B] gives A, A1, B. On any JSON error it returns null, leaving entries
	 * already added in the list.
	 */
	private List<Type> decodeJsonArrayByType(String jsonstr, List<Type> city) {
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(jsonstr);
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject=(JSONObject) jsonArray.get(i);
				Type type=new Type();
				type.setId(jsonObject.getInt("id"));
				type.setTypename(jsonObject.getString("text"));
				type.setPid(jsonObject.getInt("pid"));
				type.setFloor(jsonObject.getInt("floor"));
				city.add(type);
				// A nested array is read back as JSON text and parsed again by the recursive call;
				// an empty array adds nothing.
				String children=jsonObject.getString("children");
				if(children!=null && children.length()>0){
					decodeJsonArrayByType(children,city);
				}
			}
			return city;
		} catch (JSONException e) {
			MyLog.e(e);
		}
		return null;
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
	 * Matches the shown text against names, keeping the first match for type and area; with no
	 * match the previous value stays, and the search runs in every case.
	 */
	private void updateCouponDataBySelector(View view, String showText){
		if(viewLeft.equals(view)){
			for(Type type : typeList){
				if(showText.equals(type.getTypename())){
					typeID=type.getId();
					break;
				}
			}
		}else if(viewMiddle.equals(view)){
			for(City city : citylist){
				if(showText.equals(city.getAddressname())){
					areaCode=city.getCode();
					break;
				}
			}
		}else if(viewRight.equals(view)){
			// Sort labels are distinct, so at most one entry matches despite the loop not
			// stopping.
			for (Map.Entry<Integer, String> entry : sortMap.entrySet()) {
				if(showText.equals(entry.getValue())){
					sortNum=entry.getKey();
				}
			}
		}
		HuoDongActivity view1=(HuoDongActivity) mContext;
		view1.searchByTab(typeID, areaCode, sortNum);
	}
	private void onRefresh(View view, String showText) {
		// Closes the open panel before the title is updated.
		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}
	}

	/**
	 * Compares by identity; returns -1 for a view not in the bar, which onRefresh skips.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}
	
	public void loadCityData() {
		// A city chosen by the user wins; otherwise the located city is used, falling back to the
		// default city string when the database lacks it.
		String city_name = config.getString("switch_city");
		String location_city=null;
		if(TextUtils.isEmpty(city_name)){
			location_city=instance.getLocation().getCity();
			if (!isCurrentCityInDBExist(location_city)) {
				location_city=mContext.getString(R.string.default_location_city);
			}
			city_name=location_city;
		}
		citylist.clear();
		City city=cityDB.getCityInfo(city_name);
		// An unknown city leaves citylist empty and viewMiddle uninitialized.
		if(city==null)return;
		areaCode=city.getCode();
		// A synthetic "all areas" entry with floor 3 carries the city's own code, so choosing it
		// searches the whole city.
		City cit=new City();
		cit.setId(city.getId());
		cit.setAddressname("全部地区");
		cit.setPid(city.getPid());
		cit.setCode(city.getCode());
		cit.setFloor(3);
		citylist.add(cit);
		
		City cit1=new City();
		cit1.setId(city.getId());
		cit1.setAddressname(city.getAddressname());
		cit1.setPid(city.getPid());
		cit1.setCode(city.getCode());
		cit1.setFloor(city.getFloor());
		citylist.add(cit1);
		// The city's id is the parent id of its areas; an id of 0 stops before areas are loaded
		// and before viewMiddle is filled.
		int pid=city.getId();
		if(pid==0)return;
		cityDB.getAllArea(pid,citylist);
		viewMiddle.init(citylist);
	}

	
	public boolean isCurrentCityInDBExist(String currentCityName){
		City city=cityDB.getCityInfo(currentCityName);
		if(city!=null){
			return true;
		}
		return false;
	}
	
	public ExpandTabView getexpandTabView(){
		return expandTabView;
	}

}
