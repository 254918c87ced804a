/*
 * Shows one activity's voucher detail, fetched by activity id, and runs a prize wheel that draws
 * against the server. onCreate reads the user, share content and intent extras, builds views and
 * the wheel, then posts the detail request; DetailHandler fills the page from the parsed
 * VoucherBean. Pressing the rush button opens the wheel, or a login first; its centre button
 * starts the spin and drawPrize together. PrizeDrawHandler stores the counters and prizeType and
 * sets the stop place. The Handler handed to the wheel then shows the matching result dialog. A
 * 10-second runnable cancels a draw that has not answered and closes the wheel.
 */
package com.quavonex.zadobo.index;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.HttpHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.BaseActivity;
import com.quavonex.zadobo.activity.LoginActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.ShareContent;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.my.FreePieActivity;
import com.quavonex.zadobo.my.FreePieActivity1;
import com.quavonex.zadobo.util.CommonUtil;
import com.quavonex.zadobo.util.JsonUtils;
import com.quavonex.zadobo.util.ShareSDKUtil;
import com.quavonex.zadobo.util.http.HttpResponseHandler;
import com.quavonex.zadobo.util.http.HttpUtil;
import com.quavonex.zadobo.view.CircleSurfaceView;
import com.quavonex.zadobo.view.dialog.CustomDialog;
import com.quavonex.zadobo.view.dialog.PrizeDialog;

import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

/**
 * Owns the whole screen. Its fields are shared between the UI callbacks, the two HTTP handlers and
 * the Handler, which all run through this activity's callbacks and looper.
 */
