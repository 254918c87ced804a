/*
 * Screen for exchanging gold for one unit of a product: it shows the ExchangeDetail passed in the
 * intent and the signed-in user's gold, and confirm posts the exchange after a confirmation
 * dialog. With no user signed in, confirm opens login for a result; onActivityResult rereads the
 * user and, if one now exists, calls confirm again so the dialog appears without a second tap. A
 * status 0 reply returns RESULT_CODE_EXCHANGE_SUCCESS to the caller and closes.
 */
package com.quavonex.zadobo.index;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.BaseActivity;
import com.quavonex.zadobo.activity.LoginActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.ExchangeDetail;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.http.HttpResponseHandler;
import com.quavonex.zadobo.util.http.HttpUtil;
import com.quavonex.zadobo.view.dialog.CustomDialog;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 商品兑换
 * 
 *
 */
public class ExchangeActivity extends BaseActivity {
	public static final int REQUEST_CODE_LOGIN=2111;
	public static final int RESULT_CODE_EXCHANGE_SUCCESS=2012;
	
	public static final String EXCHANGE_DETAIL = "exchangeDetail";
	private ExchangeDetail exchangeDetail;
	private long goodsId;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange);
		user=MyApplication.getInstance().getUser_2();
		Serializable serializable = getIntent().getSerializableExtra(
				EXCHANGE_DETAIL);
		// Without an ExchangeDetail extra initView is never called, so the fields stay empty.
		if (serializable != null && serializable instanceof ExchangeDetail) {
			exchangeDetail = (ExchangeDetail) serializable;
			initView();
		}
	}

	public void initView() {
		TextView name = (TextView) findViewById(R.id.nameTxt);
		TextView faceValue = (TextView) findViewById(R.id.faceValue);
		TextView totalFaceValue = (TextView) findViewById(R.id.totalFaceValue);
		TextView goldNumber = (TextView) findViewById(R.id.goldNumber);
		TextView usablegold = (TextView) findViewById(R.id.usablegold);
		name.setText(exchangeDetail.getProductName());
		faceValue.setText("￥" + exchangeDetail.getFaceValue());
		// The total equals the face value because each exchange requests exactly one unit.
		totalFaceValue.setText("￥" + exchangeDetail.getFaceValue());
		goldNumber.setText(exchangeDetail.getPrice() + "");
		// 未登录时没有可用金币信息
		if (user != null) {
			usablegold.setText(user.getGold()+"");
		}
	}

	/********* 确定兑换 **********/
	public void confirm(View view) {
		//1.判断是否登录
		if(user==null){
			// The request code lets onActivityResult recognise the return from login and resume
			// the exchange.
			startActivityForResult(new Intent(ExchangeActivity.this, LoginActivity.class), REQUEST_CODE_LOGIN);
			return;
		}
		// The view argument is never read, which is why onActivityResult can call confirm with
		// null.
		new CustomDialog(mContext)
		.setTitle("提示")
		.setMsg("确定兑换吗?")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// goodsId, a quantity of 1 and the player id are sent; the id is read when the
				// user taps confirm, not when the screen opens.
				goodsId = exchangeDetail.getId();
				HashMap<String, Object> requestMap = new HashMap<String, Object>();
				requestMap.put("goodsId", goodsId);
				requestMap.put("num", 1);
				requestMap.put("playerId", user.getPlayerId());
				HttpUtil.post(mContext, ActionURL.EXCHANGE, requestMap, new DetailHandler());
			}
		})
		.setNegativeButton("取消", null)
		.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		user=MyApplication.getInstance().getUser_2();
		// The user is reread on every result, so a cancelled login leaves user null and no dialog
		// appears.
		if(requestCode==REQUEST_CODE_LOGIN&&user!=null){
			confirm(null);
		}
	}
	
	private class DetailHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			int status = object.optInt("status");
			String errMsg = object.optString("errMsg");
			// Status -1 and -2 show the server's errMsg; status 0 reports success, sets the result
			// and finishes; other statuses change nothing on screen.
			switch (status) {
			case -1:
			case -2:
				Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
				break;
			case 0:
				showToast("兑换成功");
				setResult(RESULT_CODE_EXCHANGE_SUCCESS);
				finish();
				break;
			}
		}

		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
		}
	}
}
