/*
 * Shows a player's transaction records from the server in a pinned-header list, filtered by one of
 * three tabs: two payment types, or a date picked in a dialog. In reward mode the middle tab is
 * hidden. Tab and button clicks run onClick, then selectPage, then loadFirstPageData, then
 * loadDate. loadDate posts the player id, page size and page number plus either payType or the
 * picked date. Pull-down and pull-up call loadDate directly. The shared list backs the adapter and
 * is changed in place, with currentPage, payType and date as the state carried between calls.
 * Tapping a row opens the detail screen for that record's id.
 */
package com.quavonex.zadobo.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.adapter.CustomAdapter;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.Notes;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.view.dialog.MyDatePickerDialog;
import com.quavonex.zadobo.widget.PinnedHeaderListView;
import com.quavonex.zadobo.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class JiaoYiActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, android.view.View.OnClickListener
{
    // ----------控件或者变量-----------
    LinearLayout loadNullLayout, loadFailLayout;
    /**
     * listView and mPullToRefreshView are not bound by the view binder; onCreate looks them up by
     * id.
     */
    PinnedHeaderListView listView;
    PullToRefreshView mPullToRefreshView;
    /**
     * Created on the first loadFirstPageData call, it wraps the list field itself, so in-place
     * changes to list appear after notifyDataSetChanged.
     */
    private CustomAdapter mAdapter;
    // ----------网络请求参数----------------
    private List<Notes> list = new ArrayList<Notes>();
    /**
     * Only the footer refresh advances this; the header refresh and loadFirstPageData reset it
     * to 1.
     */
    private int currentPage = 1;
    /**
     * Sent as the page size with every request, and used to work out the page count from the
     * server's total.
     */
    private int pageSize = 100;
    // ----------我的账户-----------

    private User user;
    /**
     * 1 and 2 are the first two tabs' filters; 0 means the request sends the picked date instead
     * of a payType.
     */
    int payType = 1;
    @Bind(R.id.text1)
    TextView text1;
    @Bind(R.id.text2)
    TextView text2;
    @Bind(R.id.text3)
    TextView text3;
    @Bind(R.id.load_iv)
    ImageView loadIv;
    @Bind(R.id.view_loading)
    LinearLayout viewLoading;
    private AnimationDrawable animationDrawable;
    /**
     * Index of the highlighted tab within the array that selectPage builds.
     */
    int position = 0;
    Calendar calendar;

    /**
     * Read from the "reward" intent extra. A value of 1 hides text2 and adds a type filter to
     * every request.
     */
    int type_reward;
    public static final String TYPE_REWARD = "reward";
    /**
     * Text in the yyyy-MM-dd form, set by the date picker and sent only when payType is 0.
     */
    String date;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiaoyi);
        ButterKnife.bind(this);
        // Defaults to 0 when the extra is absent, which gives the normal three-tab mode.
        type_reward = getIntent().getIntExtra("reward", 0);

        if (type_reward == 1)
        {
            text2.setVisibility(View.GONE);
        } else
        {
            text2.setVisibility(View.VISIBLE);
        }
        calendar = Calendar.getInstance();
        loadFailLayout = (LinearLayout) findViewById(R.id.view_load_fail);
        loadNullLayout = (LinearLayout) findViewById(R.id.view_load_null);
        listView = (PinnedHeaderListView) findViewById(R.id.listview);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);

        user = MyApplication.getInstance().getUser_2();
        loadIv.setImageResource(R.drawable.load_and_refresh_anim);
        animationDrawable = (AnimationDrawable) loadIv.getDrawable();
        // The animation starts once here; afterwards loading is shown by toggling viewLoading's
        // visibility.
        animationDrawable.start();
        findViewById(R.id.refreshBtn).setOnClickListener(this);
        findViewById(R.id.again_load).setOnClickListener(this);
        View pinnedHeaderView = getLayoutInflater().inflate(R.layout.listview_item_header, listView, false);

        listView.setPinnedHeader(pinnedHeaderView);
        // This call creates mAdapter, so it must run before setOnScrollListener, which would
        // otherwise receive null.
        loadFirstPageData(1, currentPage, payType);
        listView.setOnScrollListener(mAdapter);
        // 设置上拉刷新或者下拉加载监听
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                                        {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position,
                                                    long id)
                                            {
                                                // Header views shift the positions, so they are
                                                // subtracted. With one header, a tap at position 3
                                                // reads list index 2.
                                                int newPosi = position - listView.getHeaderViewsCount();
                                                startActivity(new Intent(mContext, JiaoYiDetailActivity.class)
                                                        .putExtra("id", list.get(newPosi).getId()));
                                            }
                                        }

        );

    }

    /**
     * Always resets paging to page 1 and loads with who 1, so the new page replaces the list.
     */
    public void loadFirstPageData(int who, int currentPage, int payType)
    {
        // The overlay stays visible until onSuccess or onFailure hides it.
        viewLoading.setVisibility(View.VISIBLE);
        if (list != null)
        {
            // Old rows are cleared and the adapter notified, so they vanish while the request is
            // in flight.
            list.clear();
        }
        if (mAdapter == null)
        {
            mAdapter = new CustomAdapter(getApplication(), list);
            listView.setAdapter(mAdapter);
        } else
        {
            mAdapter.notifyDataSetChanged();
        }

        this.payType = payType;
        this.currentPage = 1;
        loadDate(1, 1, this.payType);
    }

    /**
     * 加载交易记录
     */
    private void loadDate(final int who, final int currentPage, int payType)
    {
        loadFailLayout.setVisibility(View.GONE);
        loadNullLayout.setVisibility(View.GONE);

        RequestParams params = new RequestParams();
        params.put("playerId", user.getPlayerId());
        params.put("pageSize", pageSize);
        params.put("pageNum", currentPage);// 页码
        // The date filter and the payType filter are exclusive; date is null if no date has been
        // picked yet.
        if (payType == 0)
        {
            params.put("createTime", date);
        } else
        {
            params.put("payType", payType);
        }
        if (type_reward == 1)
        {
            params.put("type", 13);
        }
        MyLog.e(ActionURL.NEWBLAANCE_LIST + "?" + params.toString());
        HttpUtil.post(mContext, ActionURL.NEWBLAANCE_LIST, params, new TextHttpResponseHandler()
        {

            @Override
            public void onFinish()
            {
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                showToast("请求失败");
                loadFailLayout.setVisibility(View.VISIBLE);
                loadNullLayout.setVisibility(View.GONE);
                viewLoading.setVisibility(View.GONE);
                if (who == 1)
                {
                    mPullToRefreshView.onHeaderRefreshComplete();
                } else if (who == 2)
                {
                    // A failed pull-up undoes onFooterRefresh's increment, so the next pull asks
                    // for the same page again.
                    JiaoYiActivity.this.currentPage--;
                    mPullToRefreshView.onFooterRefreshComplete();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, final String responseString)
            {
                if (statusCode == 200)
                {
                    try
                    {
                        viewLoading.setVisibility(View.GONE);
                        JSONObject obj = new JSONObject(responseString);
                        int status = obj.optInt("status");
                        String errMsg = obj.optString("errMsg");
                        if (status == 0)
                        {
                            JSONObject sj = obj.optJSONObject("result");
                            // If result or list is missing, an exception is thrown here, and the
                            // catch below shows the failure view.
                            JSONArray jsonArray = sj.getJSONArray("list");
                            // 页码
                            int count = sj.optInt("count");
                            // Rounds up: a count of 250 gives 2 full pages plus a remainder, so 3
                            // pages; a count of 200 gives exactly 2.
                            int page_count = count % pageSize == 0 ? count / pageSize : (count / pageSize) + 1;
                            // Past the last page this only shows a toast. Any rows returned are
                            // still merged, and a count of 0 skips the toast.
                            if (currentPage > page_count && count != 0)
                            {
                                showToast("这已经是最后一页了");
                            }

                            List<Notes> cList = new ArrayList<Notes>();
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                cList.add(JsonUtil.fromJson(jsonArray.getString(i), Notes.class));
                            }

                            // Pull-down refreshes come here without passing through
                            // loadFirstPageData, so replacing the list must happen here too.
                            if (who == 1)
                            {
                                list.clear();
                            }
                            if (cList != null && cList.size() != 0)
                            {
                                list.addAll(cList);
                            }

                            if ((list.size() != 0))
                            {
                                loadNullLayout.setVisibility(View.GONE);
                            } else
                            {
                                loadNullLayout.setVisibility(View.VISIBLE);
                            }
                            // Normally the adapter already exists from loadFirstPageData, so this
                            // path just notifies it.
                            if (mAdapter == null)
                            {
                                mAdapter = new CustomAdapter(getApplication(), list);
                                listView.setAdapter(mAdapter);
                            } else
                            {
                                mAdapter.notifyDataSetChanged();
                            }
                        } else
                        {

                            // A non-zero status is treated as an empty result rather than a failed
                            // load.
                            showToast(errMsg);

                            loadNullLayout.setVisibility(View.VISIBLE);
                            loadFailLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e)
                    {
                        MyLog.e(e.getMessage());
                        loadFailLayout.setVisibility(View.VISIBLE);
                        loadNullLayout.setVisibility(View.GONE);
                    }
                    // Runs after both a parsed response and a caught exception, so the refresh
                    // indicator always stops on a 200 response.
                    if (who == 1)
                    {
                        mPullToRefreshView.onHeaderRefreshComplete();
                    } else if (who == 2)
                    {
                        mPullToRefreshView.onFooterRefreshComplete();
                    }

                } else
                {
                    // On a non-200 status only a toast is shown; the layouts and refresh
                    // indicators are left as they are.
                    showToast("网络请求失败");
                }

            }
        });
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view)
    {
        // The page number is advanced before the request; onFailure rolls it back.
        currentPage++;
        loadDate(2, currentPage, payType);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view)
    {
        currentPage = 1;
        loadDate(1, currentPage, payType);
    }

    /**
     * Handles both the tabs bound by the view binder and the refresh and retry buttons registered
     * in onCreate.
     */
    @Override
    @OnClick({R.id.text1, R.id.text2, R.id.text3})
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.refreshBtn:
                loadFirstPageData(1, 1, payType);
                break;
            case R.id.again_load:
                loadFirstPageData(1, 1, payType);
                break;
            case R.id.text1:
                // The first tab filters with payType 1 and the second with payType 2.
                position = 0;
                selectPage(position, 1);
                break;
            case R.id.text2:
                position = 1;
                selectPage(position, 2);
                break;
            case R.id.text3:
                // The date tab is selected only once a date is set, so cancelling the dialog
                // leaves the current tab and list unchanged.
                showDatePickDlg();
                break;
            default:
                break;
        }
    }

    protected void showDatePickDlg()
    {
        MyDatePickerDialog myDatePickerDialog = new MyDatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth)
            {
                // The month is zero-based, so 1 is added and single digits are zero-padded. Month
                // index 2 with day 5 gives the suffix "-03-05".
                date = year + "-" + ((monthOfYear + 1) < 10 ? ("0" + (monthOfYear + 1)) : (monthOfYear + 1)) + "-"
                        + ((dayOfMonth) < 10 ? "0" + (dayOfMonth) : (dayOfMonth));
                // The date tab is the last entry of selectPage's array: index 1 when text2 is
                // hidden, index 2 otherwise.
                if (type_reward == 1)
                {
                    position = 1;
                } else
                {
                    position = 2;
                }
                // Type 0 makes selectPage skip its own load; the next call then loads with payType
                // 0, which sends the date.
                selectPage(position, 0);
                loadFirstPageData(1, 1, 0);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        myDatePickerDialog.show();
    }

    /**
     * i indexes the visible tabs for highlighting, and type becomes payType.
     */
    private void selectPage(int i, int type)
    {
        TextView[] textViews = null;
        if (type_reward == 1)
        {
            textViews = new TextView[]{text1, text3};
        } else
        {
            textViews = new TextView[]{text1, text2, text3};
        }

        for (int j = 0; j < textViews.length; j++)
        {
            // The selected tab gets the highlight color and the selected underline image; every
            // other tab gets gray and the plain image.
            int color = j == i ? R.color.warehouse : R.color.darkgray;
            int resId = j == i ? R.mipmap.img_selected : R.mipmap.tab123;
            textViews[j].setTextColor(getResources().getColor(color));
            Drawable drawable = getResources().getDrawable(resId);
            // setCompoundDrawables draws nothing for a drawable with empty bounds, so its natural
            // size is set first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());// 设置边界
            textViews[j].setCompoundDrawables(null, null, null, drawable);
        }
        // The list is cleared without a notify here; loadFirstPageData notifies, or for the date
        // tab, the caller's load does.
        list.clear();
        payType = type;
        // Type 0 is the date tab (index 2, or 1 in reward mode); the caller performs that load
        // itself.
        if (type == 0)
        {
            return;
        }
        loadFirstPageData(1, 1, payType);
    }
}
