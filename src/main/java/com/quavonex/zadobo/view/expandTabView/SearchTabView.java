/*
 * Wraps an ExpandTabView with two drop-down tabs, an area list (viewMiddle, position 0) and a sort
 * list (viewRight, position 1), and turns every selection into a searchByTab call on the hosting
 * HuoDongActivity, so the context must be that activity. init must build the tab views first,
 * because the listener setup and loadCityData both use viewMiddle. loadCityData then fills
 * citylist from the city database. The shared state typeID, areaCode and sortNum is passed on
 * every search, and each selection changes only its own part of it.
 */
package com.quavonex.zadobo.view.expandTabView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.HuoDongActivity;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.app.PreferencesConfig;
import com.quavonex.zadobo.model.City;
import com.quavonex.zadobo.util.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import location.app.InitCity;
import location.db.CityDB;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @see这该控件就是封装了通过expandtabview加载列表的内容
 * 
 */
public class SearchTabView extends LinearLayout{
	private Context mContext;
	private ExpandTabView expandTabView;
	private ViewMiddle viewMiddle;
	private ViewRight viewRight;
	/**
	 * Labels shown in the sort tab; each must equal a value in sortMap or choosing it leaves
	 * sortNum unchanged.
	 */
	private final String [] sortItems = {"智能排序", "离我最近","优惠最多"};
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private List<City> citylist=new ArrayList<City>();
	private MyApplication instance;
	private PreferencesConfig config;
	private InitCity initCity;
	private CityDB cityDB;
	/**
	 * Area filter sent to searchByTab; loadCityData seeds it with the chosen city's code and area
	 * selections replace it.
	 */
	private String areaCode;
	/**
	 * Never changed in the shown code, so every search sends 0.
	 */
	private int typeID=0;
	/**
	 * Default 3 is the sortMap key of "智能排序", matching the sort tab's initial title.
	 */
	private int sortNum=3;
	/**
	 * Sort code to label; updateCouponDataBySelector searches it by label to get the code back.
	 */
	private HashMap<Integer,String> sortMap=new HashMap<Integer, String>();
	public SearchTabView(Context context){
		super(context);
		mContext = context;
		init();
	}
	
