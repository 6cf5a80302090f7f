/*
 * Runs the system permission request for the permissions that Permission found denied, and reports
 * the outcome through the static permissionCallback. onCreate or onNewIntent loads the
 * PermissionOptions and the denied list from the Intent and requests them.
 * onRequestPermissionsResult finishes with onGranted when all are granted. Otherwise it shows a
 * non-cancelable denied dialog whose buttons either report onDenied and finish, or open the app's
 * settings page. Returning from settings requests the same list again, so the cycle repeats until
 * the user grants everything or closes the dialog.
 */
package com.dorsara.assistlib.permissionservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public class PermissionActivity extends Activity {

    private static final int REQUEST_CODE_PERMISSION = 0x10000;
    private static final int REQUEST_CODE_SETTING = 0x10001;

    public static final String OPTION_KEY = "OPTION_KEY";//PermissionOption的key
    public static final String DENIED_PERM_KEY = "DENIED_PERM_KEY";//权限拒绝的权限列表KEY

    /**
     * Static and set by Permission.permission before this activity starts; every result is
     * delivered through it.
     */
    public static PermissionCallback permissionCallback;
    private PermissionOptions mOptions = new PermissionOptions();//PermissionOptions对象
    private ArrayList<String> mDeniedPermissions = new ArrayList<>();//拒绝的权限列表

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This window ignores touches, which go to the window behind it. The system prompt and the
        // AlertDialogs here are separate windows and still receive input.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        //将PermissionOptions携带过来
        Intent intent = getIntent();
        if (intent != null) {
            // Replaces the defaults with whatever the Intent carries; a missing extra leaves null.
            mOptions = intent.getParcelableExtra(OPTION_KEY);
            mDeniedPermissions = intent.getStringArrayListExtra(DENIED_PERM_KEY);
        }
        doPermissionRequest();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Same as onCreate, so a reused instance works on the newest request rather than the
            // old list.
            mOptions = intent.getParcelableExtra(OPTION_KEY);
            mDeniedPermissions = intent.getStringArrayListExtra(DENIED_PERM_KEY);
        }
        doPermissionRequest();
    }

    private void doPermissionRequest() {
        //查询是否需要展示权限说明，结果不影响后续的权限申请
        for (String deniedPermission : mDeniedPermissions) {
            // The answer only ends the loop; the request below happens either way.
            if (PermissionWrapper.shouldShowRequestPermissionRationale(this, deniedPermission)) {
                break;
            }
        }
        // All denied permissions go out in one request with one request code, so
        // onRequestPermissionsResult gets them back together.
        PermissionWrapper.requestPermissions(this, mDeniedPermissions.toArray(new String[mDeniedPermissions.size()]), REQUEST_CODE_PERMISSION);
    }

    /**
     * Explains why the permissions are needed; its only button requests the same permissions
     * again. Without options the activity finishes at once.
     */
    private void showRationalDialog(final String[] permissions) {
        if (mOptions == null) {
            finish();
            return;
        }

        new AlertDialog.Builder(this)
                .setMessage(mOptions.getRationalMessage())
                .setCancelable(false)
                .setPositiveButton(mOptions.getRationalBtn(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionWrapper.requestPermissions(PermissionActivity.this, permissions, REQUEST_CODE_PERMISSION);
                    }
                })
                .show();
    }

    /**
     * Non-cancelable, so the user must choose. Close reports onDenied and finishes; settings keeps
     * this activity alive until onActivityResult.
     */
    private void showDeniedDialog(final String[] permissions) {
        if (mOptions == null) {
            finish();
            return;
        }

        new AlertDialog.Builder(this)
                .setMessage(mOptions.getDeniedMessage())
                .setCancelable(false)
                .setNegativeButton(mOptions.getDeniedCloseBtn(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (permissionCallback != null) {
                            permissionCallback.onDenied(permissions);
                        }
                        finish();
                    }
                })
                .setPositiveButton(mOptions.getDeniedSettingBtn(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goSetting();
                    }
                }).show();
    }

    private void goSetting() {
        try {
            // Opens this app's detail page in system settings. If no activity handles that, it
            // falls back to the general application list, and if that fails too nothing opens.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + getPackageName());
            intent.setData(uri);
            startActivityForResult(intent, REQUEST_CODE_SETTING);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                startActivityForResult(intent, REQUEST_CODE_SETTING);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // Granted only when there is at least one result and every result is
            // PERMISSION_GRANTED. An empty array, which the system gives for an interrupted
            // request, counts as denied. Example: [GRANTED, DENIED] gives false and shows the
            // denied dialog.
            boolean granted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                granted &= grantResult == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                if (permissionCallback != null) {
                    // Passes only the permissions requested in this round, the ones that were
                    // denied, not the full list given to Permission.
                    permissionCallback.onGranted(permissions);
                }
                finish();
            } else {
                showDeniedDialog(permissions);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The settings result code is ignored; the permissions are requested again and the grant
        // result decides. Any other request code ends the activity.
        if (requestCode == REQUEST_CODE_SETTING) {
            //从设置页面返回后重新申请权限
            doPermissionRequest();
        } else {
            finish();
        }
    }
}
