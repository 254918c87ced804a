/*
 * Shows a three-tab filter bar (category, area, sort order) for a coupon search and turns each
 * choice into a call to searchByTab on the hosting IndexRecommendSearchActivity. init creates the
 * dropdown views, sets listeners and fills them: categories asynchronously from a server tree
 * flattened depth-first, areas from the local city database around the saved or located city, sort
 * options from a fixed list. The fields typeID, areaCode and sortNum hold the current filter, and
 * each choice changes one of them and resends all three. If the category children fail to parse,
 * the category dropdown still shows the root entry.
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
import com.quavonex.zadobo.activity.IndexRecommendSearchActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.app.PreferencesConfig;
import com.quavonex.zadobo.model.City;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import location.app.InitCity;
import location.db.CityDB;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页二手债抵现券搜索筛选视图
 */
public class SearchCashTabView2 extends LinearLayout {
    /**
     * Holds the tab headers and popups; views are registered left, middle, right, giving tab
     * indexes 0 for category, 1 for area and 2 for sort.
     */
    private ExpandTabView expandTabView;
    private ViewLeft viewLeft;
    private ViewMiddle viewMiddle;
    private ViewRight viewRight;
    /**
     * These texts must equal the values in sortMap, because a chosen text is turned back into
     * sortNum by comparing strings.
     */
    private final String[] sortItems = { "离我最近", "面值升序", "面值降序" };
    /**
     * Index order matches the tab titles; getPositon returns a view's index here as its tab
     * position.
     */
    private ArrayList<View> mViewArray = new ArrayList<View>();

    private Context mContext;
    private PreferencesConfig config;
    private MyApplication instance;
    private CityDB cityDB;
    private InitCity initCity;

    private int typeID;// 分类ID
    private String areaCode;// 地区ID

    /**
     * Server root category first, then all descendants depth-first; searched by name on each
     * category choice.
     */
    private List<Type> typeList = new ArrayList<Type>();
    /**
     * Starts with a synthetic 全部地区 entry and the selected city, followed by the sub-areas from the
     * city database.
     */
    private List<City> citylist = new ArrayList<City>();
    private int sortNum = 1;//排序 1离我最近 2面值升序 3面值降序
    /**
     * Maps sort text back to sortNum; filled in init with keys 1 to 3.
     */
    private HashMap<Integer, String> sortMap = new HashMap<Integer, String>();