	public SearchTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	
	}
	
	/**
	 * Order matters: the tab views must exist before listeners are attached and before
	 * loadCityData calls viewMiddle.init.
	 */
	private void init(){
		instance= MyApplication.getInstance();
		config=instance.getPreferencesConfig();
		initCity = new InitCity(mContext);
		cityDB=initCity.getCityDB();
		expandTabView = new ExpandTabView(mContext,this);
		android.widget.LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(expandTabView, params);
		sortMap.put(3, "智能排序");
        sortMap.put(1, "离我最近");
        sortMap.put(2, "优惠最多");
		initExpandTabView();
		initExpandTabViewListener();
		loadCityData();
		
		viewRight.init(sortItems);
	}

	private void initExpandTabView(){
		viewMiddle = new ViewMiddle(mContext);
		viewRight = new ViewRight(mContext);
		mViewArray.add(viewMiddle);
		mViewArray.add(viewRight);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("全部地区");
		mTextArray.add("智能排序");
		// mViewArray order fixes the tab positions that getPositon and setTitle rely on.
		expandTabView.setValue(mTextArray, mViewArray);
	}
	
	/**
	 * Puts the area tab back to its "all areas" title, picks the first floor-2 entry in citylist
	 * as areaCode (keeping the old value if none matches), then reruns the search.
	 */
	public void resetViewMiddle()
	{
		 expandTabView.setTitle("全部地区",0);
	        for(City city:citylist)
       		{
	               	if(city.getFloor()==2)
	               	{
	               		areaCode=city.getCode();
	               		break;
	               	}
       		}
        viewMiddle.initView();
		((HuoDongActivity)mContext).searchByTab(typeID,areaCode,sortNum);
		
	}
	/**
	 * Same floor-2 area lookup as resetViewMiddle, but runs the search without touching the tab
	 * title or area view.
	 */
	public void searchUserCash()
	{
		HuoDongActivity huodong=(HuoDongActivity)mContext;
		
		for(City city:citylist)
		{
			if(city.getFloor()==2)
			{
				areaCode=city.getCode();
				break;
			}
		}
		huodong.searchByTab(typeID, areaCode, sortNum);
	}
	/**
	 * Flattens a JSON tree depth first: each node is appended before its children, whose
	 * "children" string is parsed again as an array. On a JSONException the method logs and
	 * returns null, yet typeList keeps what was added; a nested call's result is ignored, so a bad
	 * child only ends that child's own loop.
	 */
	private List<Type> decodeJsonArrayByType(String response, List<Type> typeList) {
		try {
			JSONArray jsonArray = new JSONArray(response);
			JSONObject jsonObject;
			Type item;
			String children;
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = (JSONObject) jsonArray.get(i);
				item = new Type();
				item.setId(jsonObject.getInt("id"));
				item.setTypename(jsonObject.getString("text"));
				item.setPid(jsonObject.getInt("pid"));
				item.setFloor(jsonObject.getInt("floor"));
				typeList.add(item);
				children=jsonObject.getString("children");
				if(children!=null&&children.length()>0)
				{
					decodeJsonArrayByType(children, typeList);
				}
				
			}
		} catch (JSONException e) {
			MyLog.e(e);
			typeList = null;
		}
		return typeList;
	
	}
	
	/**
	 * @see这里是重点，就是展开的popwidow的点击事件
	 *   都在这里处理，包括中右两个按钮弹出窗口的点击处理
	 *   1、 首先判断第几个展开窗口
	 *   2、获取展开窗口里面的ListView里面的数据
	 *   3、对应的按钮文字显示修改
	 *   4、关闭窗口
	 *   5、调用修改数据的函数
	 */
	private void initExpandTabViewListener(){
		// Each listener first closes the popup and updates the tab title, then searches with the
		// new selection.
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
	 * 根据选择的条件更新商品列表。
	 * @see 根据选择的条件更新商品列表，调用HuoDongActivity中的searchByTab方法，按照条件查询数据
	 * @param view
	 * @param selector
	 */
	private void updateCouponDataBySelector(View view, String selector){
		
		// First city whose name equals the label wins; the "全部地区" entry carries the city's own
		// code, so choosing it searches the whole city.
		if(viewMiddle.equals(view)){
			for(City city:citylist)
			{
				if(selector.equals(city.getAddressname()))
				{
					areaCode=city.getCode();
					break;
				}
			}
		}else if(viewRight.equals(view)){
			// Labels are unique, so at most one entry matches; no match leaves sortNum as it was.
			for(Map.Entry<Integer, String> entry:sortMap.entrySet())
			{
				if(selector.equals(entry.getValue()))
				{
					sortNum=entry.getKey();
				}
			}
		}
		
		((HuoDongActivity)mContext).searchByTab(typeID, areaCode, sortNum);	
		
	}
	
	
	/**
	 * 
	 * 设置ExpandTabView选择结果
	 * 
	 * @param view
	 * @param selectText
	 */
	private void onRefresh(View view, String selectText) {

		// Closes the open popup, then changes the title only for a known tab whose text differs;
		// an unknown view gives -1 and is skipped.
		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(selectText)) {
			expandTabView.setTitle(selectText, position);
		}
	}

	/**
	 * Compares by identity, so only the exact view objects stored in mViewArray are found.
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
	 * City name comes from the "switch_city" preference, else the located city, else the default
	 * string resource when the located city is not in the database. If the database has no such
	 * city, the method returns with citylist empty and areaCode and the area view unchanged.
	 * Otherwise citylist starts with an "all areas" entry and a copy of the city; its areas are
	 * appended only for a non-zero id, and only then is the area view filled.
	 */
	public void loadCityData() {
		String cityName=config.getString("switch_city");
		if(TextUtils.isEmpty(cityName))
		{
			cityName=instance.getLocation().getCity();
			if(!isCurrentCityInDBExist(cityName))
			{
				cityName=mContext.getString(R.string.default_location_city);
			}
		}
		citylist.clear();
		City city=cityDB.getCityInfo(cityName);
		if(city==null)
		{
			return;
		}
		areaCode=city.getCode();
		City all =new City();
		all.setId(city.getId());
		all.setAddressname("全部地区");
		all.setPid(city.getPid());
		all.setCode(city.getCode());
		// Floor 3 keeps this entry out of the floor-2 lookups in resetViewMiddle and
		// searchUserCash.
		all.setFloor(3);
		citylist.add(all);
		City location=new City();
		location.setId(city.getId());
		location.setAddressname(city.getAddressname());
		location.setPid(city.getPid());
		location.setCode(city.getCode());
		location.setFloor(city.getFloor());
		citylist.add(location);
		int id=city.getId();
		if(id!=0)
		{
			cityDB.getAllArea(id, citylist);
			viewMiddle.init(citylist);
		}
			
	
	}
	/**
	 *@see  判定输入的城市是不是城市库中已有的城市
	 */
	public boolean isCurrentCityInDBExist(String cityName){
		City city = cityDB.getCityInfo(cityName);
		if(city==null)
		{
		 return false;
		}
		else
		{
			return true;
		}
	}
	
	
	public ExpandTabView getexpandTabView(){
		return expandTabView;
	}
}
