/*
 * Forwards custom push messages to the coupon detail screen while that screen is in the
 * foreground. On the JPush message-received action it rebroadcasts the message text and its extras
 * under QuanDetailNewActivity's action and keys. Otherwise the message is dropped.
 */
package com.quavonex.zadobo.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavonex.zadobo.activity.QuanDetailNewActivity;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送的自定义消息：卡券详情页在前台时转给它（如用券后的“去评论”）
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) && bundle != null
				&& QuanDetailNewActivity.isForeground) {
			Intent msgIntent = new Intent(QuanDetailNewActivity.MESSAGE_RECEIVED_ACTION);
			msgIntent.putExtra(QuanDetailNewActivity.KEY_MESSAGE, bundle.getString(JPushInterface.EXTRA_MESSAGE));
			msgIntent.putExtra(QuanDetailNewActivity.KEY_EXTRAS, bundle.getString(JPushInterface.EXTRA_EXTRA));
			context.sendBroadcast(msgIntent);
		}
	}
}
