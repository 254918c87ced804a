/*
 * Shows one coupon's details by posting its id to the server, mapping the JSON reply onto an
 * ExchangeDetail and filling the views from it. onCreate reads the intent extras and then runs
 * initView, setView and loadData in that order: views must be bound before listeners are set, and
 * both must exist before the reply arrives. DetailHandler parses the reply and calls
 * putDataToView. The loaded exchangeDetail is shared state used by the dial, map, merchant-intro,
 * winners and exchange actions. Exchanging needs a logged-in user, so login is started first and
 * onActivityResult retries the exchange once a user exists.
 */
package com.quavonex.zadobo.index;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.BaseActivity;
import com.quavonex.zadobo.activity.LoginActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.ExchangeDetail;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.CommonUtil;
import com.quavonex.zadobo.util.JsonUtils;
import com.quavonex.zadobo.util.http.HttpResponseHandler;
import com.quavonex.zadobo.util.http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class ExchangeDetailActivity extends BaseActivity implements View.OnClickListener{
	
	private MyApplication application;
	private User user;
	/**
	 * Keys for the intent extras. onCreate reads goodsId as a long and type as an int, so callers
	 * must put them with those types or the defaults apply.
	 */
	public static final String GOODS_ID = "goodsId";
	public static final String NAME = "name";
	public static final String TYLE = "type";
	/**
	 * The -1 default is used when the extra is absent. Only the exchange button's visibility
	 * depends on it here, because the request below always uses the coupon endpoint.
	 */
	private int type = -1;
	
	private ExchangeDetail exchangeDetail;
	private long goodsId;
	
	private String name;
	private TextView introTxt;
	private TextView mFaceValue, goldPrice;
	private TextView productDetailTxt;
	private TextView mCount, mWinnerCount;
	private TextView mValiDate;
	private TextView mRule;
	
	private Button mPhoneBtn, mMerchantLocation;
	private Button mExchangeBtn;
	private ImageView mPicture;

	private ImageView mLogoImage;
	private LinearLayout loadingLayout, loadFailLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_detail);
		application = (MyApplication) getApplication();
		user = application.getUser_2();
		Intent intent = getIntent();
		// Stays -1 when the extra is missing, and loadData then sends nothing.
		goodsId = intent.getLongExtra(GOODS_ID, -1);
		name = intent.getStringExtra(NAME);
		type = intent.getIntExtra(TYLE, -1);
		initView();
		setView();
		loadData();
	}
	
	private void setView() {
		mPhoneBtn.setOnClickListener(this);
		mMerchantLocation.setOnClickListener(this);
		mExchangeBtn.setOnClickListener(this);
	}

	private void initView() {
		
		((TextView)findViewById(R.id.tv_name)).setText(name);
		mPicture = (ImageView) findViewById(R.id.iv_picture);
		mLogoImage = (ImageView) findViewById(R.id.iv_merchant_thumbnail);
		mFaceValue = (TextView) findViewById(R.id.tv_faceValue);
		productDetailTxt = (TextView) findViewById(R.id.productDetailTxt);
		goldPrice = (TextView) findViewById(R.id.goldPrice);
		mCount = (TextView) findViewById(R.id.tv_remainCount);
		mWinnerCount = (TextView) findViewById(R.id.tv_winner_count);
		mRule = (TextView) findViewById(R.id.tv_rule);
		mValiDate = (TextView) findViewById(R.id.tv_validate);
		introTxt = (TextView) findViewById(R.id.intro_txt);
		
		mPhoneBtn = (Button) findViewById(R.id.iv_phone);
		mMerchantLocation = (Button) findViewById(R.id.btn_location);
		mExchangeBtn = (Button) findViewById(R.id.btn_exchange);
		
		mExchangeBtn.setVisibility(type == -1 ? View.VISIBLE : View.GONE);
		
		// The refresh button inside the failure view is wired here, while the other buttons are
		// wired in setView.
		loadingLayout = (LinearLayout) findViewById(R.id.view_loading);
		loadFailLayout = (LinearLayout) findViewById(R.id.view_load_fail);
		findViewById(R.id.refreshBtn).setOnClickListener(this);
	}
	
	private void loadData() {
		if (goodsId != -1) {
			HashMap<String, Object> requestMap = new HashMap<String, Object>();
			
			String url = null;
			if (type == -1) {
				requestMap.put("goodsId", goodsId);
				url = ActionURL.EXCHANGE_DETAIL;
			} else {
				// Same code path for every type. For example, goodsId 7 posts {couponsId: 7} to
				// MY_EXCHANGE_DETAIL whether type is -1 or not.
				requestMap.put("couponsId", goodsId);
				url = ActionURL.MY_FREE_PIE_DETAIL;
			}
			// Holds the loading view's initial state for any status, since it is hidden before the
			// switch runs. getJSONObject throws if the reply lacks "couponsDetail", and that
			// exception leaves onSuccess before any view is filled.
			HttpUtil.post(this, url, requestMap, new DetailHandler());
		}
	}
	
	private class DetailHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			loadingLayout.setVisibility(View.GONE);
			int status = object.optInt("status");
			// Called again from onClick after refreshBtn, so retries reuse this same handler path.
			String errMsg = object.optString("errMsg");
			
			JSONObject result = object.optJSONObject("result");
			switch (status) {
			case 0:
				if (result != null && result.length() > 0) {
					String key = type == -1 ? "exchangeDetail" : "couponsDetail";
					JSONObject detailObject = result.getJSONObject(key);
					exchangeDetail = (ExchangeDetail) JsonUtils.toBean(detailObject,
							ExchangeDetail.class);
					if (exchangeDetail != null) {
						putDataToView();
					}
				}
				break;

			case -1:
			case -2:
				Toast.makeText(ExchangeDetailActivity.this, errMsg, Toast.LENGTH_LONG).show();
				break;
			}
		}
		
		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
			loadingLayout.setVisibility(View.GONE);
			loadFailLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void putDataToView() {
		
		if (!TextUtils.isEmpty(exchangeDetail.getProductImg())) {
			FinalBitmap fb = FinalBitmap.create(mContext);
			// For example, nowCount 3 shows the remaining-count label with 3. At zero or below,
			// the exchange button is disabled and relabelled, which is only visible when type is
			// -1.
			fb.configLoadfailImage(null);
			fb.configLoadingImage(null);
			fb.display(mPicture, ActionURL.URL_IMAGE + exchangeDetail.getProductImg());
		}
		if (!TextUtils.isEmpty(exchangeDetail.getMerchantLogo())) {
			FinalBitmap fb = FinalBitmap.create(mContext);
			fb.configLoadfailImage(null);
			// For example, totalCount 50 and nowCount 12 give 38 people already exchanged.
			fb.configLoadingImage(null);
			fb.display(mLogoImage, ActionURL.URL_IMAGE + exchangeDetail.getMerchantLogo());
		}
		mFaceValue.setText("￥" + exchangeDetail.getFaceValue());
		
		mCount.setText(exchangeDetail.getNowCount()+"");
		goldPrice.setText(exchangeDetail.getPrice() + "");
		// The row's click handler reads the summary from the loaded detail, while this line shows
		// only the merchant name.
		introTxt.setText(exchangeDetail.getMerchantName() + ":" + exchangeDetail.getSummary());
		mPhoneBtn.setText(exchangeDetail.getTelephone());
		int exchangeCount = exchangeDetail.getTotalCount() - exchangeDetail.getNowCount();
		mWinnerCount.setText(exchangeCount + "");
		mMerchantLocation.setText(exchangeDetail.getAddress());
		
		mRule.setText(exchangeDetail.getRule());
		mValiDate.setText(exchangeDetail.getStartTime() + " 至 " + exchangeDetail.getEndTime());
		productDetailTxt.setText(exchangeDetail.getProductDetail());
		if (exchangeDetail.getNowCount() <= 0) {
			mExchangeBtn.setEnabled(false);
			mExchangeBtn.setText("已经兑完");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_phone:
			dialPhone();
			break;
		case R.id.btn_location:
			merchantLocation();
			break;
		case R.id.btn_exchange:
			// Same path as the failure view's refresh: showing the spinner again before the
			// request gives feedback until a handler hides it.
			exchange();
			break;
		case R.id.btn_view_winner:
			viewWinners();
			break;
		case R.id.refreshBtn:
			loadingLayout.setVisibility(View.VISIBLE);
			loadFailLayout.setVisibility(View.GONE);
			loadData();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 兑换按钮
	 */
	private void exchange() {
		// user comes from onCreate and is refreshed only in onActivityResult. exchangeDetail goes
		// through the intent, so ExchangeDetail must be Serializable or Parcelable for putExtra to
		// accept it.
		if (user != null) {
			Intent intent = new Intent(mContext, ExchangeActivity.class);
			intent.putExtra("exchangeDetail", exchangeDetail);
			startActivityForResult(intent, 0);
		} else {
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivityForResult(intent, 1);
		}
	}
	
	private void viewWinners() {
		// The list is the loaded item's: WinnerActivity reads its id and merchant name.
		if (exchangeDetail != null) {
			Intent intent = new Intent(this, WinnerActivity.class);
			// Nothing happens until the detail has loaded. After that, MerchantIntroActivity gets
			// only the summary text.
			intent.putExtra("activityId", exchangeDetail.getId());
			intent.putExtra("merchantName", exchangeDetail.getMerchantName());
			startActivity(intent);
		}
	}
	
	/**
	 * 拨打电话
	 */
	private void dialPhone() {
		if (exchangeDetail != null) {
			String telePhone = exchangeDetail.getTelephone();
			if (!TextUtils.isEmpty(telePhone)) {
				// ACTION_DIAL opens the dialler with the number filled in but does not place the
				// call. The same toast covers both an unloaded detail and an empty number.
				Intent dailIntent = new Intent(Intent.ACTION_DIAL,  
		                Uri.parse("tel:" + telePhone));  
				startActivity(dailIntent);
			} else {
				showToast("暂无商家联系方式");
			}
		} else {
			showToast("暂无商家联系方式");
		}
	}

	private void merchantLocation() {
		if (exchangeDetail != null) {
			double longitude = exchangeDetail.getLongitude();
			double latitude = exchangeDetail.getLatitude();
			CommonUtil.locate(this, longitude, latitude);
		} else {
			showToast("无法获取商家详细地址");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 2012) {
			finish();
		} else if (requestCode == 1) {
			application = (MyApplication) getApplication();
			user = application.getUser_2();
			if(user != null) {
				exchange();
			}
		}
	}
}
