package com.quavonex.zadobo.util;

import android.content.Context;

import com.quavonex.zadobo.app.MyApplication;

public class CommonUtil {

    /**
     * The context is not used. Both overloads only clear the user held by MyApplication.
     */
    public static void clearUserData(Context context) {
        MyApplication.getInstance().setUser(null);
    }

    public static void clearUserData(){
        MyApplication.getInstance().setUser(null);
    }
}
