/*
 * Opens the route screen with start and end coordinates in its intent and checks how it hands off
 * to the map app. Choosing that app while its package is absent shows an install prompt. After the
 * package is registered with the shadow package manager, the same two taps start a view intent
 * aimed at that package, carrying the destination in its data URI.
 */
package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.quavonex.zadobo.activity.MapRouteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 去商家的路线。 */
public class MapRouteTest extends AppCase {

    /** 选“高德地图”（MapDialog 的第二个按钮）。 */
    private static void chooseAmap(MapRouteActivity map) {
        map.findViewById(R.id.submit_txt).performClick();
        // The latest dialog is the map chooser that the submit tap opened, and its negative button
        // is the second choice, so these two clicks must run in this order.
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
    }

    /**
     * 商家页（它的详情来自另一个区域的调用）按自己位置与商家坐标打开路线页；地图替身查不到商家地址只提示；
     * 没装高德地图时提示安装，装了就把商家坐标交给高德导航。
     */
    @Test
    public void routeToMerchantHandsOffToNavigationApp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapRouteActivity.class)
                .putExtra("startLat", 23.0215).putExtra("startLog", 113.1214)
                .putExtra("endLat", 23.129).putExtra("endLog", 113.2665);
        MapRouteActivity map = Robolectric.buildActivity(MapRouteActivity.class, intent).setup().get();
        waitFor(() -> "抱歉，未能找到商家地图".equals(ShadowToast.getTextOfLatestToast()));

        chooseAmap(map);
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals("您尚未安装高德地图,请您安装地图后再操作", ((TextView) hint.findViewById(R.id.message)).getText().toString());
        hint.dismiss();

        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Registering the package changes only what the package manager reports, so the second
        // chooseAmap repeats exactly the taps that produced the install prompt.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        chooseAmap(map);
        Intent navi = nextStarted();
        assertEquals("com.autonavi.minimap", navi.getPackage());
        assertEquals(Intent.ACTION_VIEW, navi.getAction());
        // lat and lon come from the end extras, 23.129 and 113.2665, not from the start extras, so
        // the navigation targets the merchant rather than the user's own position.
        assertEquals("androidamap://navi?sourceApplication=执到宝&lat=23.129&lon=113.2665&dev=0", navi.getDataString());
    }
}
