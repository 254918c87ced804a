/*
 * Shows a paged list of the player's messages or announcements, switched by two tabs, with
 * pull-down refresh, pull-up paging and an optional date filter. Each trigger (tab change, pull
 * gestures, retry buttons, date choice, resume) ends in loadData. loadData sends the page number,
 * the selected tab's type and the chosen date to the server and, on success, either replaces or
 * extends the list the adapter displays. The fields currentPage, type, date and list are the state
 * shared across these callbacks, and tapping a row opens MessageDetailActivity with that message.
 */
package com.quavonex.zadobo.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.adapter.MessageAdapter;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.Message;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.view.dialog.MyDatePickerDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import pulltorefresh.library.PullToRefreshBase;
import pulltorefresh.library.PullToRefreshListView;

public class MessageActivity extends BaseActivity {

    User user;

    @Bind(R.id.search_text)
    ImageView searchText;
    @Bind(R.id.tabLayout)
    TabLayout tabLayout;
    /**
     * Each entry pairs a tab label with the type value sent to the server; the value is stored as
     * the tab's tag so onTabSelected can read it back.
     */
    List<TabTitle> tabTitleList = new ArrayList<TabTitle>();
    @Bind(R.id.pull_refresh_list)
    PullToRefreshListView pullToRefreshListView;

    @Bind(R.id.again_load)
    Button againLoad;
    @Bind(R.id.view_load_null)
    LinearLayout viewLoadNull;
    @Bind(R.id.refreshBtn)
    Button refreshBtn;
    @Bind(R.id.view_load_fail)
    LinearLayout viewLoadFail;
    @Bind(R.id.load_iv)
    ImageView loadIv;
    @Bind(R.id.view_loading)
    LinearLayout viewLoading;

    ListView listView;
    private MessageAdapter mAdapter;
    /**
     * Also used to turn the server's total count into a page count, so server paging and the
     * last-page check both depend on it.
     */
    private int pageSize = 10;
    /**
     * One-based page last requested; loadMore advances it before the request and a failed append
     * moves it back.
     */
    private int currentPage = 1;