    /**
     * mContext is stored before init because init and every query cast or use it.
     */
    public SearchCashTabView2(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SearchCashTabView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * The dropdown views must exist before listeners are attached and before the loaders call
     * their init methods.
     */
    private void init() {
        instance = MyApplication.getInstance();
        config=instance.getPreferencesConfig();

        initCity = new InitCity(mContext);//初始化城市数据库
        cityDB = initCity.getCityDB();

        expandTabView = new ExpandTabView(mContext,this);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(expandTabView, params);

        sortMap.put(1, "离我最近");
        sortMap.put(2, "面值升序");
        sortMap.put(3, "面值降序");

        this.initExpandTabView();
        initExpandTabViewListener();

        // Returns before the response arrives, so viewLeft is filled later in the callback; areas
        // and sort items are filled synchronously here.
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
        mTextArray.add("离我最近");
        // Title i belongs to view i; 离我最近 matches sortNum's starting value 1.
        expandTabView.setValue(mTextArray, mViewArray);
    }

    /**
     * 重置列表
     */
    public void resetViewMiddle() {
        // Restores tab 1's title, sets areaCode from the first area with floor 2, and queries
        // again with the current category and sort; without a floor 2 entry areaCode stays as
        // before.
        expandTabView.setTitle("全部地区" , 1);//将筛选器重置成默认的
        for (City city : citylist) {
            if (city.getFloor() == 2) {
                areaCode = city.getCode();//初始化全部地区的areacode
                break;
            }
        }
        // Resets the area dropdown's own state after the title and areaCode are updated.
        viewMiddle.initView();
        ((IndexRecommendSearchActivity)mContext).searchByTab(typeID,areaCode,sortNum);//按照3种条件查询
    }

    /**
     * 以全部地区为条件查询券信息
     */
    public void searchUserCash(){
        // Leaves titles and dropdowns untouched and only resets areaCode from the first floor 2
        // entry before querying.
        IndexRecommendSearchActivity activity = (IndexRecommendSearchActivity) mContext;
        for (City city : citylist) {
            if (city.getFloor() == 2) {
                areaCode = city.getCode();//初始化全部地区的areacode
                break;
            }
        }
        activity.searchByTab(typeID,areaCode,sortNum);//按照3种条件查询
    }
    /**
     * 从服务端加载分类数据
     */
    public void loadCategoryData() {
        // No parameter map is sent with this request.
        HttpUtil.get(mContext, ActionURL.GET_CATEGORY, null,
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        Toast.makeText(mContext, "加载分类失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        // Success callbacks with any other code are dropped silently.
                        if (statusCode == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseString);
                                int status = jsonObject.optInt("status");
                                if (status == 0) {
                                    //获取分类数据
                                    List<Type> list = new ArrayList<Type>();
                                    // A missing result throws into the catch below; the root's own
                                    // fields use opt calls and default to 0 or empty text.
                                    JSONObject result = jsonObject.getJSONObject("result");
                                    //将0级加入list中
                                    Type type0 = new Type();
                                    type0.setId(result.optInt("id"));
                                    type0.setTypename(result.optString("text"));
                                    type0.setFloor(result.optInt("floor"));
                                    // Only cleared after a usable result, so failed requests keep
                                    // the earlier categories.
                                    typeList.clear();
                                    typeList.add(type0);
                                    //递归将子分类加入到list中
                                    String children = result.getString("children");
                                    // Collects the descendants in a fresh list so the root stays
                                    // first; children [{id 1, children [{id 3}]}, {id 2}] give 1,
                                    // 3, 2 and typeList becomes root, 1, 3, 2.
                                    List<Type> listtype = decodeJsonArrayByType(
                                            children, list);
                                    // On a parse error the descendants are skipped, yet the
                                    // dropdown is still filled below with the root alone.
                                    if (listtype != null) {
                                        typeList.addAll(listtype);
                                    }
                                    viewLeft.init(typeList);
                                } else {
                                    Toast.makeText(mContext, "加载分类失败", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, "加载分类失败", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
    }

    /**
     * 解析分类数据  json
     */
    private List<Type> decodeJsonArrayByType(String children,
                                             List<Type> typeList) {

        // Appends each item and then, recursively, its children to the given list, returning that
        // same list.
        try {
            JSONArray jsonArray = new JSONArray(children);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = (JSONObject) jsonArray.get(i);
                Type type = new Type();
                // Missing id, text, pid, floor or children makes getInt or getString throw and the
                // whole call return null.
                type.setId(item.getInt("id"));
                type.setTypename(item.getString("text"));
                type.setPid(item.getInt("pid"));
                type.setFloor(item.getInt("floor"));
                typeList.add(type);
                // 判断有无子元素
                String array = item.getString("children");
                // Children come back as text; "[]" still recurses but adds nothing, and a nested
                // failure returns null, which is ignored here so the loop continues.
                if (null != array && array.length() > 0) {
                    decodeJsonArrayByType(array, typeList);
                }
            }

            return typeList;
        } catch (JSONException e) {
            MyLog.e(e);
            return null;
        }

    }


    /**
     * Every listener closes the popup and updates its tab title before changing the filter field
     * and querying.
     */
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
     * 根据筛选条件查询不同的优惠券
     */
    private void updateCouponDataBySelector(View view, String showText) {
        // The firing view picks the field; the first entry whose name equals the text wins, and
        // with no match the field is left unchanged.
        if (viewLeft.equals(view)) {
            for (Type type : typeList) {
                if (showText.equals(type.getTypename())) {
                    typeID = type.getId();
                    break;
                }
            }
        } else if (viewMiddle.equals(view)) {
            for (City area : citylist) {
                if (showText.equals(area.getAddressname())) {
                    areaCode = area.getCode();
                    break;
                }
            }
        } else if (viewRight.equals(view)) {
            // Walks all entries without a break; with distinct values at most one matches, for
            // example 面值升序 sets sortNum to 2.
            for(Iterator<Map.Entry<Integer, String>> ite = sortMap.entrySet().iterator() ; ite.hasNext(); ) {
                Map.Entry<Integer, String> entry = ite.next();
                if(showText.equals(entry.getValue())){
                    sortNum = entry.getKey();
                }
            }
        }

        ((IndexRecommendSearchActivity)mContext).searchByTab(typeID,areaCode,sortNum);//按照3种条件查询
    }

    // 刷新界面
    private void onRefresh(View view, String showText) {
        // The open popup is closed before the title changes.
        expandTabView.onPressBack();
        int position = getPositon(view);
        // Skips the update when the title already matches or the view has no position (-1).
        if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
            expandTabView.setTitle(showText, position);
        }
    }

    /**
     * Reference comparison, so only the instances added in initExpandTabView are found.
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
     * 加载城市数据
     */
    public void loadCityData() {
        //读取用户地点选择的数据
        String selectCity= config.getString("switch_city");

        // 如果没有，则使用当前城市
        if (TextUtils.isEmpty(selectCity)) {
            // 使用定位得到的城市
            selectCity = instance.getLocation().getCity();
            // 如果当前城市不在数据库则使用默认城市
            if (!isCurrentCityInDBExist(selectCity)) {
                // Used only when no city was saved; a saved name is looked up as is, so an unknown
                // saved name makes current null below.
                selectCity = mContext.getString(R.string.default_location_city);
            }
        }
        // Cleared first, so an unknown city leaves the area list empty and areaCode untouched.
        this.citylist.clear();
        City current = cityDB.getCityInfo(selectCity);
        if (current == null) {
            return;
        }
        // Queries use the whole city's code until an area is chosen.
        areaCode = current.getCode();//初始化全部地区的areacode
        // Synthetic 全部地区 entry with the city's code and floor 3, so selecting it by name queries
        // the whole city.
        City qbdq = new City();
        qbdq.setId(current.getId());
        qbdq.setAddressname("全部地区");
        qbdq.setPid(current.getPid());
        qbdq.setCode(current.getCode());
        qbdq.setFloor(3);
        citylist.add(qbdq);


        // A copy of the city row under its own name, listed second.
        City currcity = new City();
        currcity.setId(current.getId());
        currcity.setAddressname(current.getAddressname());
        currcity.setPid(current.getPid());
        currcity.setCode(current.getCode());
        currcity.setFloor(current.getFloor());
        citylist.add(currcity);

        // The city's id serves as the parent key for its sub-areas; an id of 0 leaves the middle
        // view unfilled with only the two entries above.
        int pid = current.getId();
        if (pid != 0) {// 当前城市的下级
            // Appends the sub-areas after the two entries already present.
            cityDB.getAllArea(pid, citylist);
            viewMiddle.init(citylist);
        }
    }

    /**
     * True only when the city database returns a row for the name.
     */
    public boolean isCurrentCityInDBExist(String selectCity) {
        City cityInfo = cityDB.getCityInfo(selectCity);
        if (cityInfo == null)
            return false;
        else
            return true;
    }

    /**
     * Returns the ExpandTabView built in init.
     */
    public ExpandTabView getexpandTabView(){
        return expandTabView;
    }
}
