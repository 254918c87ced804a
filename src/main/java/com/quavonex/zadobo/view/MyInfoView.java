/*
 * Inflates the personal info layout into this LinearLayout, sends clicks on its entries to
 * activities or to the UserHead avatar chooser, and fills the nickname, gold and wallet text from
 * the application's current user. updateData reads that user from MyApplication. loadUserInfo
 * posts the user's playerId to the server, and on status 0 RefreshUserHandler stores the parsed
 * user in the application and calls updateData again. setUserHead must run before updateData or an
 * avatar click, and updateData must have found a user before loadUserInfo, because those paths use
 * mUserHead, mUser and mAppInstance without null checks.
 */
package com.quavonex.zadobo.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.activity.AccountSettingsActivity;
import com.quavonex.zadobo.my.FavoriteActivity;
import com.quavonex.zadobo.my.FreePieActivity1;
import com.quavonex.zadobo.my.GoldActivity;
import com.quavonex.zadobo.my.MyExchangeActivity;
import com.quavonex.zadobo.shop.ShoppingActivity;
import com.quavonex.zadobo.util.UserHead;
import com.quavonex.zadobo.util.UserUtil;
import com.quavonex.zadobo.util.http.HttpResponseHandler;
import com.quavonex.zadobo.util.http.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class MyInfoView extends LinearLayout implements View.OnClickListener {
	
	/**
	 * Supplied through setUserHead; used for avatar loading in updateData and for the avatar
	 * click.
	 */
	UserHead mUserHead;
	private MyApplication mAppInstance;
	View mLayout;
	private Button moreBtn, mEditBtn;
	private Button mBtnOrder, mBtnPocket;
	private ImageButton vipBtn;
	private TextView mNicknameTxt, mGoldTxt, mWalletTxt;
	private BitmapUtils mBitmapUtils;
	private User mUser;
	private ImageView mAvatar, qiangBaoImage, consumeImage, shopImage, shareImage;
	
	private Context context;
	private View layout;
	
	public MyInfoView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	public MyInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	private void initView() {
		// With this as the root, the layout's children attach to this view and the returned root
		// is this view itself.
		layout = LayoutInflater.from(context).inflate(R.layout.fragment_my_info, this);
		
		
		layout.findViewById(R.id.myFreePie).setOnClickListener(this);
		layout.findViewById(R.id.goldLayout).setOnClickListener(this);
		layout.findViewById(R.id.goToMyExchange).setOnClickListener(this);
		layout.findViewById(R.id.shopping).setOnClickListener(this);
		layout.findViewById(R.id.goToMyCollection).setOnClickListener(this);
		layout.findViewById(R.id.btn_edit).setOnClickListener(this);
		
		mAvatar = (ImageView)layout.findViewById(R.id.img_user);
		mAvatar.setOnClickListener(this);
		mNicknameTxt = (TextView)layout.findViewById(R.id.usernameTxt);
		mGoldTxt = (TextView)layout.findViewById(R.id.goldTxt);
		mWalletTxt = (TextView)layout.findViewById(R.id.walletTxt);
	}
	
	public void setUserHead(UserHead userHead) {
		mUserHead = userHead;
	}
	
	public ImageView getAvatar(){
		return mAvatar;
	}
	
	@Override
	public void onClick(View v) {
		// Each listed id starts an activity from the stored context; any other id does nothing.
		switch(v.getId()) {
		case R.id.img_user:
			// Passes the inflated root to UserHead; throws if setUserHead has not been called.
			mUserHead.imageChooseItem(layout);
			break;
		case R.id.myFreePie:
			context.startActivity(new Intent(context, FreePieActivity1.class));
			break;
		case R.id.goldLayout:
			context.startActivity(new Intent(context, GoldActivity.class));
			break;
		case R.id.goToMyExchange:
			context.startActivity(new Intent(context, MyExchangeActivity.class));
			break;
		case R.id.shopping:
			context.startActivity(new Intent(context, ShoppingActivity.class));
			break;
		case R.id.btn_edit:
			context.startActivity(new Intent(context, AccountSettingsActivity.class));
			break;
		case R.id.goToMyCollection:
			context.startActivity(new Intent(context, FavoriteActivity.class));
			break;
		}
	}
	
	public void updateData() {
		// The application and user are read again on every call, so a refreshed user stored by
		// RefreshUserHandler shows up here.
		mAppInstance = MyApplication.getInstance();
		mUser = mAppInstance.getUser_2();
		// With no current user, the views keep whatever they showed before.
		if (mUser != null) {
			// The user's avatar path is appended to the base ActionURL.URL.
			mUserHead.setAvatar(ActionURL.URL + mUser.getAvatarUrl());
			// A null nickname is replaced by a fixed fallback string.
			mNicknameTxt.setText(mUser.getNick() == null ? "霸王券用户" : mUser.getNick()); 
			// Concatenating with an empty string turns the count into text for setText.
			mGoldTxt.setText(mUser.getGold() + "");
			mWalletTxt.setText(mUser.getCouponsCount() + "");
		}
	}
	
	public void loadUserInfo() {
		HashMap<String, String> map = new HashMap<String, String>();
		// mUser is the one found by the last updateData or refresh; a null user here throws.
		map.put("playerId", mUser.getPlayerId());
		HttpUtil.post(context, ActionURL.UPDATE_USER_INFO, map, new RefreshUserHandler());
	}
	
	private class RefreshUserHandler extends HttpResponseHandler {
		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			// optInt yields 0 when "status" is absent, so such a reply takes the success branch;
			// other statuses are ignored.
			int status = object.optInt("status");
			switch(status) {
			case 0:
				mUser = UserUtil.parseUser(content);
				if (mUser != null) {
					// mAppInstance was set by an earlier updateData; a null parse keeps the old
					// application user, which updateData then shows again.
					mAppInstance.setUser(mUser);
				}
				updateData();
				break;
			}
		}
	}

}
