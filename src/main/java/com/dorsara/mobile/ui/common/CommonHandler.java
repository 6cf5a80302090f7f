/*
 * Android Handler that forwards each message to a replaceable listener and holds its Activity only
 * through a weak reference, so queued messages do not keep the Activity reachable. When no
 * listener is set, messages are dropped.
 */
package com.dorsara.mobile.ui.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class CommonHandler extends Handler {

    private final WeakReference<Activity> activityWeakReference;
    private CommonhandlerInterface listener;

    public CommonHandler(Activity context, CommonhandlerInterface listener) {
        activityWeakReference = new WeakReference<>(context);
        this.listener = listener;
    }

    /**
     * This constructor leaves the listener null, so messages are ignored until setListener is
     * called.
     */
    public CommonHandler(Activity context) {
        activityWeakReference = new WeakReference<>(context);
    }

    @Override
    public void handleMessage(Message msg) {
        if (listener != null) {
            listener.handleMessage(msg);
        }
    }

    public WeakReference<Activity> getCommonActivity() {
        return activityWeakReference;
    }

    public CommonhandlerInterface getListener() {
        return listener;
    }

    public void setListener(CommonhandlerInterface listener) {
        this.listener = listener;
    }

    public interface CommonhandlerInterface {
        void handleMessage(Message msg);
    }
}
