/*
 * Three tests drive the bind-account page against the harness's test server, each reaching it
 * through the main page's account menu and the account manager's right toolbar button. One binds
 * an account registered on another phone number, which needs SMS verification to that number. One
 * uses the quick bind dialog that lists accounts registered with the device's own phone. One
 * checks how a server refusal is shown. Accounts are registered through AccountSteps before the
 * page acts on them.
 */
package com.dorsara.mobile.ui.bind;

import static com.dorsara.mobile.ui.account.AccountSteps.awaitPage;
import static com.dorsara.mobile.ui.account.AccountSteps.awaitToast;
import static com.dorsara.mobile.ui.account.AccountSteps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.dorsara.assistlib.network.ZTHttpService;
import com.dorsara.mobile.base.SafetyVerifyFragment;
import com.dorsara.mobile.ui.account.AccountManagerFragment;
import com.dorsara.mobile.ui.account.AccountSteps;
import com.dorsara.mobile.widget.UnBindAccountDialog;
import com.dorsara.testsupport.AppHarness;
import com.dorsara.thirdlogin.req.gamm.GammApplication;
import com.dorsara.thirdlogin.ztapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** Binding a passport account to the device, and the quick bind of the phone's own accounts. */
@RunWith(RobolectricTestRunner.class)
public class BindAccountFragmentTest {

    /**
     * Set per test and closed in tearDown, so no harness outlives its test.
     */
    private AppHarness h;

    @After
    public void tearDown() {
        if (h != null) {
            h.close();
        }
    }

    /** Main page → account manager → "+" → bindaccount → bind → SMS verification → the account is current. */
    @Test
    public void bindsPassportAccountAfterSmsVerification() {
        h = AppHarness.start();
        // The account is registered with 13900000081, not the device's phone, so its SMS code is
        // read for that number below.
        h.bindPhone("13800000081");
        String uid = AccountSteps.register(h, "passport81", "secret81", "13900000081");
        AccountSteps.mainAccountMenu(h, 0);
        AccountManagerFragment manager = awaitPage(h, AccountManagerFragment.class);
        click(h, manager.getView().findViewById(R.id.gammToolbarBtnRight));
        BindAccountFragment bind = awaitPage(h, BindAccountFragment.class);

        bind.getGammBindUserName().setText("passport81");
        click(h, bind.getView().findViewById(R.id.gammBindConfirmBind));
        // Only the name is filled, so the first submit ends at the empty-field toast.
        awaitToast(h, "通行证账号或密码不能为空");

        bind.getGammBindPassword().setText("secret81");
        click(h, bind.getView().findViewById(R.id.gammBindConfirmBind));
        SafetyVerifyFragment verify = awaitPage(h, SafetyVerifyFragment.class);
        h.await(() -> h.server().smsCode("13900000081") != null, 10000);
        // confirming with no code gets the server's refusal and the page stays
        click(h, verify.getView().findViewById(R.id.gammToolbarRight));
        awaitToast(h, "verification failed");
        assertTrue(!verify.getActivity().isFinishing());
        ((EditText) verify.getView().findViewById(R.id.gammSafeVerifyInput)).setText(h.server().smsCode("13900000081"));
        click(h, verify.getView().findViewById(R.id.gammToolbarRight));
        // Hands the finished verification activity's result to the bind page's activity, as
        // Android would on a device.
        h.returnResult(bind.getActivity(), h.awaitFinished(SafetyVerifyFragment.class));

        // the bound account becomes current, the pages close and the host hears of the login
        h.await(() -> uid.equals(GammApplication.getInstance().getCurrentDefaultUid()), 10000);
        // The host's login_response call must name the new uid as a JSON string field.
        h.await(() -> String.valueOf(h.dartCall("login_response").arguments).contains("\"uid\":\"" + uid + "\""), 10000);
        assertTrue(manager.getActivity().isFinishing());
    }

    /** bindaccount's quick bind: the phone's unbound accounts in the dialog, one picked, bound and made current. */
    @Test
    public void quickBindsOneOfThePhonesAccounts() {
        h = AppHarness.start();
        h.bindPhone("13800000082");
        BindAccountFragment bind = openBindAccount();
        click(h, bind.getView().findViewById(R.id.gammUnBindAccount));
        awaitToast(h, "无关联账号");

        AccountSteps.register(h, "phoneown82a", "secret82", "13800000082");
        String second = AccountSteps.register(h, "phoneown82b", "secret82", "13800000082");
        click(h, bind.getView().findViewById(R.id.gammUnBindAccount));
        h.await(() -> ShadowDialog.getLatestDialog() instanceof UnBindAccountDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.gammUnbindListView);
        assertEquals(2, list.getCount());
        // Both rows start checked, so the two clicks below uncheck both, and confirm is refused
        // with the toast for an empty choice.
        assertEquals(2, list.getCheckedItemIds().length);

        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        click(h, dialog.findViewById(R.id.gammUnbindConfirm));
        awaitToast(h, "至少选择一个账号哦~");

        // a bind the server refuses leaves the page open
        bind.quickBind("nosuch82");
        awaitToast(h, "account nosuch82 is not registered with this phone(2007)");
        // Waits until the HTTP client has no call running, then idles, so the refusal's callback
        // has run before the page's state is checked.
        h.await(() -> ZTHttpService.getHttpClient().dispatcher().runningCallsCount() == 0, 10000);
        h.idle();
        assertFalse(bind.getActivity().isFinishing());

        // Row 1 is the second registered account, as the uid wait below requires; picking it alone
        // lets confirm bind it and close the page.
        list.performItemClick(null, 1, 1);
        click(h, dialog.findViewById(R.id.gammUnbindConfirm));
        h.await(() -> bind.getActivity().isFinishing(), 10000);
        h.await(() -> second.equals(GammApplication.getInstance().getCurrentDefaultUid()), 10000);
    }

    /** The server's refusal of a wrong password reaches the user as its message and code. */
    @Test
    public void wrongPasswordShowsTheServersMessage() {
        h = AppHarness.start();
        h.bindPhone("13800000083");
        AccountSteps.register(h, "passport83", "secret83", "13900000083");
        BindAccountFragment bind = openBindAccount();
        bind.getGammBindUserName().setText("passport83");
        bind.getGammBindPassword().setText("wrong83");
        click(h, bind.getView().findViewById(R.id.gammBindConfirmBind));
        // The toast joins the server's message and its code in brackets.
        awaitToast(h, "account or password is wrong(2006)");
        assertTrue(bind.isAdded());
    }

    /**
     * Each awaitPage waits up to 10000 ms, so a page that never appears fails the test by timeout.
     */
    private BindAccountFragment openBindAccount() {
        AccountSteps.mainAccountMenu(h, 0);
        AccountManagerFragment manager = awaitPage(h, AccountManagerFragment.class);
        click(h, manager.getView().findViewById(R.id.gammToolbarBtnRight));
        return awaitPage(h, BindAccountFragment.class);
    }

}
