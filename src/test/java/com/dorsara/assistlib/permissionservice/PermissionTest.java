package com.dorsara.assistlib.permissionservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private static final String PERM = Manifest.permission.CALL_PHONE;

    private final String[][] granted = new String[1][];
    private final String[][] denied = new String[1][];

    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onGranted(String... permissions) {
            granted[0] = permissions;
        }

        @Override
        public void onDenied(String... permissions) {
            denied[0] = permissions;
        }
    };

    /** Requests the permission and answers PermissionActivity's request with the given result. */
    private PermissionActivity requestAndAnswer(boolean grant) {
        Application app = RuntimeEnvironment.getApplication();
        new Permission.Builder().setContext(app).setPermissions(PERM).build().permission(callback);

        Intent started = shadowOf(app).getNextStartedActivity();
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{PERM}, request.requestedPermissions);
        if (grant) {
            shadowOf(app).grantPermissions(PERM);
        } else {
            shadowOf(app).denyPermissions(PERM);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        return activity;
    }

    @Test
    public void grantedRequestReachesOnGranted() {
        PermissionActivity activity = requestAndAnswer(true);
        assertArrayEquals(new String[]{PERM}, granted[0]);
        assertNull(denied[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedRequestReachesOnDeniedFromCloseButton() {
        PermissionActivity activity = requestAndAnswer(false);
        assertNull(granted[0]);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{PERM}, denied[0]);
        assertTrue(activity.isFinishing());
    }
}
