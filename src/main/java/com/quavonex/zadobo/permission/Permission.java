/*
 * Runs a permission check through PermissionUtil and keeps the caller's callback in a static field
 * until the answer comes. On success the callback is taken out of the field and called. On failure
 * PermissionActivity opens with the denied permission names.
 */
package com.quavonex.zadobo.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class Permission {
    public static PermissionResult mPermissionResult;

    /**
     * The context must be an Activity, because the cast throws ClassCastException otherwise.
     */
    public static void checkPermisson(final Context context, String[] permission, PermissionResult mPermissionResult) {
        Permission.mPermissionResult = mPermissionResult;
        PermissionUtil.checkPermission((Activity) context, permission, new PermissionUtil.permissionInterface() {
            @Override
            public void success() {
                if (Permission.mPermissionResult != null) {
                    // Clearing the field before calling it makes a repeat success a no-op, and a
                    // new check replaces any callback still pending.
                    PermissionResult result = Permission.mPermissionResult;
                    Permission.mPermissionResult = null;
                    result.success();
                }
            }

            @Override
            public void fail(List<String> filed) {
                Intent intent = new Intent(context, PermissionActivity.class);
                intent.putExtra("permission", filed.toArray(new String[filed.size()]));
                context.startActivity(intent);
            }
        });
    }


}
