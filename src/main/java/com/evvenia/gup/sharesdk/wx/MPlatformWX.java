/*
 * Starts a WeChat login and turns WeChat's reply into the base class's success, cancel or error
 * callbacks. loginInner sets the action and callback types, checks that the WeChat package is
 * installed and registers the app id with the SDK. It then registers a one-shot receiver for the
 * WXCALLBACK broadcast before sending the auth request, so a reply that arrives quickly is not
 * missed. The mReceiver field is shared between successive logins, while sharing, user, result and
 * logout hooks do nothing here.
 */
package com.evvenia.gup.sharesdk.wx;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.widget.Toast;

import com.dorsara.mobile.utils.CommonTool;
import com.dorsara.thirdlogin.ztapp.R;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Login-only WeChat platform. The auth request goes through WeChat's SDK; WeChat answers to
 * WXEntryActivity, which passes the result on as the "WXCALLBACK" broadcast received here.
 */
public class MPlatformWX extends MPlatform {
    private static final String TAG = "MPlatformWX";
    private BroadcastReceiver mReceiver;

    @Override
    public void loginInner(Activity activity) {
        // 4 makes the login server call use channel "wx"; 1 makes WXEntryActivity use MAppID.
        actionType = 4;
        mCallbackType = 1;
        String appId = getMarsPlatform("MAppID");
        Log.i(TAG, "loginInner: " + appId);

        // Without the WeChat package no auth can happen, so the user is told and the caller gets a
        // cancel rather than waiting for a broadcast that never comes.
        if (!CommonTool.INSTANCE.checkAppExist("com.tencent.mm")) {
            Toast.makeText(activity, R.string.evvenia_shareplugin_string_login_notinstall_wx, Toast.LENGTH_SHORT).show();
            sendCancelMsg();
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        api.registerApp(appId);

        // CODE 0 carries {"code": ...} in JSONDATA, -1 is a cancel, anything else an error.
        final Context context = activity.getApplicationContext();
        // A receiver left from an earlier login that got no reply is dropped first, so one reply
        // is never handled by two receivers.
        if (mReceiver != null) {
            context.unregisterReceiver(mReceiver);
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // A broadcast without CODE reads as -2 and falls into the error branch.
                int code = intent.getIntExtra("CODE", -2);
                String data = intent.getStringExtra("JSONDATA");
                Log.i(TAG, "WXCALLBACK: " + code + " " + data);
                if (code == 0) {
                    sendSuccessMsg(data);
                } else if (code == -1) {
                    sendCancelMsg();
                } else if (getMarsCallback() != null) {
                    getMarsCallback().onError(actionType, data);
                }
                // Each receiver handles one reply and then removes itself from the application
                // context it was registered on.
                context.unregisterReceiver(this);
                // The field is cleared only if it still points here, so a receiver set up by a
                // later login stays in place.
                if (mReceiver == this) {
                    mReceiver = null;
                }
            }
        };
        IntentFilter filter = new IntentFilter("WXCALLBACK");
        // API 33 and up take an export flag, and RECEIVER_NOT_EXPORTED delivers only broadcasts
        // sent from within this app.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mReceiver, filter);
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The logged boolean reports only whether the request was handed to WeChat; the login
        // result arrives later through the broadcast.
        Log.i(TAG, "sendReq: " + api.sendReq(req));
    }

    @Override
    public void shareInner(Activity context, GAShareParams params, int shareType) {

    }

    @Override
    public void userInner(Object object) {

    }

    @Override
    public int getPlatformId() {
        // Used as the sort tie-breaker when sortIds are equal.
        return 1;
    }

    @Override
    public MPlatform getPlatformType() {
        // The platform serves as its own type object.
        return this;
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void logout() {

    }

    @Override
    public String getPlatformName() {
        return "MPlatformWX";
    }

    @Override
    public String getVersion() {
        // Reports the WeChat SDK's version constant, not a version of this class.
        return Build.SDK_VERSION_NAME;
    }
}
