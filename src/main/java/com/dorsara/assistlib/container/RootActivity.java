/*
 * Hosts one RootFragment in android.R.id.content. On create it keeps a page the fragment manager
 * restored, or else adds the page from fragmentBeforeAttached, which reads the class name and
 * Bundle that XRouter.launch put in the intent when rootFragment() gives null. onNewIntent
 * forwards new extras to the attached page.
 */
package com.dorsara.assistlib.container;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dorsara.assistlib.common.ZTLog;
import com.dorsara.assistlib.router.XRouter;

/**
 * 承载一个 RootFragment 的 activity。页面是 rootFragment()；它为 null 时，用 XRouter 放进 intent 的
 * fragment 类名创建页面，并把路由的 query 作为 arguments。
 */
public abstract class RootActivity extends AppCompatActivity {
    private RootFragment fragment;
    /**
     * Starts at RESULT_CANCELED, the activity's default; only setSafeResult changes it, so a
     * direct setResult call does not show here.
     */
    private int safeResult = RESULT_CANCELED;

    public abstract RootFragment rootFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager may already hold the page.
        Fragment attached = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // After recreation the restored page is reused and cached, so no duplicate is added and
        // rootFragment() is never called.
        if (attached instanceof RootFragment) {
            fragment = (RootFragment) attached;
            return;
        }
        RootFragment page = fragmentBeforeAttached();
        if (page != null) {
            // commitNow attaches the page before onCreate returns, so getCurAttachedFragment finds
            // it at once; a null page leaves the container empty.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, page)
                    .commitNow();
        }
    }

    /**
     * 要承载的页面：rootFragment()，为 null 时按 intent 中路由的 fragment 类名创建。只创建一次。
     */
    public RootFragment fragmentBeforeAttached() {
        if (fragment == null) {
            fragment = rootFragment();
            if (fragment == null) {
                fragment = routeFragment();
            }
        }
        return fragment;
    }

    private RootFragment routeFragment() {
        Intent intent = getIntent();
        String className = intent == null ? null : intent.getStringExtra(XRouter.KEY_FRAGMENT);
        if (className == null) {
            return null;
        }
        try {
            // Needs a public no-arg constructor. A missing class, a failed construction or a class
            // that is not a RootFragment throws, is logged and yields null.
            RootFragment page = (RootFragment) Class.forName(className).newInstance();
            Bundle bundle = intent.getBundleExtra(XRouter.KEY_BUNDLE);
            page.setArguments(bundle != null ? bundle : new Bundle());
            return page;
        } catch (Exception e) {
            ZTLog.e(e, "can not create fragment " + className);
            return null;
        }
    }

    /**
     * 当前承载的页面，没有时为 null。
     */
    public RootFragment getCurAttachedFragment() {
        Fragment attached = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (attached instanceof RootFragment) {
            return (RootFragment) attached;
        }
        return null;
    }

    public int getSafeResult() {
        return safeResult;
    }

    public void setSafeResult(int resultCode) {
        safeResult = resultCode;
        setResult(resultCode);
    }

    public void setSafeResult(int resultCode, Intent data) {
        safeResult = resultCode;
        setResult(resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // After this, getIntent and RootFragment.getBundle's extras fallback both use the new
        // intent, whose extras may be null.
        setIntent(intent);
        RootFragment attached = getCurAttachedFragment();
        if (attached != null) {
            attached.onNewIntent(intent.getExtras());
        }
    }
}
