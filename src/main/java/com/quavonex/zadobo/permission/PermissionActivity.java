/*
 * Requests the permissions given in the "permission" string-array extra. It then gives one pass or
 * fail result to the callback stored in Permission.mPermissionResult and closes.
 */
package com.quavonex.zadobo.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

/**
 * 申请 extra "permission" 里未授予的权限，结果交给 Permission.mPermissionResult，然后关闭。
 */
public class PermissionActivity extends Activity {
    private static final int REQUEST_PERMISSION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra("permission"), REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as from an interrupted request, counts as failure; otherwise
        // every entry must be granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        PermissionResult result = Permission.mPermissionResult;
        // The static callback is cleared before it is invoked, so one request fires it at most
        // once.
        Permission.mPermissionResult = null;
        if (result != null) {
            if (granted) {
                result.success();
            } else {
                result.fail();
            }
        }
        finish();
    }
}
