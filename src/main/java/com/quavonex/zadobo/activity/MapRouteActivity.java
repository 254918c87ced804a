/*
 * Shows a map with a start marker at the caller's given position, or the current one, and an end
 * marker at the destination. The end marker is added only after a reverse geocode of the end
 * coordinates answers, and the map then centres on it. Tapping the submit text opens a chooser
 * that hands the route to Baidu map navigation or, through a URI, to the com.autonavi.minimap app,
 * with a prompt when the chosen app is missing. onCreate binds the views before building the map,
 * and the geocoder callback does the second, asynchronous half. onResume asks for location
 * permission at most once and starts the shared Location when allowed, while the map's lifecycle
 * follows the activity's.
 */
package com.quavonex.zadobo.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.util.Location;
import com.quavonex.zadobo.view.dialog.CustomDialog1;
import com.quavonex.zadobo.view.dialog.MapDialog;

import java.io.File;

public class MapRouteActivity extends BaseActivity implements OnGetGeoCoderResultListener {


    /**
     * Filled by ButterKnife.bind in onCreate, which has to run before initView attaches the click
     * listener, or this field is still null there.
     */
    @Bind(R.id.submit_txt)
    TextView submitTxt;

    MapView mMapView = null;    // 地图视图控件
    BaiduMap mBaiduMap = null;  //百度地图
    GeoCoder mSearch = null;    //百度搜索模块，包括有反地理编码检索

