/*
 * Calls the runtime permission helper the way a caller does and records each callback in order.
 * With CAMERA granted it reports success at once and starts no activity. With CAMERA and
 * READ_PHONE_STATE requested together, only the ungranted one is passed to PermissionActivity,
 * which requests it; a denial reported back gives fail and the screen finishes.
 */
package com.quavonex.zadobo;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.quavonex.zadobo.permission.Permission;
import com.quavonex.zadobo.permission.PermissionActivity;
import com.quavonex.zadobo.permission.PermissionResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** 运行时权限助手：像调用者那样调用 Permission.checkPermisson。 */
public class PermissionTest extends AppCase {

    /** 已授予的权限直接回调 success；未授予的交给权限页申请，用户拒绝则回调 fail。 */
    @Test
    public void grantedCallsSuccessDeniedGoesThroughThePermissionScreen() {
        // The ordered list shows both which callbacks ran and that each check produced exactly
        // one.
        List<String> answers = new ArrayList<>();
        PermissionResult result = new PermissionResult() {
            @Override
            public void success() {
                answers.add("success");
            }

            @Override
            public void fail() {
                answers.add("fail");
            }
        };
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Only CAMERA is granted, so READ_PHONE_STATE remains ungranted for the second check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        Permission.checkPermisson(caller, new String[]{CAMERA}, result);
        assertEquals(List.of("success"), answers);
        // A null next intent means the granted case started no activity.
        assertEquals(null, nextStarted());

        Permission.checkPermisson(caller, new String[]{CAMERA, READ_PHONE_STATE}, result);
        Intent ask = nextStarted();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        // CAMERA is already granted and is filtered out; only READ_PHONE_STATE goes in the
        // "permission" extra.
        assertArrayEquals(new String[]{READ_PHONE_STATE}, ask.getStringArrayExtra("permission"));
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        assertArrayEquals(new String[]{READ_PHONE_STATE}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // The denial is delivered by hand with request code 1, as the system would after the user
        // refuses.
        screen.onRequestPermissionsResult(1, new String[]{READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("success", "fail"), answers);
        assertTrue(screen.isFinishing());
    }
}
