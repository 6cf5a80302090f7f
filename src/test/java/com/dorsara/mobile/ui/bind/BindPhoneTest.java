package com.dorsara.mobile.ui.bind;

import static com.dorsara.testsupport.AppHarness.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorsara.assistlib.common.SharedPreferencesCompat;
import com.dorsara.mobile.ui.MainFragment;
import com.dorsara.testsupport.AppHarness;
import com.dorsara.thirdlogin.req.gamm.base.BaseGamm;
import com.dorsara.thirdlogin.ztapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

    private AppHarness h;

    @After
    public void tearDown() {
        if (h != null) {
            h.close();
        }
    }

    /** Job 3: first run opens bindphone; SMS code, bind-phone, passpod stored, main page. */
    @Test
    public void bindingThePhoneStoresThePasspodAndOpensMain() {
        h = AppHarness.start();
        String phone = "13800000003";
        h.call("CallFuncWithSync", map("functionName", "openAccountPage", "params", map()));
        h.await(() -> h.topFragment() instanceof BindPhoneFragment, 10000);
        BindPhoneFragment page = (BindPhoneFragment) h.topFragment();

        // a harmless mistake: confirm with no code
        page.getGammBindPhoneNumber().setText(phone);
        page.getView().findViewById(R.id.gammBindPhoneConfirm).performClick();
        h.idle();
        assertEquals("手机号码，或验证码不能为空", ShadowToast.getTextOfLatestToast());

        page.getVerifyCodeWidget().getMView().performClick();
        h.await(() -> h.server().smsCode(phone) != null, 10000);
        page.getGammBindPhoneVerifyCode().setText(h.server().smsCode(phone));
        page.getView().findViewById(R.id.gammBindPhoneConfirm).performClick();
        h.await(() -> h.topFragment() instanceof MainFragment, 10000);

        Context c = RuntimeEnvironment.getApplication();
        String sn = SharedPreferencesCompat.get(c, BaseGamm.BaseGammData.PASSPOD_SN, "");
        assertEquals(9, sn.length());
        assertTrue(sn.startsWith("3"));
        assertEquals(32, SharedPreferencesCompat.get(c, BaseGamm.BaseGammData.PASSPOD_TOKEN, "").length());
        assertEquals(phone, SharedPreferencesCompat.get(c, BaseGamm.BaseGammData.BIND_PHONE, ""));
    }
}
