/*
 * Hosts TestFragment and records on GammApplication whether this launch is for QR scanning, taken
 * from a string extra that must equal INTENT_VALUE_TRUE. While alive it listens for
 * BROADCAST_ACTION_CLOSETEMPUI and finishes itself on receipt; the receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.dorsara.mobile.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dorsara.assistlib.container.RootFragment;
import com.dorsara.mobile.base.BaseActivity;
import com.dorsara.mobile.base.URLConstants;
import com.dorsara.thirdlogin.req.gamm.GammApplication;

public class TetstActivity extends BaseActivity {


    @Override
    public RootFragment rootFragment() {
        return new TestFragment();
    }

    CloseSelfReceive receiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent recycleIntent = getIntent();
        // A missing extra or any other value resets the flag to false, so a previous launch's
        // value doesn't carry over.
        if (recycleIntent.hasExtra(URLConstants.INTENT_KEY_USEDFORQRCODE) && URLConstants.INTENT_VALUE_TRUE.equals(recycleIntent.getStringExtra(URLConstants.INTENT_KEY_USEDFORQRCODE))) {
            GammApplication.getInstance().isUsedForQrcode = true;
        } else {
            GammApplication.getInstance().isUsedForQrcode = false;
        }

        receiver = new CloseSelfReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction(URLConstants.BROADCAST_ACTION_CLOSETEMPUI);
        // From API level 33 a receiver flag is required; RECEIVER_NOT_EXPORTED keeps other apps'
        // broadcasts out.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulled after unregistering, because unregistering a receiver that isn't registered
        // throws IllegalArgumentException.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public class CloseSelfReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (URLConstants.BROADCAST_ACTION_CLOSETEMPUI.equals(action)) {
                finish();
            }
        }
    }
}
