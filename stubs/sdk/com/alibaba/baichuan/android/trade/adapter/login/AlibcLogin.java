// Stand-in for the Alibaba Baichuan trade SDK (not rebuilt; lets the app's code run):
// nobody is ever logged in to Taobao: isLogin answers false, there is no session, and showLogin
// answers failure through the callback (later, on the main thread).
package com.alibaba.baichuan.android.trade.adapter.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;

public class AlibcLogin {

    private static final AlibcLogin INSTANCE = new AlibcLogin();

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return false;
    }

    public Session getSession() {
        return null;
    }

    public void showLogin(Activity activity, final AlibcLoginCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(-1, "未登录");
            }
        });
    }
}
