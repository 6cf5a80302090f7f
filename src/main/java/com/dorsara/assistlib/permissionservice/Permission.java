/*
 * Checks a set of runtime permissions and routes the result to a PermissionCallback. Builder
 * validates the context and permissions and packs the denied-dialog texts into PermissionOptions.
 * permission() stores the callback in PermissionActivity's static field, then answers at once when
 * running before Android 6, when a permission is absent from the manifest, or when all are already
 * granted. Otherwise it starts PermissionActivity with the options and the still-denied list; that
 * activity asks the user and reports back through the same static callback.
 */
package com.dorsara.assistlib.permissionservice;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dorsara.assistlib.common.NoProguard;

import java.util.ArrayList;
import java.util.List;

public class Permission implements NoProguard {
    private PermissionOptions mOptions;
    private Context mApplicationContext;
    /**
     * Static, so it is shared by every instance and appended to by each constructor call.
     */
    private static List<String> mManifestPermissions = new ArrayList<>();//AndroidMainFest所申请的权限
    /**
     * Rebuilt on every permission() call and passed to PermissionActivity as the list to request.
     */
    private ArrayList<String> mDeniedPermissions = new ArrayList<>();//拒绝的权限集合

    private Permission(Context context, PermissionOptions options) {
        //必须在实例化Permission的时候把这两个数据传过来
        mOptions = options;
        // Only the application context is stored, so the instance does not hold on to a passed-in
        // Activity.
        mApplicationContext = context.getApplicationContext();
        getManifestPermissions();//获取在manifest当中填写的权限
    }

    /**
     * 获取在manifest当中填写的权限
     */
    private void getManifestPermissions() {
        PackageInfo packageInfo = null;
        try {
            // GET_PERMISSIONS fills requestedPermissions with the manifest's uses-permission
            // entries. A lookup failure is only printed and leaves the list unchanged.
            packageInfo = mApplicationContext.getPackageManager().getPackageInfo(mApplicationContext.getPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            String[] permissions = packageInfo.requestedPermissions;
            if (permissions != null) {
                for (String permission : permissions) {
                    mManifestPermissions.add(permission);
                }
            }
        }
    }

    /**
     * Stores the callback in PermissionActivity's static field before any branch, because the
     * activity gets no reference to this object; a later permission() call overwrites it.
     */
    public void permission(PermissionCallback callback) {
        //实现将callback回调到PermissionActivity当中
        PermissionActivity.permissionCallback = callback;
        int version = Build.VERSION.SDK_INT;
        // Below Android 6 permissions are granted at install time, so onGranted is called with no
        // arguments.
        if (version < Build.VERSION_CODES.M) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        mDeniedPermissions.clear();
        boolean hasPermissionsInMainFest = true;
        String[] permissions = mOptions.getPermissions();
        // Permissions are checked in order, and the loop stops at the first one missing from the
        // manifest. Example: requesting CAMERA and RECORD_AUDIO when the manifest lists only
        // CAMERA stops at RECORD_AUDIO and calls onDenied with both names.
        for (String permission : permissions) {
            if (!mManifestPermissions.contains(permission)) {
                hasPermissionsInMainFest = false;
                break;
            }
            //这里需要区分checkSelfPermission的方法
            int result = PermissionWrapper.checkSelfPermission(mApplicationContext, permission);
            // Only PERMISSION_DENIED counts as not granted here.
            if (result == PackageManager.PERMISSION_DENIED) {
                //检查没有被授权的权限
                mDeniedPermissions.add(permission);
            }
        }
        if (!hasPermissionsInMainFest) {
            if (callback != null) {
                // Reports the full requested array, not only the permissions missing from the
                // manifest.
                callback.onDenied(permissions);
            }
            return;
        }
        if (!mDeniedPermissions.isEmpty()) {
            Intent intent = new Intent(mApplicationContext, PermissionActivity.class);
            intent.putExtra(PermissionActivity.OPTION_KEY, mOptions); //参数设置
            intent.putStringArrayListExtra(PermissionActivity.DENIED_PERM_KEY, mDeniedPermissions);//被拒绝的权限列表
            // Required because the activity is started from the application context rather than
            // from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mApplicationContext.startActivity(intent);
        } else {
            if (callback != null) {
                // Reached when every requested permission is declared and already granted; no
                // activity is started.
                callback.onGranted(permissions);
            }
        }
    }


    /**
     * Collects the context, permission list and denied-dialog texts. The texts start with the DEF_
     * defaults and can be overridden one by one.
     */
    public static class Builder {

        private static final String DEF_RATIONAL_MESSAGE = "此功能需要您授权，否则将不能正常使用";
        private static final String DEF_RATIONAL_BTN_TEXT = "我知道了";

        private static final String DEF_DENIED_MESSAGE = "您拒绝权限申请，此功能将不能正常使用，您可以去设置页面重新授权。";
        private static final String DEF_DENIED_SETTINGS_BTN_TEXT = "设置权限";
        private static final String DEF_DENIED_CLOSE_BTN_TEXT = "关闭";

        private Context mContext;
        private String mDeniedMessage = DEF_DENIED_MESSAGE;
        private String mDeniedCloseBtn = DEF_DENIED_CLOSE_BTN_TEXT;
        private String mDeniedSettingBtn = DEF_DENIED_SETTINGS_BTN_TEXT;
        private String[] mPermissions;

        public Builder setContext(Context mContext) {
            this.mContext = mContext;
            return this;
        }

        public Builder setDeniedMessage(String mDeniedMessage) {
            this.mDeniedMessage = mDeniedMessage;
            return this;
        }

        public Builder setDeniedCloseBtn(String mDeniedCloseBtn) {
            this.mDeniedCloseBtn = mDeniedCloseBtn;
            return this;
        }

        public Builder setDeniedSettingBtn(String mDeniedSettingBtn) {
            this.mDeniedSettingBtn = mDeniedSettingBtn;
            return this;
        }

        /**
         * An array passed directly is stored by reference, so later changes to it show up in the
         * options.
         */
        public Builder setPermissions(String... mPermissions) {
            this.mPermissions = mPermissions;
            return this;
        }

        /**
         * Throws IllegalArgumentException when no context was set or when the permission list is
         * null or empty.
         */
        public Permission build() {
            if (mContext == null) {
                throw new IllegalArgumentException("没有传入上下文");
            }
            if (mPermissions == null || mPermissions.length == 0) {
                throw new IllegalArgumentException("权限为空");
            }
            // The rational message and button are not set here, so they stay null in the options.
            PermissionOptions options = new PermissionOptions();
            options.setDeniedCloseBtn(mDeniedCloseBtn);
            options.setDeniedMessage(mDeniedMessage);
            options.setDeniedSettingBtn(mDeniedSettingBtn);
            options.setPermissions(mPermissions);
            return new Permission(mContext, options);
        }
    }
}
