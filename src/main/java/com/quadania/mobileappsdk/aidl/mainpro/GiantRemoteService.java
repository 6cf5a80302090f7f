package com.quadania.mobileappsdk.aidl.mainpro;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The SDK's service, started at init so that the SDK process keeps running while the game is in
 * the background. It serves no calls.
 */
public class GiantRemoteService extends Service {

    private final IBinder binder = new Binder();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
