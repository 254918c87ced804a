/*
 * Small helpers that clear the logged-in user and open the route screen toward a map point.
 */
package com.quavonex.zadobo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quavonex.zadobo.activity.MapRouteActivity;
import com.quavonex.zadobo.app.MyApplication;

public class CommonUtil {

    /**
     * Both overloads do the same; the context is not used.
     */
    public static void clearUserData(Context context) {
        MyApplication.getInstance().setUser(null);
    }

    public static void clearUserData(){
        MyApplication.getInstance().setUser(null);
    }

    /**
     * 打开到该经纬度的路线页（MapRouteActivity 读终点 endLat、endLog）
     */
    public static void locate(Activity activity, double longitude, double latitude) {
        // Callers pass longitude first, and each value goes to its own extra key, so swapping the
        // arguments swaps the destination.
        activity.startActivity(new Intent(activity, MapRouteActivity.class)
                .putExtra("endLat", latitude)
                .putExtra("endLog", longitude));
    }
}
