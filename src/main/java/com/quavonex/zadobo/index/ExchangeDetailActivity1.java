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

/**
 * Coupon detail screen. It always requests by couponsId, whatever the type extra says.
 */
public class ExchangeDetailActivity1 extends BaseActivity implements View.OnClickListener{
	
	private MyApplication application;
	private User user;
	public static final String GOODS_ID = "goodsId";
	public static final String NAME = "name";
	public static final String TYLE = "type";
	/**
	 * Here type only controls whether the exchange button is visible. The request and response key
	 * do not depend on it.
	 */
	private int type = -1;
	
	private ExchangeDetail exchangeDetail;
	private long goodsId;
	
	private String name;
	private TextView mFaceValue, goldPrice;
	private TextView productDetailTxt;
	private TextView mCount, mWinnerCount;
	private TextView mMerchantIntro;
	private TextView mValiDate;
	private TextView mRule;
	
	private Button mPhoneBtn, mMerchantLocation;
	private LinearLayout mMerchantDetail;
	private Button mExchangeBtn;
	private ImageView mPicture;

	private ImageView mLogoImage;
	private LinearLayout loadingLayout, loadFailLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_detail1);
		application = (MyApplication) getApplication();
		user = application.getUser_2();
		Intent intent = getIntent();
		// -1 marks a missing id, and loadData then sends no request.
		goodsId = intent.getLongExtra(GOODS_ID, -1);
		name = intent.getStringExtra(NAME);
		type = intent.getIntExtra(TYLE, -1);
		// name must be read before initView, which shows it as the title. setView and loadData use
		// the views initView finds.
		initView();
		setView();
		loadData();
	}
	
	private void setView() {
		mPhoneBtn.setOnClickListener(this);
		mMerchantLocation.setOnClickListener(this);
		mMerchantDetail.setOnClickListener(this);
		mExchangeBtn.setOnClickListener(this);
	}

	private void initView() {
		
		((TextView)findViewById(R.id.title)).setText(name);
		mPicture = (ImageView) findViewById(R.id.iv_picture);
		mLogoImage = (ImageView) findViewById(R.id.iv_merchant_thumbnail);
		mFaceValue = (TextView) findViewById(R.id.tv_faceValue);
		productDetailTxt = (TextView) findViewById(R.id.productDetailTxt);
		goldPrice = (TextView) findViewById(R.id.goldPrice);
		mCount = (TextView) findViewById(R.id.tv_remainCount);
		mWinnerCount = (TextView) findViewById(R.id.tv_winner_count);
		mMerchantIntro = (TextView) findViewById(R.id.tv_merchant_introduction);
		mRule = (TextView) findViewById(R.id.tv_rule);
		mValiDate = (TextView) findViewById(R.id.tv_validate);
		
		mMerchantDetail = (LinearLayout) findViewById(R.id.ll_merchant_detail);
		mPhoneBtn = (Button) findViewById(R.id.iv_phone);
		mMerchantLocation = (Button) findViewById(R.id.btn_location);
		mExchangeBtn = (Button) findViewById(R.id.btn_exchange);
		
		// The exchange button is only shown when no type extra was passed.
		mExchangeBtn.setVisibility(type == -1 ? View.VISIBLE : View.GONE);
		
		loadingLayout = (LinearLayout) findViewById(R.id.view_loading);
		loadFailLayout = (LinearLayout) findViewById(R.id.view_load_fail);
		findViewById(R.id.refreshBtn).setOnClickListener(this);
	}
	
	private void loadData() {
		// With no id nothing is sent, so the loading view stays up.
		if (goodsId != -1) {
			HashMap<String, Object> requestMap = new HashMap<String, Object>();
			// The id is always sent as couponsId to the single coupon-detail URL.
			requestMap.put("couponsId", goodsId);
			HttpUtil.post(this, ActionURL.MY_EXCHANGE_DETAIL, requestMap, new DetailHandler());
		}
	}
	
	private class DetailHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			// Hidden once the body parses as JSON, so every status clears the loading view.
			loadingLayout.setVisibility(View.GONE);
			int status = object.optInt("status");
			String errMsg = object.optString("errMsg");
			
			JSONObject result = object.optJSONObject("result");
			// 0 is success. -1 and -2 toast errMsg. Other statuses only hide the loading view.
			switch (status) {
			case 0:
				if (result != null && result.length() > 0) {
					String key = "couponsDetail";
					// getJSONObject throws if "couponsDetail" is absent, so onSuccess ends with a
					// JSONException.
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
				Toast.makeText(ExchangeDetailActivity1.this, errMsg, Toast.LENGTH_LONG).show();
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
	
	/**
	 * Called only once exchangeDetail is non-null.
	 */
	public void putDataToView() {
		
		if (!TextUtils.isEmpty(exchangeDetail.getProductImg())) {
			FinalBitmap fb = FinalBitmap.create(mContext);
			fb.configLoadfailImage(null);
			fb.configLoadingImage(null);
			fb.display(mPicture, ActionURL.URL_IMAGE + exchangeDetail.getProductImg());
		}
		mFaceValue.setText("￥" + exchangeDetail.getFaceValue());
		mCount.setText("剩余" + exchangeDetail.getNowCount() + "份");
		// With none left, the button is disabled and relabelled as sold out.
		if (exchangeDetail.getNowCount() <= 0) {
			mExchangeBtn.setEnabled(false);
			mExchangeBtn.setText("已兑完");
		}
		mPhoneBtn.setText(exchangeDetail.getTelephone());
		
		// Exchanged count is total minus remaining, e.g. 50 total and 12 left shows 38.
		int exchangeCount = exchangeDetail.getTotalCount() - exchangeDetail.getNowCount();
		mWinnerCount.setText("已有" + exchangeCount + "人兑换");
		
		// Only the merchant name is shown here. The summary opens in a separate screen through
		// gotoMerchantIntro.
		mMerchantIntro.setText(exchangeDetail.getMerchantName());
		mMerchantLocation.setText(exchangeDetail.getAddress());
		
		mRule.setText(exchangeDetail.getRule());
		mValiDate.setText(exchangeDetail.getStartTime() + " 至 " + exchangeDetail.getEndTime());
		goldPrice.setText(exchangeDetail.getPrice() + "");
		
		productDetailTxt.setText(exchangeDetail.getProductDetail());
		
		if (!TextUtils.isEmpty(exchangeDetail.getMerchantLogo())) {
			FinalBitmap fb = FinalBitmap.create(mContext);
			fb.configLoadfailImage(null);
			fb.configLoadingImage(null);
			fb.display(mLogoImage, ActionURL.URL_IMAGE + exchangeDetail.getMerchantLogo());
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
			exchange();
			break;
		case R.id.ll_merchant_detail:
			gotoMerchantIntro();
			break;
		case R.id.btn_view_winner:
			viewWinners();
			break;
		case R.id.refreshBtn:
			// Retry shows loading and hides the failure view before resending.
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
		// user comes from onCreate and is re-read only after the login screen returns.
		if (user != null) {
			Intent intent = new Intent(mContext, ExchangeActivity.class);
			intent.putExtra("exchangeDetail", exchangeDetail);
			// Request code 0 is the exchange; code 1 is login, used by onActivityResult to resume
			// the exchange.
			startActivityForResult(intent, 0);
		} else {
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivityForResult(intent, 1);
		}
	}
	
	/**
	 * 进入商家简介
	 */
	private void gotoMerchantIntro() {
		// Before the detail loads, tapping the merchant area does nothing.
		if(exchangeDetail != null){
			Intent intent = new Intent();
			intent.setClass(this, MerchantIntroActivity.class);
			intent.putExtra("summary", exchangeDetail.getSummary());
			startActivity(intent);
		}
	}
	
	private void viewWinners() {
		// The list is the loaded item's: WinnerActivity reads its id and merchant name.
		if (exchangeDetail != null) {
			Intent intent = new Intent(this, WinnerActivity.class);
			intent.putExtra("activityId", exchangeDetail.getId());
			intent.putExtra("merchantName", exchangeDetail.getMerchantName());
			startActivity(intent);
		}
	}
	
	/**
	 * 拨打电话
	 */
	private void dialPhone() {
		// The same toast covers both an unloaded detail and an empty phone field.
		if (exchangeDetail != null) {
			String telePhone = exchangeDetail.getTelephone();
			if (!TextUtils.isEmpty(telePhone)) {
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
		// Result code 2012 from either started screen closes this one too, whatever the request
		// code.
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