    private int type = 2; //2 消息 1 公告
    List<Message> list = new ArrayList<>();
    Calendar calendar;
    /**
     * Sent as createTime on every request; it starts empty and is set only by the date picker,
     * after which it applies to both tabs and all pages.
     */
    String date = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ButterKnife.bind(this);
        initView();
    }

    public void initView() {
        // loadData reads this user's player id on every request, so a user must be available when
        // the screen opens.
        user = MyApplication.getInstance().getUser_2();
        tabTitleList.add(new TabTitle("消息", 2));
        tabTitleList.add(new TabTitle("公告", 1));
        for (int i = 0; i < tabTitleList.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitleList.get(i).getTitleName()).setTag(tabTitleList.get(i).getTitleTypeId()));
        }
        calendar = Calendar.getInstance();
        // loading加载的图片
        loadIv.setImageResource(R.drawable.load_and_refresh_anim);
        // The resource set on the line before is cast to AnimationDrawable, so it must be an
        // animation list for this cast to succeed.
        animationDrawable = (AnimationDrawable) loadIv.getDrawable();
        animationDrawable.start();
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Do work to refresh the list here.
                        currentPage = 1;
                        // Pull-down always reloads from page 1 in replace mode.
                        refresh();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pull-up requests the next page in append mode.
                        loadMore();
                    }
                });
        // These labels apply only to the bottom loading layout, the one shown while pulling up.
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入...");
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
        listView = pullToRefreshListView.getRefreshableView();
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions reported by the list count its header views, so they are shifted to
                // index into list; with one header, position 3 maps to list item 2.
                position = position - listView.getHeaderViewsCount();
                Message message = list.get(position);
                Intent intent = new Intent(mContext, MessageDetailActivity.class);
                intent.putExtra("message", message);
                startActivity(intent);
            }
        });

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tag is the Integer set in initView, 2 for messages or 1 for announcements;
                // changing it makes the next request ask for the other kind.
                type = (int) tab.getTag();
                loadFirstPageData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /*
    加载第一页数据
     */
    public void loadFirstPageData() {
        viewLoading.setVisibility(View.VISIBLE);
        if (mAdapter != null) {
            mAdapter.clear();
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // Passing 1 makes loadData replace list with this page when the response arrives.
        currentPage = 1;
        loadData(1, 1);
    }


    /**
     * currPage is the page to fetch, and the type parameter is the mode: 1 replaces list with the
     * page, 2 appends it. It shadows the field of the same name, which is read here as this.type
     * and sent as isMass. The request runs asynchronously, and its callbacks update the status
     * views, the list and the adapter and, on most paths, end the pull-to-refresh spinner.
     */
    public void loadData(final int currPage, final int type) {
        viewLoadFail.setVisibility(View.GONE);
        viewLoadNull.setVisibility(View.GONE);
        RequestParams params = new RequestParams();
        params.put("playerId", user.getPlayerId());
        params.put("isMass", this.type);
        params.put("pageSize", pageSize);
        params.put("pageNum", currPage);
        params.put("createTime", date);
        // Captures the tab at request time so onSuccess can tell whether the user switched tabs
        // while waiting.
        final int isMass = this.type;
        MyLog.e(ActionURL.MESSAGE + "?" + params.toString());
        HttpUtil.get(mContext, ActionURL.MESSAGE, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                viewLoading.setVisibility(View.GONE);
                viewLoadFail.setVisibility(View.VISIBLE);
                pullToRefreshListView.onRefreshComplete();
                // Only an append that is still the latest page request is undone, so the next
                // pull-up asks for the same page again: loadMore from page 2 sets currentPage to
                // 3, and a failure puts it back to 2.
                if (type == 2 && currentPage == currPage) {
                    currentPage = currPage - 1;
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // A reply for a tab that is no longer selected is dropped, so it cannot mix
                // messages into the announcement list or the other way round.
                if (isMass != MessageActivity.this.type) {
                    return;
                }
                viewLoading.setVisibility(View.GONE);

                if (i == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int status = jsonObject.optInt("status");
                        String errMsg = jsonObject.optString("errMsg");
                        if (status == 0) {
                            JSONObject result = jsonObject.optJSONObject("result");
                            List<Message> tmpList = new ArrayList<>();
                            int count = result.optInt("count");
                            // Rounds the count up to whole pages: count 25 with pageSize 10 gives
                            // 3, count 20 gives 2, and count 0 gives 0, so page 1 of an empty
                            // result goes to the else branch.
                            int totalPages = count % pageSize == 0 ? count / pageSize : count / pageSize + 1;
                            if (currPage <= totalPages) {
                                JSONArray jsonArray = result.optJSONArray("list");
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    Object object = jsonArray.get(j);
                                    Message news = JsonUtil.fromJson(object.toString(), Message.class);
                                    tmpList.add(news);
                                }
                                if (type == 1) {
                                    list.clear();
                                }
                                if (tmpList != null && tmpList.size() != 0) {
                                    list.addAll(tmpList);
                                }
                            } else {
                                // Past the last page, list is left unchanged; the toast shows only
                                // when some data exists, so an empty result shows just the empty
                                // view.
                                if (count != 0) {
                                    showToast("这已经是最后一页了");
                                }
                            }
                            if (list.size() != 0) {
                                viewLoadNull.setVisibility(View.GONE);
                            } else {
                                viewLoadNull.setVisibility(View.VISIBLE);
                            }

                            // 绑定数据
                            if (mAdapter == null) {
                                mAdapter = new MessageAdapter(mContext, list);
                                listView.setAdapter(mAdapter);

                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A server-side error (status other than 0) shows the server's message
                            // and the empty view rather than the failure view.
                            Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                            viewLoadNull.setVisibility(View.VISIBLE);
                            viewLoadFail.setVisibility(View.GONE);
                        }

                        pullToRefreshListView.onRefreshComplete();
                    } catch (Exception e) {
                        MyLog.e(e.getMessage());
                        viewLoadFail.setVisibility(View.VISIBLE);
                        pullToRefreshListView.onRefreshComplete();
                    }
                } else {
                    showToast("网络请求失败");
                }
            }
        });
    }

    private void refresh() {
        loadData(currentPage, 1);
    }

    private void loadMore() {
        // The new page number is stored before the request, which is what lets onFailure compare
        // currentPage with currPage to roll it back.
        loadData(++currentPage, 2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the activity reloads page 1 in replace mode with the current tab and
        // date.
        currentPage = 1;
        loadData(1, 1);
    }

    @OnClick({R.id.again_load, R.id.refreshBtn, R.id.search_text})
    public void onViewClicked(View view) {
        // again_load and refreshBtn both restart from the first page; search_text opens the date
        // filter.
        switch (view.getId()) {
            case R.id.again_load:
                loadFirstPageData();
                break;
            case R.id.refreshBtn:
                loadFirstPageData();
                break;
            case R.id.search_text:
                showDatePickDlg();
                break;
        }
    }

    protected void showDatePickDlg() {
        // The picker opens on the date held by calendar, taken once in initView, not on the last
        // chosen filter.
        MyDatePickerDialog dialog = new MyDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Builds year-month-day from the picker's zero-based month, padding month and day
                // to two digits: month index 2 and day 7 give the part "-03-07".
                date = year + "-" + (monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1)) + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
                // A new date resets paging and reloads the first page under that filter.
                loadFirstPageData();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }


    ///////////////////////////////////////////////////////////////////////////////

    /**
     * 加载动画
     */
    private AnimationDrawable animationDrawable;







    /**
     * Message Tab
     */

    public class TabTitle implements Serializable {
        private String titleName;
        /**
         * Used as the tab's tag and sent to the server as isMass.
         */
        private int titleTypeId;

        public TabTitle(String titleName, int titleTypeId) {
            this.titleName = titleName;
            this.titleTypeId = titleTypeId;
        }

        public String getTitleName() {
            return titleName;
        }

        public void setTitleName(String titleName) {
            this.titleName = titleName;
        }

        public int getTitleTypeId() {
            return titleTypeId;
        }

        public void setTitleTypeId(int titleTypeId) {
            this.titleTypeId = titleTypeId;
        }
    }
}
