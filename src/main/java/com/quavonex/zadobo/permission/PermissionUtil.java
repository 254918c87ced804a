/*
 * Checks a set of permissions without prompting the user and reports the outcome synchronously
 * through the callback.
 */
package com.quavonex.zadobo.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查一组权限：全部已授予回调 success()，否则把未授予的名字交给 fail()。
 */
public class PermissionUtil {

    public interface permissionInterface {
        void success();

        void fail(List<String> denied);
    }

    public static void checkPermission(Activity activity, String[] permissions, permissionInterface callback) {
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // An empty permissions array leaves denied empty, so success() is called.
        if (denied.isEmpty()) {
            callback.success();
        } else {
            // denied keeps the names of the ungranted permissions in their input order.
            callback.fail(denied);
        }
    }
}
