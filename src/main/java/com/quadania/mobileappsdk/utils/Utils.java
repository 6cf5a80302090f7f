/*
 * Keeps the Application and an ordered list of live activities. init registers lifecycle callbacks
 * once; created or resumed activities move to the list's end, and destroyed ones leave it.
 * ActivityUtils reads from that end to find the top.
 */
package com.quadania.mobileappsdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.LinkedList;

/**
 * Holds the Application and the started activities (latest last) for ActivityUtils.
 */
public class Utils {

    private static Application sApp;

    /**
     * Every access here and in ActivityUtils locks on the list itself; it never holds an activity
     * twice.
     */
    static final LinkedList<Activity> ACTIVITY_LIST = new LinkedList<>();

    public static void init(Context context) {
        // An activity passed in becomes the top even on later calls, before the once-only check
        // below.
        if (context instanceof Activity) {
            setTopActivity((Activity) context);
        }
        // Later calls keep this first Application and register no second set of callbacks.
        if (sApp != null) {
            return;
        }
        sApp = (Application) context.getApplicationContext();
        sApp.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                setTopActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                setTopActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (ACTIVITY_LIST) {
                    ACTIVITY_LIST.remove(activity);
                }
            }
        });
    }

    public static Application getApp() {
        return sApp;
    }

    private static void setTopActivity(Activity activity) {
        synchronized (ACTIVITY_LIST) {
            // Remove then append keeps each activity once: resuming A with [A, B] gives [B, A].
            ACTIVITY_LIST.remove(activity);
            ACTIVITY_LIST.addLast(activity);
        }
    }
}
