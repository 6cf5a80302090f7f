/*
 * Hosts MainFragment as its root fragment and starts RemoteService each time the activity is
 * created.
 */
package com.dorsara.mobile.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dorsara.assistlib.container.RootFragment;
import com.dorsara.mobile.base.BaseActivity;
import com.dorsara.mobile.ui.notification.RemoteService;

public class MainActivity extends BaseActivity {

    /**
     * These static fields are shared across the process; they start as an empty string and 0.
     */
    public static String currentUid = "";
    public static int gammIsLogin = 0;

    @Override
    public RootFragment rootFragment() {
        return new MainFragment();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs on every onCreate, including recreation after a configuration change. Starting
        // a service that is already running does not create a second instance.
        Intent intent = new Intent(this, RemoteService.class);
        startService(intent);
    }
}
