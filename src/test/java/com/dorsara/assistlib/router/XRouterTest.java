package com.dorsara.assistlib.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dorsara.assistlib.container.RootActivity;
import com.dorsara.assistlib.container.RootFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XRouterTest {

    public static class PageFragment extends RootFragment {
        int resultRequestCode;
        int resultCode;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.resultRequestCode = requestCode;
            this.resultCode = resultCode;
        }
    }

    /** Hosts PageFragment as its own root, like MainActivity. */
    public static class FromActivity extends RootActivity {
        @Override
        public RootFragment rootFragment() {
            return new PageFragment();
        }
    }

    /** Returns no root fragment, like UniversalActivity: the page comes from the route. */
    public static class HostActivity extends RootActivity {
        @Override
        public RootFragment rootFragment() {
            return null;
        }
    }

    private boolean loggedIn;
    private Uri intercepted;

    private RootFragment fromPage() {
        XRouter.init(RuntimeEnvironment.getApplication(),
                (uri, fragment) -> intercepted = uri,
                () -> loggedIn);
        return Robolectric.buildActivity(FromActivity.class).setup().get().getCurAttachedFragment();
    }

    @Test
    public void routeOpensHostActivityWithFragmentAndQuery() {
        RootFragment from = fromPage();
        String json = "{\"uid\":\"7\",\"k\":\"a=b\"}";
        String url = "gamm://safeverify?data=" + json + "&991&uid=7&991&website=https%3A%2F%2Fa.example%2Fp%3Fx%3D1";
        new XRouter.XRouterBuilder().from(from).hide().to(url).startForResult(1078);

        Intent intent = shadowOf(from.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals("com.dorsara.mobile.ui.common.UniversalActivity", intent.getComponent().getClassName());
        assertEquals("com.dorsara.mobile.base.SafetyVerifyFragment", intent.getStringExtra(XRouter.KEY_FRAGMENT));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
        assertEquals("safeverify", intercepted.getHost());

        // The host resolves the page named in the intent; here a test page stands in for it.
        Intent hostIntent = new Intent(intent).setClassName(RuntimeEnvironment.getApplication(), HostActivity.class.getName())
                .putExtra(XRouter.KEY_FRAGMENT, PageFragment.class.getName());
        RootActivity host = Robolectric.buildActivity(HostActivity.class, hostIntent).setup().get();
        RootFragment page = host.getCurAttachedFragment();
        assertTrue(page instanceof PageFragment);
        assertEquals(json, page.getBundle().getString("data"));
        assertEquals("7", page.getBundle().getString("uid"));
        assertEquals("https://a.example/p?x=1", page.getBundle().getString("website"));

        // The page's result goes back to the fragment that started the route.
        host.setSafeResult(Activity.RESULT_OK);
        host.finish();
        shadowOf(from.getActivity()).receiveResult(intent, shadowOf(host).getResultCode(), null);
        assertEquals(1078, ((PageFragment) from).resultRequestCode);
        assertEquals(Activity.RESULT_OK, ((PageFragment) from).resultCode);
    }

    @Test
    public void loginRouteOpensNoBindAccountUntilPopped() {
        RootFragment from = fromPage();
        loggedIn = false;
        new XRouter.XRouterBuilder().from(from).hide().to("gamm://setting").start();
        Intent intent = shadowOf(from.getActivity()).getNextStartedActivity();
        assertEquals("com.dorsara.mobile.ui.common.NoBindAccountFragment", intent.getStringExtra(XRouter.KEY_FRAGMENT));

        loggedIn = true;
        LoginInterceptorManager.pop(true);
        intent = shadowOf(from.getActivity()).getNextStartedActivity();
        assertEquals("com.dorsara.mobile.ui.setting.SettingFragment", intent.getStringExtra(XRouter.KEY_FRAGMENT));

        loggedIn = false;
        new XRouter.XRouterBuilder().from(from).hide().to("gamm://setting").start();
        shadowOf(from.getActivity()).getNextStartedActivity();
        LoginInterceptorManager.pop(false);
        assertNull(shadowOf(from.getActivity()).getNextStartedActivity());
    }
}
