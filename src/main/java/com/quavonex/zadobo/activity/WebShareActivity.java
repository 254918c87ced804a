/*
 * Records the most recently created instance in a static field. onDestroy clears the field only
 * when it still refers to this instance, so destroying an older page leaves a newer page's
 * reference intact.
 */
package com.quavonex.zadobo.activity;

import android.os.Bundle;

/**
 * 带标题的网页（商城、物流、赚钱锦囊）：extra URL 为地址，TITLE 为标题。同 WebFandomActivity；
 * 打开的实例记在 activityInstance，支付完成后由 GoToPayWareHouseDetialActivity 关掉再重开。
 */
public class WebShareActivity extends WebFandomActivity {
	public static WebShareActivity activityInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityInstance = this;
	}

	@Override
	protected void onDestroy() {
		if (activityInstance == this) {
			activityInstance = null;
		}
		super.onDestroy();
	}
}
