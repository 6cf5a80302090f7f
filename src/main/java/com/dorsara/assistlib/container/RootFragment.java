package com.dorsara.assistlib.container;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dorsara.assistlib.common.ActivityChecker;

/**
 * RootActivity 承载的页面。
 */
public class RootFragment extends Fragment {

    /**
     * 页面参数，不为 null：路由的 query（fragment 的 arguments），没有时是宿主 activity 的 extras，
     * 都没有时是空 Bundle。
     */
    public Bundle getBundle() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            return arguments;
        }
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null && intent.getExtras() != null) {
                return intent.getExtras();
            }
        }
        return new Bundle();
    }

    /**
     * 宿主 activity，未 attach 时为 null。
     */
    public RootActivity getRoot() {
        return (RootActivity) getActivity();
    }

    /**
     * 宿主 activity 仍可用（未 finishing / destroyed）时返回它，否则 null。
     */
    public RootActivity getSafeRoot() {
        Activity activity = getActivity();
        if (activity instanceof RootActivity && ActivityChecker.checkActivity(activity)) {
            return (RootActivity) activity;
        }
        return null;
    }

    /**
     * 宿主 activity 收到新的 intent 时调用，bundle 是新 intent 的 extras。
     */
    public void onNewIntent(Bundle bundle) {
    }
}
