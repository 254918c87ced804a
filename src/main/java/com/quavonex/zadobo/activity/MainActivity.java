/*
 * Hosts the app's four main screens as TabHost tabs, each started from an intent, and keeps a row
 * of radio buttons and an icon in step with the selected tab. Creation sets a translucent status
 * bar, builds the tabs and fetches the category list. Each resume either asks for runtime
 * permissions once per activity instance or, when fine location is already granted, starts the
 * shared Location held by MyApplication. The permission callback starts location when the first
 * result is a grant.
 */
package com.quavonex.zadobo.activity;

import android.Manifest;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.Toast;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.util.CategoryUtil;
import com.quavonex.zadobo.util.Location;

public class MainActivity extends TabActivity implements View.OnClickListener {

    private TabHost tabHost;
    ImageView tabIcon;
    /**
     * Set on the first request so that later resumes do not ask again while this activity instance
     * lives.
     */
    private boolean permissionRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_main);
        initView();
        // Runs once per activity creation, not on resume.
        CategoryUtil.getCategoryList(this);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runtime permissions exist from API 23; on older versions they are granted at install, so
        // location starts directly.
        if (Build.VERSION.SDK_INT >= 23) {
            // Only fine location is checked, but four permissions are requested. The request is made
            // at most once per activity instance, so a denial does not prompt again on each resume.
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
                // 权限不足
                if (permissionRequested) return;
                permissionRequested = true;
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE
                }, REQUEST_CODE_CAMERA);
            } else {
                // 位置权限已授予，直接调用startLocation方法，进行定位
                startLocation();
            }
        } else {
            startLocation();
        }

    }

    /**
     * Request code that ties the four-permission request to its result in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_CAMERA = 123;

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                // The result arrays are empty when the permission dialog is cancelled, and then
                // nothing happens.
                if (grantResults.length != 0) {
                    // Only the first result is read, and fine location is listed first, so the
                    // outcome for camera, storage and phone state has no effect here.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startLocation();
                    } else {
                        Toast.makeText(this,"用户已拒绝位置授权，请先到权限管理进行授权",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Fetches the application's Location, starts it and stores the same object back; onResume
     * calls this on every resume while fine location is granted, so start runs again each time.
     */
    private void startLocation() {
        MyApplication myApplication=MyApplication.getInstance();
        Location mLocation = myApplication.getLocation();
        mLocation.start();
        myApplication.setmLocation(mLocation);
    }






    /**
     * The order of the addTab calls gives the tab indexes 0 to 3 that onClick and setCurrentTab
     * use for the buttons one, three, four and five.
     */
    private void initView() {
        tabHost = getTabHost(); // The activity TabHost
        addTab("one", IndexActivity.class);
        addTab("three", BrandCouponActivity.class);
        addTab("four", HuoDongActivity.class);
        addTab("five", MyActivity.class);
        findViewById(R.id.one).setOnClickListener(this);
        findViewById(R.id.three).setOnClickListener(this);
        findViewById(R.id.four).setOnClickListener(this);
        findViewById(R.id.five).setOnClickListener(this);
        tabIcon = (ImageView) findViewById(R.id.yck);
    }

    /**
     * The label is used both as the tab tag and as its indicator text.
     */
    private void addTab(String labelId, Class<?> activity) {
        Intent intent = new Intent(this, activity);
        tabHost.addTab(tabHost.newTabSpec(labelId).setIndicator(labelId)
                .setContent(intent));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.one:
                setCurrentTab(0);
                break;
            case R.id.three:
                setCurrentTab(1);
                break;
            case R.id.four:
                setCurrentTab(2);
                break;
            case R.id.five:
                setCurrentTab(3);
                break;
        }
    }

    /**
     * Switches the TabHost page, then checks only the radio button at the same index and unchecks
     * the others.
     */
    private void setCurrentTab(int id) {
        tabHost.setCurrentTab(id);
        int[] rbids = new int[]{R.id.one, R.id.three, R.id.four, R.id.five};
        for (int i = 0; i < rbids.length; i++) {
            ((RadioButton) findViewById(rbids[i])).setChecked(i == id);
            // This check runs inside the loop, so the icon's final state depends only on whether
            // button three ended up checked; e.g. setCurrentTab(1) shows yck1 and any other index
            // shows yck.
            if (((RadioButton) findViewById(R.id.three)).isChecked()) {
                tabIcon.setImageDrawable(getResources().getDrawable(R.mipmap.yck1));
            } else {
                tabIcon.setImageDrawable(getResources().getDrawable(R.mipmap.yck));
            }
        }
    }

}