    BitmapDescriptor bitmap1;// 起点覆盖物使用的图片
    BitmapDescriptor bitmap2;//商家的覆盖物
    /**
     * Both default to 0.0 when the intent lacks endLat or endLog, so the reverse geocode then asks
     * about latitude 0, longitude 0.
     */
    double endLat, endLog;//设置终点的经纬度
    LatLng startLatLng;//起点的经纬度
    LatLng endLatLog;//终点的经纬度
    int flag;
    /**
     * Despite the name, this code tags the location permission request made in onResume, and
     * onRequestPermissionsResult matches on it.
     */
    public static final int REQUEST_CODE_CAMERA = 123;//权限请求码
    /**
     * Set before the first permission request and never cleared, so it lasts as long as this
     * activity instance.
     */
    private boolean permissionRequested;
    double startLat;   //开始点纬度
    double startLng;  //开始点经度


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_route);
        ButterKnife.bind(this);
        initView();
    }

    //初始化地图信息
    private void initView() {
        mMapView = (MapView) findViewById(R.id.mapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.clear();//先清除覆盖物

        //获得开始纬度
        Location location = MyApplication.getInstance().getLocation();
        // The caller's position is the start point; without it, whatever the shared Location holds
        // right after start() returns.
        location.start();
        // The longitude extra is read under the key startLog, not startLng. If either extra is
        // missing, only that coordinate falls back to the shared Location's current value.
        startLat = getIntent().getDoubleExtra("startLat", location.getLatitude());
        startLng = getIntent().getDoubleExtra("startLog", location.getLongitude());

        bitmap1 = BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_geo);
        bitmap2 = BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_gcoding);

        // 初始化搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance();
        // Registered before reverseGeoCode below, because its answer comes back later through
        // onGetReverseGeoCodeResult on this activity.
        mSearch.setOnGetGeoCodeResultListener(MapRouteActivity.this);
        //获取intent传递过来的值
        Intent intent = getIntent();
        endLat = intent.getDoubleExtra("endLat", 0.00);//
        endLog = intent.getDoubleExtra("endLog", 0.00);//
        endLatLog = new LatLng(endLat, endLog);
        // 反Geo搜索---根据终点经纬度检索
        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                .location(endLatLog));

        //起点的经纬度
        startLatLng = new LatLng(startLat, startLng);
        //给起点添加图标
        OverlayOptions option1 = new MarkerOptions()
                .position(startLatLng)
                .icon(bitmap1);
        // The start marker is drawn at once; the end marker is added only if the geocoder answers
        // without error.
        mBaiduMap.addOverlay(option1);

        //点击提交跳转到对应的应用
        submitTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkMap();
            }
        });


    }

    //提供选择使用那个应用的对话框
    private void checkMap() {
        // The positive button launches Baidu navigation and the negative one the other app; each
        // dismisses the chooser after its launch call returns.
        MapDialog mapDialog = new MapDialog(mContext);
        mapDialog.setPositiveButton("百度地图", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {//百度地图
                tuneUpBaiMap();
                dialog.dismiss();
            }
        }).setNegativeButton("高德地图", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {//高德地图
                tuneUpGaoMap();
                dialog.dismiss();
            }
        }).show();
    }

    //调起百度地图
    private void tuneUpBaiMap() {
        // If openBaiduMapNavi throws BaiduMapAppNotSupportNaviException, it is logged and the
        // install dialog is shown.
        NaviParaOption para = new NaviParaOption().startPoint(startLatLng).endPoint(endLatLog);
        try {
            // When the package is absent, the try block ends without returning, so control reaches
            // the same install dialog as the exception path.
            if (isInstallByread("com.baidu.BaiduMap")) {
                BaiduMapNavigation.openBaiduMapNavi(para, MapRouteActivity.this);
                return;
            }
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
        }
        CustomDialog1 dialog1 = new CustomDialog1(mContext);
        dialog1.setCanceledOnTouchOutside(false);
        // The button labelled 确认 is wired as the negative button and calls
        // OpenClientUtil.getLatestBaiduMapApp; the 取消 button gets no listener.
        dialog1.setTitle("提示").setMsg("您尚未安装百度地图app或app版本过低，点击确认安装？")
                .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {//确定
                        OpenClientUtil.getLatestBaiduMapApp(MapRouteActivity.this);
                    }
                });
        dialog1.setPositiveButton("取消", null);//取消
        dialog1.show();
    }

    //调起高德地图
    private void tuneUpGaoMap() {
        if (isInstallByread("com.autonavi.minimap")) {//判断是否安装
            String uri;
            // Only the end point goes into the URI, as Java's double text; for example endLat 30.5
            // and endLog 114.3 give ...&lat=30.5&lon=114.3&dev=0.
            uri = "androidamap://navi?sourceApplication=" + "执到宝" + "&lat=" + endLat + "&lon=" + endLog + "&dev=0";
            Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(uri));
            // Restricting the intent to this package stops another app that handles the same
            // scheme from receiving it.
            intent.setPackage("com.autonavi.minimap");
            startActivity(intent);
        } else {
            CustomDialog1 dialog1 = new CustomDialog1(mContext);
            dialog1.setCanceledOnTouchOutside(false);
            dialog1.setTitle("提示")
                    .setMsg("您尚未安装高德地图,请您安装地图后再操作")
                    .setPositiveButton("确定", null);
            dialog1.show();
        }
    }

    /**
     * 根据包名检测是否安装app
     */
    private boolean isInstallByread(String packageName) {
        boolean flag;
        // Installed when the package manager knows the package.
        try {
            // Flags 0 asks for no extra details, since only whether the lookup throws matters.
            getPackageManager().getPackageInfo(packageName, 0);
            flag = true;
        } catch (PackageManager.NameNotFoundException e) {
            flag = false;
        }
        return flag;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();

        // Runs on every resume; the request is made at most once per screen, so a denial does not
        // prompt again on each resume.
        if (Build.VERSION.SDK_INT >= 23) {//大于23的一定要动态申请权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (permissionRequested) return;
                permissionRequested = true;
                // Four permissions are requested together with fine location first.
                // onRequestPermissionsResult reads only grantResults[0], so the answer for
                // location alone decides whether locating starts.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.READ_PHONE_STATE},
                        REQUEST_CODE_CAMERA);
            } else {//已经有权限
                startLocating();
            }
        } else {
            //小于23的直接有权限
            startLocating();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                // An empty grantResults array counts as a denial, and so does a denied location
                // entry, whatever the other three answers were.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocating();
                } else {
                    //用户拒绝授权时提示
                    Toast.makeText(this, "用户已拒绝位置授权，请先到权限管理进行授权", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //开启定位
    private void startLocating() {
        MyApplication instance = MyApplication.getInstance();
        Location location = instance.getLocation();
        // Starts the application's shared Location and stores the same object back. The start
        // point already read in initView is not changed by this.
        location.start();
        instance.setmLocation(location);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the geocoder made by GeoCoder.newInstance in initView. Like onResume and
        // onPause, this passes the activity's lifecycle on to mMapView.
        mSearch.destroy();
        mMapView.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // On success the end marker goes at the location the geocoder returns, not at the raw
        // endLat/endLog, and the map centres there at zoom 16. A null result or any error code
        // shows a toast and leaves only the start marker.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            //在检索到的位置添加商家覆盖物
            OverlayOptions option2 = new MarkerOptions()
                    .position(result.getLocation())
                    .icon(bitmap2);
            mBaiduMap.addOverlay(option2);

            MapStatus mMapStatus = new MapStatus.Builder()
                    .target(result.getLocation())
                    .zoom(16)
                    .build();
            //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            //改变地图状态
            mBaiduMap.setMapStatus(mMapStatusUpdate);
        } else {
            Toast.makeText(this, "抱歉，未能找到商家地图", Toast.LENGTH_LONG).show();
        }

    }
}
