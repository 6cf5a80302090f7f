/*
 * Starts the app through AppHarness and checks the SDK's start-up. The init result must reach Dart
 * as a type 8 login_response, and the device values must be stored in shared preferences.
 * openAccountPage must open the bind-phone page on a new device and the main page once a phone is
 * bound. The last test spoils the stored signing key and expects the next server reply to fail
 * with 1068. After that the device must register again with a new id and key, and no SMS code may
 * be issued.
 */
package com.quadania.ztcommunity.plugin;

import static com.dorsara.testsupport.AppHarness.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.dorsara.assistlib.common.SharedPreferencesCompat;
import com.dorsara.mobile.ui.MainFragment;
import com.dorsara.mobile.ui.bind.BindPhoneFragment;
import com.dorsara.testsupport.AppHarness;
import com.dorsara.thirdlogin.req.gamm.base.BaseGamm;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The host registers the plugin, the SDK inits against the server, openAccountPage. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private AppHarness h;
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        if (h != null) {
            h.close();
        }
    }

    private String stored(String key) {
        // Missing keys read as "", so isEmpty means the value was never stored or was wiped.
        return SharedPreferencesCompat.get(app, key, "");
    }

    @Test
    public void initRegistersTheDeviceAndReachesDart() {
        h = AppHarness.start();

        // The first recorded login_response is the init answer; type 8 with errCode 0 means init
        // succeeded against the server.
        Map<?, ?> init = (Map<?, ?>) h.dartCall("login_response").arguments;
        assertEquals(8, init.get("type"));
        assertEquals(0, init.get("errCode"));
        // the server's device id and signing key, and the fingerprint sent with /manito/device/info
        assertFalse(stored(BaseGamm.BaseGammData.DEVICE_ID).isEmpty());
        assertFalse(stored(BaseGamm.BaseGammData.RAND_KEY).isEmpty());
        assertFalse(stored(BaseGamm.BaseGammData.DEVICE_MD5_KEY).isEmpty());
    }

    @Test
    public void openAccountPageShowsBindPhoneOnANewDeviceAndMainOnceBound() {
        h = AppHarness.start();

        // The direct reply carries no data; the page opens asynchronously, so the test waits for
        // the fragment.
        Object reply = h.call("CallFuncWithSync", map("functionName", "openAccountPage", "params", map()));
        assertEquals(map("code", 0, "data", ""), reply);
        h.await(() -> h.topFragment() instanceof BindPhoneFragment, 10000);

        h.confirmBind("13800000101");
        h.await(() -> h.topFragment() instanceof MainFragment, 10000);
        // Keeps the bound page's activity so the second openAccountPage is shown to start a new
        // activity that also shows MainFragment.
        Activity bound = h.topActivity();
        h.call("CallFuncWithSync", map("functionName", "openAccountPage", "params", map()));
        h.await(() -> h.topActivity() != bound && h.topFragment() instanceof MainFragment, 10000);
    }

    @Test
    public void aReplyWithABadSignatureWipesTheDeviceAndInitsAgain() throws Exception {
        h = AppHarness.start();
        String deviceId = stored(BaseGamm.BaseGammData.DEVICE_ID);
        h.call("CallFuncWithSync", map("functionName", "openAccountPage", "params", map()));
        h.await(() -> h.topFragment() instanceof BindPhoneFragment, 10000);
        // Replacing RAND_KEY makes the signature check on the next server reply fail.
        SharedPreferencesCompat.newBuilder(app).put(BaseGamm.BaseGammData.RAND_KEY, "not-the-key").apply();

        BindPhoneFragment page = (BindPhoneFragment) h.topFragment();
        page.getGammBindPhoneNumber().setText("13800000102");
        Thread.sleep(1000); // the SDK drops an init within its double-click interval of the start's init
        // Clicking the verification-code widget sends the SMS request whose reply meets the bad
        // key.
        page.getVerifyCodeWidget().getMView().performClick();

        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // throwing.
        h.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("(1068)"), 10000);
        // Waits for a new key written by the repeated init, not just for the bad one to be
        // cleared.
        h.await(() -> !stored(BaseGamm.BaseGammData.RAND_KEY).isEmpty()
                && !"not-the-key".equals(stored(BaseGamm.BaseGammData.RAND_KEY)), 10000);
        assertTrue(page.getActivity() == null || page.getActivity().isFinishing());
        assertNotEquals(deviceId, stored(BaseGamm.BaseGammData.DEVICE_ID));
        // The refused request must not have led the server to issue a code for this number.
        assertEquals(null, h.server().smsCode("13800000102"));
    }
}
