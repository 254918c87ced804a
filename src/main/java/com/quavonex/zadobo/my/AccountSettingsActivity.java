/*
 * Shows the logged-in user's account, name and telephone, and edits profile fields. Birthday, sex
 * and address changes are each posted straight to the edit-user-info endpoint with the user's
 * player id and one field. All three share UpdateBirthdayHandler, which on status 0 passes the
 * reply to UserUtil and redraws through setViewData. Nick, email and telephone are edited in
 * separate activities started with REQUEST, and when one of them finishes, onActivityResult
 * redraws from the application's user. The user field is reloaded from MyApplication at several
 * points, so each edit request uses whatever user the application holds at that time.
 */
package com.quavonex.zadobo.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.BaseActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.Constant;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.CommonUtil;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.util.UserUtil;
import com.quavonex.zadobo.util.http.HttpResponseHandler;
import com.quavonex.zadobo.util.http.HttpUtil;
import com.quavonex.zadobo.view.dialog.AvatorDialog;
import com.quavonex.zadobo.view.dialog.CustomDialog;
import com.quavonex.zadobo.view.dialog.LocationDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 账号设置，设置账号相信信息的界面
 *    
 */
public class AccountSettingsActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Overwritten in initData with the application's user, so the value set here is not what
	 * onCreate's later steps read.
	 */
	private User user = new User();
	private TextView tvAccount;
	private TextView tvEmail;
	private TextView tvBirthday;
	private TextView tvTelphone;
	private TextView tvName;
	private TextView tvSex;
	
	/** 修改数据界面请求码 */
	private static final int REQUEST = 100;
	/** 修改密码界面 */
	private static final int UPDATE_PASSWORD_REQUEST = 101;
	/**
	 * Last date accepted from the picker; editMonth is zero-based, as DatePicker returns it.
	 */
	private int editYear,editMonth,editDay;
	/**
	 * Today's date is captured in initView; mMonth is zero-based like Calendar.MONTH.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Chosen sex code, "0" or "1", set just before updateSexToService sends it.
	 */
	private String sex;
	private MyApplication appInstance;
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 // Keeps the soft keyboard hidden when the screen opens.
		 getWindow().setSoftInputMode(  
				  WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		 setContentView(R.layout.activity_account_settings2);
		 // initData has to run first because it sets appInstance, which setViewData reads.
		 // initView has to run before setViewData so the text views exist.
		 initData();
		 initView();
		 setViewData();
	 }
	 
	public void initData() {
		appInstance = MyApplication.getInstance();
		user = appInstance.getUser_2();
	}

	private void initView() {
		tvAccount = (TextView) findViewById(R.id.tv_account);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvTelphone = (TextView) findViewById(R.id.tv_telphone);
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		findViewById(R.id.logout).setOnClickListener(this);
		findViewById(R.id.locationLayout).setOnClickListener(this);
	}
	
	// 显示日期->选择对话框
	public void showDataSetDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("请选择生日日期");
        final DatePicker datePicker = new DatePicker(mContext);
        builder.setView(datePicker);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	try {
            		// DatePicker months run from 0 to 11, so the month is shifted up by one when
            		// the date string is built.
            		int year = datePicker.getYear();
            		int month = datePicker.getMonth() ;
            		int day = datePicker.getDayOfMonth();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date getdate =sdf.parse(year+"-"+(month+1)+"-"+day); 
					Date nowdate = new Date();
					// The parsed date is midnight of the picked day, so picking today passes and
					// only later days are rejected.
					if(getdate.getTime()<=nowdate.getTime()){
						editYear = year;
						editMonth = month;
						editDay = day;
						user = appInstance.getUser_2();
						String yearstr = editYear + "";
						// Month and day are zero-padded to two digits; for example, picker month 2
						// and day 5 become "03" and "05", giving a birthday ending in -03-05.
						String monthstr = (editMonth+1)<10 ? "0"+(editMonth+1) : (editMonth+1)+"";
						String daystr = editDay<10 ? "0"+editDay : editDay+"";
						String birthday = yearstr+"-"+monthstr+"-"+daystr;
						updateBirthday(birthday);
					}else{
						Toast.makeText(mContext, "亲，你输入的日期大于当前时间，请重新输入！", Toast.LENGTH_SHORT).show();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
            }
        });
        builder.setNegativeButton("取消",null);
        builder.show();
	}
	
	
	/**
	 * 设置界面数据
	 */
	private void setViewData() {
		// Reloads the user on every call so the screen reflects what the application holds after
		// an edit; with a null user the labels keep their current text.
		user = appInstance.getUser_2();
		if (user != null) {
			tvName.setText(user.getNick() == null ? "" : user.getNick());
			tvAccount.setText(TextUtils.isEmpty(user.getUsername()) ? "暂无" : user.getUsername());
			tvTelphone.setText(TextUtils.isEmpty(user.getTelephone()) ? "暂无" : user.getTelephone());
		}
	}

	/**
	 * 更改生日
	 * @param birthday
	 */
	public void updateBirthday(String birthday) {
		HashMap<String, String> requestMap = new HashMap<String, String>();
		// The birthday is sent trimmed in yyyy-MM-dd form, and the reply is handled the same way
		// as every other profile edit on this screen.
		requestMap.put("userInfoId", user.getPlayerId());
		requestMap.put("birthday", birthday.trim());
		HttpUtil.post(mContext, ActionURL.EDIT_USER_INFO, requestMap,
				new UpdateBirthdayHandler(), "正在修改");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_birthday:
			showDataSetDialog();
			break;
		case R.id.locationLayout:
			// The picked province and city are joined with no separator, shown in tv_address at
			// once before the server replies, and then sent as the address.
			LocationDialog.onClickLocationListener listener = new LocationDialog.onClickLocationListener() {
				@Override
				public void onClick(String province, String city) {
					((TextView)findViewById(R.id.tv_address)).setText(province + city);
					updateLocation(province + city);
				}
			};
			new LocationDialog(mContext, listener).show();
			break;
		case R.id.logout:
			new CustomDialog(mContext).setTitle("提示").setMsg("确定退出账号吗?")
					.setPositiveButton("退出", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// Errors while clearing stored data are logged and swallowed so
								// that finish still runs.
								CommonUtil.clearUserData(mContext);
							} catch (Throwable e) {
								MyLog.e(e);
							}
							finish();
						}
					}).setNegativeButton("取消", null).show();
			break;
		default:
			break;
		}
	}

	/**
	 * 修改密码
	 * @param view
	 */
	public void updatepassword(View view) {
		// Started with UPDATE_PASSWORD_REQUEST; onActivityResult decides what happens on return.
		Intent intent = new Intent(mContext,PasswordManageActivity.class);
		startActivityForResult(intent, UPDATE_PASSWORD_REQUEST);
	}
	
	/**
	 * 修改昵称
	 * @param view
	 */
	public void updateNick(View view) {
		// The nick, email and telephone screens share REQUEST, so when any of them returns,
		// whatever its result code, the same redraw follows.
		Intent intent = new Intent(mContext,NickNameActivity.class);
		startActivityForResult(intent, REQUEST);
	}
	
	/**
	 * 修改邮箱
	 * @param view
	 */
	public void updateEmail(View view) {
		Intent intent = new Intent(mContext,EmailActivity.class);
		startActivityForResult(intent, REQUEST);
	}
	
	/**
	 * 修改联系电话
	 * @param view
	 */
	public void updateTelphone(View view) {
		Intent intent = new Intent(mContext,TelphoneActivity.class);
		startActivityForResult(intent, REQUEST);
	}
	
	/**
	 * 修改生日
	 * @param view
	 */
	public void updateBirthday(View view) {
		showDataSetDialog();
	}

	/**
	 * 修改性别
	 * @param view
	 */
	public void updateSex(View view) {
		// The positive button chooses "0" and the negative button "1". A request is sent only when
		// the choice differs from the user's current sex value.
		AvatorDialog dialog = new AvatorDialog(mContext);
		dialog.setTitle("选择性别");
		dialog.setPositiveButton("男", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				if(!"0".equals(user.getSex())){
					sex = "0";
					updateSexToService();
				}
			}
		});
		
		dialog.setNegativeButton("女", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				if(!"1".equals(user.getSex())){
					sex = "1";
					updateSexToService();
				}
			}
		});
		dialog.show();
	}

	/**
	 * 退出登录
	 */
	public void quit() {
		// Unlike the logout dialog, which goes through CommonUtil.clearUserData, this path stops
		// the service, drops the user and resets the notice flags directly before closing.
		Intent sInten = new Intent("com.mzeat.msg");
		mContext.stopService(sInten);
		appInstance.setUser(null);
		Constant.NOTICE_HISTORY_CHANGE=false;
		Constant.NOTICE_USED_CHANGE=false;
		Constant.NOTICE_CHAT_CHANGE=false;
		finish();
	}
	
	/**
	 * 更改性别
	 */
	private void updateSexToService() {
		HashMap<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("userInfoId", user.getPlayerId());
		requestMap.put("sex", sex);
		HttpUtil.post(mContext, ActionURL.EDIT_USER_INFO, requestMap,
				new UpdateBirthdayHandler(), "正在修改");
	}

	/**
	 * 更改地址
	 */
	private void updateLocation(String location) {
		HashMap<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("userInfoId", user.getPlayerId());
		requestMap.put("address", location);
		HttpUtil.post(mContext, ActionURL.EDIT_USER_INFO, requestMap,
				new UpdateBirthdayHandler(), "正在修改");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any return for REQUEST triggers a redraw whatever its result code. Otherwise the branch
		// is chosen by resultCode matching UPDATE_PASSWORD_REQUEST, not by the request code.
		if (requestCode == REQUEST) {
			setViewData();
		} else if (resultCode == UPDATE_PASSWORD_REQUEST) {
			/** 修改密码成功需要重新登陆 */
			CommonUtil.clearUserData(mContext);
			finish();
		}
	}
	
	/**
	 * 修改用户信息回调
	 */
	private class UpdateBirthdayHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {
			// The status selects the message. -7 to -5 are nickname rules, 0 passes the reply to
			// UserUtil and redraws, and any unlisted value shows a generic failure toast.
			JSONObject resultObject = new JSONObject(content);
			int status = resultObject.optInt("status");
			switch (status) {
			case -7:// 用户昵称长度不能超过20个字符
				Toast.makeText(mContext,
						"昵称长度不能超过20个字符", Toast.LENGTH_LONG).show();
				break;
			case -6:// 用户昵称包含敏感词
				Toast.makeText(mContext, "昵称不能包含敏感词",
						Toast.LENGTH_LONG).show();
				break;
			case -5:// 昵称不能为空
				Toast.makeText(mContext, "昵称不能为空！", Toast.LENGTH_LONG)
						.show();
				break;

			case -3:// 用户信息不能为空，请先登录！
				Toast.makeText(mContext,
						"用户信息不能为空，请先登录！", Toast.LENGTH_LONG)
						.show();
				break;
			case -2:// 没有该用户信息！
				Toast.makeText(mContext, "没有该用户信息！",
						Toast.LENGTH_LONG).show();
				break;
			case -1:
				Toast.makeText(mContext, R.string.system_error,
						Toast.LENGTH_LONG).show();
				break;

			case 0:// 修改成功
				Toast.makeText(mContext, "修改成功",
						Toast.LENGTH_LONG).show();
				UserUtil.parseUser(content);
				setViewData();
				break;
			default:
				Toast.makeText(mContext,
						"修改失败", Toast.LENGTH_LONG).show();
				break;
			}
		}

		@Override
		public void onFailure(Throwable error) {
			// The toast is shown only when HttpUtil reports that none has been shown for this
			// error. Because the handler is shared, the same birthday text also appears when a sex
			// or address change fails.
			if(!HttpUtil.hasShowErrorToast(error)){
				Toast.makeText(mContext,"修改生日失败", Toast.LENGTH_LONG).show();
			}
		}
	}
	
}
