package com.dorsara.mobile.ui.bind;

import static com.dorsara.testsupport.AppHarness.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.dorsara.assistlib.common.SharedPreferencesCompat;
import com.dorsara.mobile.base.SafetyVerifyFragment;
import com.dorsara.mobile.ui.MainFragment;
import com.dorsara.mobile.ui.account.AccountManagerFragment;
import com.dorsara.mobile.ui.common.CommonTwoTipsDialog;
import com.dorsara.testsupport.AppHarness;
import com.dorsara.thirdlogin.req.gamm.base.BaseGamm;
import com.dorsara.thirdlogin.ztapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Binding the phone, and the current account on the main page. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

    private AppHarness h;

    @After
    public void tearDown() {
        if (h != null) {
            h.close();
        }
    }

    /** First run opens bindphone; SMS code, bind-phone, passpod stored, main page. */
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

        h.confirmBind(phone);
        h.await(() -> h.topFragment() instanceof MainFragment, 10000);
        Context c = RuntimeEnvironment.getApplication();
        String sn = SharedPreferencesCompat.get(c, BaseGamm.BaseGammData.PASSPOD_SN, "");
        assertEquals(9, sn.length());
        assertTrue(sn.startsWith("3"));
        assertEquals(32, SharedPreferencesCompat.get(c, BaseGamm.BaseGammData.PASSPOD_TOKEN, "").length());
        assertEquals(phone, SharedPreferencesCompat.get(c, BaseGamm.BaseGammData.BIND_PHONE, ""));
    }

    /**
     * The background bind and the current account: the game's login is bound to the phone after its
     * verification, the main page shows that account, and once it is locked the lock dialog
     * leads to the account manager.
     */
    @Test
    public void loggedInAccountIsBoundAndShownOnMain() throws Exception {
        h = AppHarness.start();
        String phone = "13800000013";
        String uid = h.server().addAccount("player13", "secret13", phone);
        Thread.sleep(1000); // a player's login comes well after the start (the SDK drops a second call within its double-click interval)
        h.call("login_third_party", map("type", 1, "params", map("account", "player13", "password", "secret13")));
        h.await(() -> h.dartCalls().stream().anyMatch(c -> String.valueOf(c.arguments).contains(uid)), 10000);

        h.call("CallFuncWithSync", map("functionName", "openAccountPage", "params", map()));
        BindPhoneFragment page = h.confirmBind(phone);
        // Android hands the verification's result back to the bind page
        h.returnResult(page.getActivity(), h.awaitFinished(SafetyVerifyFragment.class));
        h.await(() -> h.topFragment() instanceof MainFragment, 10000);
        MainFragment main = (MainFragment) h.topFragment();
        h.await(() -> "player13".contentEquals(main.txt_mobile.getText()), 10000);

        h.server().setLocked(uid, true);
        main.loadAccountInfo();
        h.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CommonTwoTipsDialog && d.isShowing()), 10000);
        Dialog lock = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CommonTwoTipsDialog).findFirst().get();
        assertEquals("当前账号已被锁定，请先解锁或者切换其他账号",
                ((TextView) lock.findViewById(R.id.gammCommonTitle)).getText().toString());
        lock.findViewById(R.id.gammCommonConfirm).performClick();
        h.await(() -> h.topFragment() instanceof AccountManagerFragment, 10000);
    }
}

