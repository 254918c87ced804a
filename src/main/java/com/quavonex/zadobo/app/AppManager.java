/*
 * Process-wide registry of live activities, created on the first getAppManager call. BaseActivity
 * adds itself on create and removes itself on destroy. AppExit finishes every registered screen,
 * plus the calling activity's parent if it has one, then kills the process.
 */
package com.quavonex.zadobo.app;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面栈管理：BaseActivity 创建时加入、销毁时移除；AppExit 关闭全部界面并结束进程
 */
public class AppManager {

	private static AppManager instance;
	private final List<Activity> activityStack = new ArrayList<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 退出应用程序：结束所有界面（含 TabActivity 宿主），再结束进程
	 */
	public void AppExit(Context context) {
		// Iterates over a copy so that removals from the live list during the loop cannot break
		// the iteration.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
		if (context instanceof Activity && ((Activity) context).getParent() != null) {
			((Activity) context).getParent().finish();
		}
		Process.killProcess(Process.myPid());
	}
}
