/*
 * Shows the user's receiving addresses as a paged list with pull-to-refresh, fetched from
 * ADDRESSLIST, and lets the user add, edit, pick, send to MORENADDRESS or delete entries. onCreate
 * binds the views and runs initView, then loads page one. loadDate posts the request and either
 * replaces list (flag 1) or appends to it (flag 2), while the shared currentPage tracks footer
 * paging. Add and edit both open AddShouHuoActivity under request code 1841, and a RESULT_OK
 * return reloads page one. With falg 1, a tapped row goes back to the caller instead of being
 * opened for editing.
 */
package com.quavonex.zadobo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.adapter.AddressAdapter;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.Address;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShouHuoActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	@Bind(R.id.view_loading)
	LinearLayout viewLoading;
	@Bind(R.id.load_iv)
	ImageView loadIv;
	/**
	 * Started once in initView. Afterwards only viewLoading's visibility is toggled.
	 */
	private AnimationDrawable animationDrawable;
	/**
	 * Rows behind the list view. mAdapter is built around this instance once; later loads clear
	 * it, append to it or remove from it, and then only notify the adapter.
	 */
	private List<Address> list = new ArrayList<>();
	PullToRefreshView mPullToRefreshView;
	ListView listView;
	private AddressAdapter mAdapter;
	/**
	 * 1-based index of the last page requested. A footer pull increments it before sending, and a
	 * failed footer load steps it back.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	private User user;
	LinearLayout loadFailLayout;
	LinearLayout loadNullLayout;
	/**
	 * Mode read from the 'falg' extra, also handed to AddressAdapter. 1 means picking an address
	 * for the caller. Any other value (default 0) means managing addresses.
	 */
	private int falg = 0;
	private int addId = -1;
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shouhuo);
		ButterKnife.bind(this);
		initView();

		loadFirstPageData();

	}

	/**
	 * Resets to page one. It shows the loading view, then empties list and notifies or creates the
	 * adapter so old rows vanish before the reply. Then it requests page 1 in replace mode. It is
	 * called on create, from both retry buttons, after a RESULT_OK return from AddShouHuoActivity,
	 * and after MORENADDRESS succeeds.
	 */
	private void loadFirstPageData() {
		viewLoading.setVisibility(View.VISIBLE);
		if (list != null) {
			list.clear();
		}
		if (mAdapter == null) {
			mAdapter = new AddressAdapter(mContext, list, falg);
			listView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}

		currentPage = 1;
		loadDate(1, currentPage);

	}

	/**
	 * flag chooses how the reply is merged and which pull indicator is closed: 1 clears list
	 * before adding, 2 appends. ResponsePageNum is sent as pageNum, together with pageSize 10 and
	 * the playerId, so user must already be set by initView.
	 */
	private void loadDate(final int flag, final int ResponsePageNum) {
		// Both status panels are hidden before sending so each attempt starts neutral; the
		// callbacks show one of them again as needed.
		loadFailLayout.setVisibility(View.GONE);
		loadNullLayout.setVisibility(View.GONE);

		RequestParams params = new RequestParams();
		params.put("playerId", user.getPlayerId());
		params.put("pageSize", pageSize);
		params.put("pageNum", ResponsePageNum);

		MyLog.e(ActionURL.ADDRESSLIST + "?" + params.toString());
		HttpUtil.post(mContext, ActionURL.ADDRESSLIST, params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						if (statusCode == 200) {
							try {
								viewLoading.setVisibility(View.GONE);
								JSONObject json = new JSONObject(responseString);
								int status = json.optInt("status");
								String errMsg = json.optString("errMsg");
								if (status == 0) {
									JSONObject result = json
											.optJSONObject("result");
									JSONArray jsonArray = result
											.getJSONArray("list");

									int count = result.optInt("count");
									// Page count is count divided by pageSize, rounded up. Count
									// 23 gives 23/10 = 2, plus 1, so 3 pages; count 20 gives
									// exactly 2. Requesting page 4 of 3 shows the last-page toast,
									// but a count of 0 never does.
									int countPage = count % pageSize == 0 ? count
											/ pageSize
											: count / pageSize + 1;
									if (currentPage > countPage && count != 0) {
										showToast("这已经是最后一页了");
									}

									List<Address> responselist = new ArrayList<Address>();
									for (int i = 0; i < jsonArray.length(); i++) {
										Address address = JsonUtil.fromJson(
												jsonArray.getString(i),
												Address.class);
										responselist.add(address);
									}
									// In replace mode the clear happens only after the new page
									// has parsed, so during a header pull the old rows stay
									// visible until then.
									if (flag == 1) {
										list.clear();
									}
									if (responselist != null
											&& responselist.size() != 0) {
										list.addAll(responselist);
									}

									// The empty panel is based on the whole accumulated list, not
									// this page alone, so an empty footer page leaves existing
									// rows showing.
									if (list.size() != 0) {
										loadNullLayout
												.setVisibility(View.GONE);
									} else {
										loadNullLayout
												.setVisibility(View.VISIBLE);
									}

									if (mAdapter == null) {
										mAdapter = new AddressAdapter(mContext,
												list, falg);
										listView.setAdapter(mAdapter);
									} else {
										mAdapter.notifyDataSetChanged();
									}

								} else {
									// A non-zero status shows the server's errMsg and the empty
									// panel, not the failure panel.
									showToast(errMsg);
									loadNullLayout.setVisibility(View.VISIBLE);
									loadFailLayout.setVisibility(View.GONE);
								}
							} catch (Exception e) {
								MyLog.e(e.getMessage());
							}
							// Closes whichever pull indicator started this request, on both
							// status branches and when the reply cannot be read.
							if (flag == 1) {
								mPullToRefreshView
										.onHeaderRefreshComplete();
							} else if (flag == 2) {
								mPullToRefreshView
										.onFooterRefreshComplete();
							}
						} else {
							showToast("网络请求失败");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						// Transport failure shows the failure panel and hides both the empty panel
						// and the spinner.
						showToast("请求失败");
						loadFailLayout.setVisibility(View.VISIBLE);
						loadNullLayout.setVisibility(View.GONE);
						viewLoading.setVisibility(View.GONE);

						if (flag == 1) {
							mPullToRefreshView.onHeaderRefreshComplete();
						} else if (flag == 2) {
							// This undoes the increment from onFooterRefresh, so the next footer
							// pull requests the same page again. For example, a failed page 3
							// leaves currentPage at 2.
							currentPage--;
							mPullToRefreshView.onFooterRefreshComplete();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();

					}

				});

	}

	/**
	 * Must run before loadFirstPageData, because it assigns the views, falg and user that the
	 * adapter and the request read.
	 */
	private void initView() {
		loadFailLayout = (LinearLayout) findViewById(R.id.view_load_fail);
		loadNullLayout = (LinearLayout) findViewById(R.id.view_load_null);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		listView = (ListView) findViewById(R.id.listview);
		falg = getIntent().getIntExtra("falg", 0);
		// The value is -1 when the caller passes no id. SubmitOrderActivity sends its current
		// address id, or -1.
		addId = getIntent().getIntExtra("addId", -1);
		user = MyApplication.getInstance().getUser_2();

		// The cast to AnimationDrawable holds only if load_and_refresh_anim is an animation-list
		// drawable; otherwise it throws ClassCastException.
		loadIv.setImageResource(R.drawable.load_and_refresh_anim);
		animationDrawable = (AnimationDrawable) loadIv.getDrawable();
		animationDrawable.start();

		findViewById(R.id.refreshBtn).setOnClickListener(this);
		findViewById(R.id.again_load).setOnClickListener(this);

		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows come after any header views, so their count is subtracted to index list.
				// With one header, tapped position 1 maps to list index 0.
				position = position - listView.getHeaderViewsCount();
				Address address = list.get(position);

				if (falg == 1) {
					// Picking mode: hand the chosen address back to the caller
					setResult(RESULT_OK,
							new Intent().putExtra("Address", address));
					finish();
				} else {

					// Editing mode opens AddShouHuoActivity with flag 2 and the tapped address.
					// Request code 1841 is shared with the add button, so either save leads to a
					// reload.
					startActivityForResult(
							new Intent(mContext, AddShouHuoActivity.class)
									.putExtra("flag", 2).putExtra(
											"address", address),
							1841);
				}

			}
		});

		findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// flag 1 opens AddShouHuoActivity for a new address.
				startActivityForResult(
						new Intent(mContext, AddShouHuoActivity.class)
								.putExtra("flag", 1),
						1841);

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the add or edit screen reloads; cancelling leaves the list
		// as it is.
		if (requestCode == 1841 && resultCode == RESULT_OK) {
			loadFirstPageData();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		currentPage++;
		loadDate(2, currentPage);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header pull restarts at page 1 in replace mode without clearing list first.
		currentPage = 1;
		loadDate(1, currentPage);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.again_load:
			loadFirstPageData();
			break;
		case R.id.refreshBtn:
			loadFirstPageData();
			break;
		default:
			break;
		}

	}

	/**
	 * Posts MORENADDRESS for the given address id behind a cancelable progress dialog. On status 0
	 * it shows a toast and reloads page one, so the list reflects the server's new state. onFinish
	 * dismisses the dialog after either outcome.
	 */
	public void onItemMoren(int id) {
		dialog = ProgressDialog.show(mContext, "", "加载中...", true, true);
		RequestParams params = new RequestParams();
		params.put("playerId", user.getPlayerId());
		params.put("addressId", id);

		HttpUtil.post(mContext, ActionURL.MORENADDRESS, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						if (statusCode == 200) {
							try {
								JSONObject json = new JSONObject(responseString);

								int status = json.optInt("status");
								String errMsg = json.optString("errMsg");

								if (status == 0) {
									showToast("操作成功");
									dialog.dismiss();

									loadFirstPageData();


								} else {
									showToast(errMsg);
								}
							} catch (Exception e) {
								MyLog.e(e.getMessage());
							}
						} else {
							showToast("网络请求失败");

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						showToast("设置失败");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dialog.dismiss();
					}

				});
	}

	/**
	 * Posts DELETEADDRESS for id. On status 0 it removes the row at index locally instead of
	 * reloading, so index must be the row's current position in list.
	 */
	public void onItemDelete(int id, final int index) {
		dialog = ProgressDialog.show(mContext, "", "加载中...", true, true);
		RequestParams params = new RequestParams();
		params.put("playerId", user.getPlayerId());
		params.put("addressId", id);

		HttpUtil.post(mContext, ActionURL.DELETEADDRESS, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						if (statusCode == 200) {
							try {
								JSONObject json = new JSONObject(responseString);

								int status = json.optInt("status");
								String errMsg = json.optString("errMsg");

								if (status == 0) {

									list.remove(index);
									mAdapter.notifyDataSetChanged();

								} else {
									showToast(errMsg);
								}
							} catch (Exception e) {
								MyLog.e(e.getMessage());
							}
						} else {
							showToast("网络请求失败");

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						showToast("设置失败");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dialog.dismiss();
					}
				});
	}

}