public class ActivityDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra keys the caller sets. The id is read as a long in loadData, the stage as an int
	 * defaulting to 0, and the name as an optional title override.
	 */
	public static final String ACTIVITY_ID = "activityId";
	public static final String ACTIVITY_STAGE = "activityStage";
	public static final String ACTIVITY_NAME = "activityName";
	private TextView introTxt;
	private AnimationDrawable animationDrawable;

	/**
	 * 转盘相关成员变量
	 */
	private CircleSurfaceView mCircleView;
	private Button mTurnplateCenter;
	private FrameLayout mTurnplatePage;
	private FrameLayout container;
	private LinearLayout loadlayout;

	private ImageView iv_load;
	private MyApplication instance;
	private ShareContent share;
	private ImageView mMerchantThumbnai, mPicture;
	private TextView mProductName, mFaceValue, mCount, mFee, mRule, mMerchantIntro,
	mPrizeIntroduce, mValidate,mWinnerCount;
	private Button mViewWinnerBtn, mPhoneBtn, mMerchantLocation, mRushBtn, mExchangeBtn,
	my_ticket;
	/**
	 * Phase from the intent that putDataToView maps to the rush button state: 1, 2, 3 and 4 are
	 * handled, and any other value leaves the button as isOverTime set it.
	 */
	private int stage;
	private MyApplication application;
	/**
	 * Handle of the pending draw request, kept so netRunnable can cancel it on timeout.
	 */
	private HttpHandler<String> httpHandler;
	/**
	 * Null while logged out. It is reread on onRestart so that a login made in another screen
	 * shows up here when the user returns.
	 */
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voucher_detail);
		application = (MyApplication) getApplication();
		user = application.getUser_2();
		instance = MyApplication.getInstance();
		share = instance.getShare();

		// Without the extra the stage is 0, which matches none of the stage branches in
		// putDataToView.
		stage = getIntent().getIntExtra(ACTIVITY_STAGE, 0);
		name = getIntent().getStringExtra(ACTIVITY_NAME);

		initView();
		setView();
		loadData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		user = application.getUser_2();
	}

	private void initView() {
		mMerchantThumbnai = (ImageView) findViewById(R.id.iv_merchant_thumbnail);
		mPicture = (ImageView) findViewById(R.id.iv_picture);
		mProductName = (TextView) findViewById(R.id.tv_name);
		mFaceValue = (TextView) findViewById(R.id.tv_faceValue);
		mCount = (TextView) findViewById(R.id.tv_remainCount);
		mFee = (TextView) findViewById(R.id.tv_remaingold);
		introTxt = (TextView) findViewById(R.id.intro_txt);

		mWinnerCount = (TextView) findViewById(R.id.tv_winner_count);

		mMerchantIntro = (TextView) findViewById(R.id.tv_merchant_introduction);
		mRule = (TextView) findViewById(R.id.tv_rule);
		mPrizeIntroduce = (TextView) findViewById(R.id.tv_prize_introduce);
		mValidate = (TextView) findViewById(R.id.tv_validate);

		container = (FrameLayout) findViewById(R.id.fl_turnplate_container);
		mTurnplateCenter = (Button) findViewById(R.id.btn_turnplate_center);
		mTurnplatePage = (FrameLayout) findViewById(R.id.rl_shade_turnplate);
		mViewWinnerBtn = (Button) findViewById(R.id.btn_view_winner);
		mPhoneBtn = (Button) findViewById(R.id.iv_phone);
		mMerchantLocation = (Button) findViewById(R.id.btn_location);
		mRushBtn = (Button) findViewById(R.id.btn_rush);
		mExchangeBtn = (Button) findViewById(R.id.btn_exchange);
		my_ticket = (Button) findViewById(R.id.my_ticket);

		loadlayout = (LinearLayout) findViewById(R.id.view_loading);
		iv_load = (ImageView) findViewById(R.id.load_iv);
		iv_load.setImageResource(R.drawable.load_and_refresh_anim);
		animationDrawable = (AnimationDrawable) iv_load.getDrawable();
		// The loading animation runs until one of DetailHandler's callbacks hides loadlayout.
		animationDrawable.start();
	}

	private void setView() {

		mViewWinnerBtn.setOnClickListener(this);
		mPhoneBtn.setOnClickListener(this);
		mMerchantLocation.setOnClickListener(this);
		mRushBtn.setOnClickListener(this);
		mExchangeBtn.setOnClickListener(this);
		mTurnplateCenter.setOnClickListener(this);
		mTurnplatePage.setOnClickListener(this);
		my_ticket.setOnClickListener(this);

		// The wheel is a square 100 px wider than the screen, e.g. 1080 gives 1180 × 1180.
		int screenWidth = getResources().getDisplayMetrics().widthPixels + 100;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, screenWidth);
		params.leftMargin = -50;
		params.rightMargin = -50;
		// Integer math left to right pulls the square down by about a third of its width, e.g.
		// -1180 / 2 = -590, × 2 = -1180, / 3 = -393, so only the upper part shows.
		params.bottomMargin = -screenWidth / 2 * 2 / 3;
		// The wheel gets the centre button and this activity's Handler, so it can talk back to the
		// Handler that shows the result dialogs.
		mCircleView = new CircleSurfaceView(this, screenWidth, mTurnplateCenter, handler);
		container.setLayoutParams(params);
		// The container is emptied and rebuilt so the wheel sits at index 0 and the centre button
		// is added last, drawing on top of it.
		container.removeAllViews();
		container.addView(mCircleView, 0);
		container.addView(mTurnplateCenter);
		container.setOnTouchListener(new View.OnTouchListener() {

			// 拦截转盘区域的触摸事件
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}
	/**
	 * Runs once from onCreate. It sends playerId only when logged in, so a guest still gets the
	 * detail.
	 */
	private void loadData() {

		// -1 is the "no id" default; then no request is made and the loading view stays up.
		activityId = getIntent().getLongExtra(ACTIVITY_ID, -1);
		if (activityId != -1) {
			HashMap<String, Object> requestMap = new HashMap<String, Object>();
			if (user != null) {
				requestMap.put("playerId", user.getPlayerId());
			}
			requestMap.put("activityId", activityId);
			HttpUtil.post(this, ActionURL.ACTIVITY_DETAIL, requestMap, new DetailHandler());
		}
	}

	/**
	 * Callbacks arrive after the activity may have changed state; it only touches views and
	 * voucherBean.
	 */
	private class DetailHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			loadlayout.setVisibility(View.GONE);
			// optInt returns 0 when "status" is missing, so a body without it takes the success
			// branch and does nothing if "result" is absent too.
			int status = object.optInt("status");
			String errMsg = object.optString("errMsg");
			JSONObject result = object.optJSONObject("result");

			switch (status) {

			case 0:
				if (result != null && result.length() > 0){
					// getJSONObject throws JSONException if "activityDetail" is missing, and
					// onSuccess passes the exception up to HttpResponseHandler.
					JSONObject detailObject = result.getJSONObject("activityDetail");
					voucherBean = (VoucherBean) JsonUtils.toBean(detailObject, VoucherBean.class);
					if (voucherBean != null){
						putDataToView();
					}
				}
				break;
			// Both error codes show the server's errMsg; other unknown statuses are dropped
			// silently.
			case -2:
			case -1:
				Toast.makeText(ActivityDetailActivity.this, errMsg, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
			// Hides the spinner after a failure as well, so the page never stays in the loading
			// state.
			loadlayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Needs voucherBean to be non-null; only DetailHandler calls it, after that check. Image paths
	 * are relative and prefixed with ActionURL.URL_IMAGE.
	 */
	public void putDataToView() {
		if (voucherBean.getProductImg() != null) {
			// A FinalBitmap with null loading and fail images leaves the ImageView blank while
			// loading and on error.
			FinalBitmap fb = FinalBitmap.create(mContext);
			fb.configLoadfailImage(null);
			fb.configLoadingImage(null);
			fb.display(mPicture, ActionURL.URL_IMAGE + voucherBean.getProductImg());
		}
		if (voucherBean.getMerchantThumbail() != null) {
			FinalBitmap fb = FinalBitmap.create(mContext);
			fb.configLoadfailImage(null);
			fb.configLoadingImage(null);
			fb.display(mMerchantThumbnai, ActionURL.URL_IMAGE + voucherBean.getMerchantThumbail());
		}

		// A name passed in the intent wins over the server's product name.
		if(!TextUtils.isEmpty(name)) {
			mProductName.setText(name);
		} else {
			mProductName.setText(voucherBean.getProductName());
		}

		mPhoneBtn.setText(voucherBean.getMerchantPhone());
		mMerchantLocation.setText(voucherBean.getAddress());
		mWinnerCount.setText(String.valueOf(voucherBean.getWinnerCount()));

		introTxt.setText(voucherBean.getMerchantName()+":"+voucherBean.getSummary());

		mFaceValue.setText("￥"+voucherBean.getFaceValue());
		mCount.setText(String.valueOf(voucherBean.getNowCount()));
		mFee.setText(String.valueOf(voucherBean.getNowFee()));
		mRule.setText(voucherBean.getActivityIntro());
		mPrizeIntroduce.setText(voucherBean.getPrizeIntroduce());
		mValidate.setText(voucherBean.getStartTime() + " 至 " + voucherBean.getEndTime());

		// The checks below run in order, and each later one overrides this one. For example,
		// isOverTime 1 with stage 2 ends with the button enabled.
		if(voucherBean.getIsOverTime()==1) {
			mRushBtn.setEnabled(false);
		}else {
			mRushBtn.setEnabled(true);
		}

		// Stage 1 also hides the view-winners button, since the draw has not started.
		if (stage == 1) {
			mRushBtn.setEnabled(false);
			mRushBtn.setText("即将开抢");
			mRushBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_green_dark1));
			findViewById(R.id.btn_view_winner).setVisibility(View.GONE);
		}else if(stage == 2 || stage == 3){
			mRushBtn.setEnabled(true);
			mRushBtn.setText("立即去抢");
		}else if(stage== 4) {
			mRushBtn.setEnabled(false);
			mRushBtn.setText("已经结束");
			mRushBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_green_dark));
		}

		/*
		 * 数量和金币都已抢光时，按钮显示“已经抢光”并置灰
		 */
		if (voucherBean.getNowCount() <= 0 && voucherBean.getNowFee() <= 0) {
			// This sold-out check runs last, so it overrides every stage branch above. It fires
			// only when both the count and the fee are 0 or less.
			mRushBtn.setEnabled(false);
			mRushBtn.setText("已经抢光");
			mRushBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_green_dark));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_rush:
			clickDrawPrize();
			break;
		case R.id.iv_phone:
			dialPhone();
			break;
		case R.id.btn_location:
			merchantLocation();
			break;
		case R.id.my_ticket:
			myFreePie();
			break;
		case R.id.btn_view_winner:
			viewWinners();
			break;
		case R.id.rl_shade_turnplate:
			hideTurnplatePage();
			break;
		case R.id.btn_turnplate_center:
			startTurnplate();
			break;
		default:
			break;
		}
	}

	/**
	 * Login prompt. Its positive button uses request code 2, the code onActivityResult treats as
	 * "open the wheel after login".
	 */
	private void popDialog() {
		CustomDialog dialog = new CustomDialog(ActivityDetailActivity.this);
		dialog.setTitle("提示").setMsg("您还没有登录，登录之后才可以抢宝哦").setPositiveButton("登录", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(ActivityDetailActivity.this, LoginActivity.class);
				startActivityForResult(intent, 2);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	/**
	 * Needs the loaded detail, because WinnerActivity gets the merchant name from it along with
	 * the activity id.
	 */
	private void viewWinners() {
		if (voucherBean != null){
			Intent intent = new Intent(ActivityDetailActivity.this,WinnerActivity.class);
			intent.putExtra("activityId", activityId);
			intent.putExtra("merchantName", voucherBean.getMerchantName());
			startActivity(intent);
		}else {
			showToast("暂无中奖用户");
		}
	}

	private void dialPhone() {
		if (voucherBean != null) {
			String telePhone = voucherBean.getMerchantPhone();
			if (!TextUtils.isEmpty(telePhone)) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				Intent dailIntent= new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telePhone));
				startActivity(dailIntent);
			}else {
				showToast("暂无商家联系方式");
			}
		}else {
			showToast("暂无商家联系方式");
		}
	}

	private void merchantLocation() {
		if (voucherBean != null) {
			double longitude = voucherBean.getLongitude();
			double latitude = voucherBean.getLatitude();
			// Passes the coordinates in longitude, latitude order.
			CommonUtil.locate(this, longitude, latitude);
		}else {
			showToast("无法获取商家详细地址");
		}
	}

	private void myFreePie() {
		if (user != null){
			//我的免费大饼
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), FreePieActivity.class);
			startActivity(intent);

		} else {
			//to login
			Intent intent = new Intent();
			intent.setClass(ActivityDetailActivity.this, LoginActivity.class);
			// Not request code 2: coming back from this login must not open the wheel.
			startActivityForResult(intent, 3);
		}
	}

	/**
	 * A guest is sent to login with code 2, so a successful login opens the wheel on return. A
	 * logged-in user gets the wheel page at once, and the draw itself starts only when the centre
	 * button is pressed.
	 */
	private void clickDrawPrize() {
		if (user == null) {
			//to login
			Intent intent = new Intent();
			intent.setClass(ActivityDetailActivity.this, LoginActivity.class);
			startActivityForResult(intent, 2);
		} else {
			showTurnplatePage(true);
		}
	}

	/**隐藏转盘界面*/
	private void hideTurnplatePage() {
		// The page cannot be closed mid-spin; this also covers the back key and the dialogs'
		// "hide" buttons, which all come through here.
		if (mCircleView.isRunning()) {
			showToast("正在抢券中，根本停不下来哦亲...");
		} else {
			mCircleView.setVisibility(View.GONE);
			mTurnplatePage.setVisibility(View.GONE);
			mCircleView.resetCircle();
		}
	}

	/** 开始旋转*/
	private void startTurnplate() {
		// The wheel is reset and set spinning before the request goes out. It keeps turning until
		// PrizeDrawHandler gives it a stop place, or netException stops it.
		mCircleView.resetCircle();
		mCircleView.start();
		drawPrize();
	}

	/**
	 * Dialog for a gold prize. The upper button closes the wheel so the user can draw again, the
	 * lower one finishes the activity.
	 */
	protected void winGoldDialog(int goldCount) {
		PrizeDialog prizeDialog = new PrizeDialog(this, prizeType);

		prizeDialog.setUpperText("再抢一次");
		prizeDialog.setUpperButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				hideTurnplatePage();
			}
		});
		prizeDialog.setUnderButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});

		prizeDialog.setGold(String.valueOf(goldCount));
		prizeDialog.setChanceCount(String.valueOf(chanceCount));
		prizeDialog.setRemainGrapCount(String.valueOf(remainGrapCount));
		prizeDialog.setCanceledOnTouchOutside(false);
		prizeDialog.show();
	}

	protected void unwinPrizeDialog() {
		PrizeDialog prizeDialog = new PrizeDialog(this, prizeType);

		// With chances left, the upper button offers another draw while remainGrapCount is
		// positive and offers sharing once it reaches 0.
		if (chanceCount > 0) {
			if (remainGrapCount > 0) {
				prizeDialog.setUpperText("再抢一次");
				prizeDialog.setUpperButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						hideTurnplatePage();
					}
				});
			}else {
				// Shares through the stored share content, or the app's default text and URL when
				// MyApplication had none.
				prizeDialog.setUpperText("分享");
				prizeDialog.setUpperButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						hideTurnplatePage();
						// 分享
						if (share != null) {
							new ShareSDKUtil(ActivityDetailActivity.this).showShare(share.getUrl(),
									share.getContent() + share.getUrl());
						}else {
							new ShareSDKUtil(ActivityDetailActivity.this).showShare(getResources().getString(R.string.ipurl),
									"我发现一款抢免费神器【执到宝】，这里抢的都是免费！ 马上安装+http://www.app.example");
						}
					}
				});
			}
		} else {
			// With no chances left, the share call gets activityId and 1 as well. Only the label
			// depends on isShare.
			if (isShare == 1) {
				prizeDialog.setUpperText("分享");
			}else {
				prizeDialog.setUpperText("分享再抢一次");
			}

			prizeDialog.setUpperButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					hideTurnplatePage();
					// 分享
					if (share != null) {
						new ShareSDKUtil(ActivityDetailActivity.this).showShare(share.getUrl(),
								share.getContent() + share.getUrl(), activityId, 1);
					}else {
						new ShareSDKUtil(ActivityDetailActivity.this).showShare(getResources().getString(R.string.ipurl),
								"我发现一款抢免费神器【执到宝】，这里抢的都是免费！ 马上安装+http://www.app.example", activityId, 1);
					}
				}
			});
		}

		prizeDialog.setUnderButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).setUnderButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		prizeDialog.setCanceledOnTouchOutside(false);
		prizeDialog.setChanceCount(String.valueOf(chanceCount));
		prizeDialog.setRemainGrapCount(String.valueOf(remainGrapCount));
		prizeDialog.setIsShare(isShare);
		prizeDialog.show();
	}

	/**
	 * Dialog for a real prize. Its upper button shares, and its lower button closes the wheel and
	 * opens FreePieActivity1.
	 */
	protected void winPrizeDialog() {
		PrizeDialog prizeDialog = new PrizeDialog(this, prizeType);
		prizeDialog.setUpperText("分享好友一起嗨");
		prizeDialog.setUpperButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				hideTurnplatePage();
				// 分享
				if (share != null) {
					new ShareSDKUtil(ActivityDetailActivity.this).showShare(share.getUrl(),
							share.getContent() + share.getUrl());
				}else {
					new ShareSDKUtil(ActivityDetailActivity.this).showShare(getResources().getString(R.string.ipurl),
							"我发现一款抢免费神器【执到宝】，这里抢的都是免费！ 马上安装+http://www.app.example");
				}
			}
		});
		prizeDialog.setUnderButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				hideTurnplatePage();
			}
		}).setUnderButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				hideTurnplatePage();

				startActivity(new Intent(ActivityDetailActivity.this, FreePieActivity1.class));
			}
		});

		// The detail may not have loaded, so the product fields are set only when it has.
		if (voucherBean != null) {
			String imgStr = voucherBean.getProductImg();
			if (!TextUtils.isEmpty(imgStr)) {
				prizeDialog.setGoodImg(imgStr);
			}
			prizeDialog.setFaceValue("￥"+voucherBean.getFaceValue());
			prizeDialog.setGoodName(voucherBean.getProductName());
		}
		prizeDialog.setChanceCount(String.valueOf(chanceCount));
		prizeDialog.setRemainGrapCount(String.valueOf(remainGrapCount));
		prizeDialog.setCanceledOnTouchOutside(false);
		prizeDialog.show();
	}

	/**
	 * Needs a logged-in user, since it reads user.getPlayerId() without a null check. It is only
	 * reached from the centre button of the wheel page.
	 */
	public void drawPrize() {
		HashMap<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("playerId", user.getPlayerId());
		requestMap.put("activityId", String.valueOf(activityId));
		// Keeping the handle lets netRunnable cancel the request. The 10-second timeout is posted
		// as a Runnable, so the Handler runs netRunnable directly and not handleMessage.
		httpHandler = HttpUtil.post(mContext, ActionURL.PRIZE_DRAW, requestMap, new PrizeDrawHandler());
		// 超时处理
		handler.postDelayed(netRunnable, 10 * 1000);
	}

	/**
	 * Written by PrizeDrawHandler from the draw response and read by the result dialogs built
	 * later on the Handler.
	 */
	private int chanceCount;
	private int remainGrapCount, isShare;
	private int goldCount;
	private final int type = 1;

	/**
	 * Handles the draw response. Counters are applied before the status is looked at, so even an
	 * error reply updates the visible counts.
	 */
	private class PrizeDrawHandler extends HttpResponseHandler {
		@Override
		public void onSuccess(String content) throws Exception {
			// Removing the timeout first stops netRunnable from cancelling and closing a request
			// that has already answered.
			handler.removeCallbacks(netRunnable);//移除
			JSONObject object = new JSONObject(content);

			int status = object.optInt("status");
			String errMsg = object.optString("errMsg");
			JSONObject resultObject = object.optJSONObject("result");

			// The remaining count, fee and winner count on the page are refreshed from this
			// response, with missing fields read as 0.
			if (resultObject != null){
				int nowCount = resultObject.optInt("nowCount");
				int nowFee = resultObject.optInt("nowFee");
				int prizeCount = resultObject.optInt("prizeCount");
				remainGrapCount = resultObject.optInt("remainGrapCount");
				chanceCount = resultObject.optInt("chanceCount");
				isShare = resultObject.optInt("isShare");

				mCount.setText(String.valueOf(nowCount));
				mFee.setText(String.valueOf(nowFee));
				mWinnerCount.setText(String.valueOf(prizeCount));
				// Same sold-out rule as in putDataToView, applied live after each draw.
				if(nowCount <= 0 && nowFee <= 0){

					mRushBtn.setEnabled(false);
					mRushBtn.setText("已经抢光");
					mRushBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_green_dark));
				}
			}

			// Only the statuses 1, 2 and 3 set prizeType and give the wheel a stop place. The
			// Handler later turns prizeType into the win, lose or gold dialog.
			switch (status) {

			case 1:// 中奖
				prizeType = 1;
				setCircleStopPlace(prizeType);// 设置转轴的停止位置

				break;

			case 2:// 没中
				prizeType = 2;
				setCircleStopPlace(prizeType);// 设置转轴的停止位置

				break;

			case 3:// 获得金币
				goldCount = resultObject.optInt("gold");
				prizeType = 3;
				setCircleStopPlace(prizeType);// 设置转轴的停止位置

				break;
			// Any other status shows the server message, stops the wheel and disables the rush
			// button.
			default:
				showToast(errMsg);
				netException();
				break;
			}
		}

		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
			handler.removeCallbacks(netRunnable);
			Toast.makeText(mContext, "亲，目前抢宝繁忙，请稍等再试试运气！", Toast.LENGTH_LONG).show();
			netException();
		}
	}

	/**
	 * 网络出问题
	 */
	public void netException() {
		// The wheel is stopped before hideTurnplatePage because that method only hides the page
		// when isRunning() is false. The rush button stays disabled until the screen is opened
		// again.
		mCircleView.stop();
		hideTurnplatePage();
		mRushBtn.setEnabled(false);
	}

	/** 设置转轴的停止位置*/
	public void setCircleStopPlace(int prizeLabel) {
		// CirclePlaceUtil turns the prize label (1, 2 or 3) into the position the wheel should
		// stop on.
		int place = CirclePlaceUtil.getStopPosition(prizeLabel);
		mCircleView.setStopPlace(place);
	}
	// -----------------------------------------------------------
	private VoucherBean voucherBean;
	private long activityId;
	private int prizeType;

	private String name = "";
	
	/**
	 * Bound to the looper of the thread that builds the activity. It acts on prizeType, which is
	 * set by PrizeDrawHandler before the wheel is told where to stop.
	 */
	private Handler handler = new Handler(Looper.myLooper()) {

		@Override
		public void handleMessage(Message msg) {
			// prizeType 0, meaning no draw result has been recorded, shows no dialog and only
			// resets the wheel.
			switch (prizeType) {
			case 1:
				winPrizeDialog();
				break;

			case 2:
				unwinPrizeDialog();
				break;

			case 3:
				winGoldDialog(goldCount);
				goldCount = 0;
				break;
			}

			// Clearing prizeType and goldCount stops a later message from showing the same result
			// twice.
			prizeType = 0;
			if (mCircleView != null) {
				mCircleView.resetCircle();
			}
		}
	};

	/**
	 * 设置正常弹出和隐藏转盘
	 */
	private void showTurnplatePage(boolean isShow) {
		// The false branch hides only the page and leaves mCircleView's visibility as it is.
		if (isShow) {
			mTurnplatePage.setVisibility(View.VISIBLE);
			mCircleView.setVisibility(View.VISIBLE);
		} else {
			mTurnplatePage.setVisibility(View.GONE);
		}
	}

	/**
	 * 重写该方法，隐藏转盘
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the wheel page while it is on screen and is consumed even when a spin is
		// running and the page stays open.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && container.isShown()) {
			hideTurnplatePage();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On return from login, onRestart has already reread user before this callback runs.
		// Request code 3, from myFreePie, is ignored here.
		super.onActivityResult(requestCode, resultCode, data);
		// 2 is the request code of the logins started to draw. The wheel opens only if a user is
		// now present.
		if (requestCode == 2 && user != null) {
			showTurnplatePage(true);
		}
	}

	/*
	 *  处理超时的任务
	 */
	Runnable netRunnable = new Runnable() {
		@Override
		public void run() {
			// Acts only if the request has not already been cancelled. It then interrupts the
			// request, closes the wheel and shows the busy message.
			if (httpHandler != null && !httpHandler.isCancelled()) {
				httpHandler.cancel(true);// 中断异步任务
				netException();
				Toast.makeText(mContext, "亲，目前抢宝繁忙，请稍等再试试运气！", Toast.LENGTH_LONG).show();
			}
		}
	};

}
