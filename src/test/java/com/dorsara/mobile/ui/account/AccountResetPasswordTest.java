/*
 * Drives the password change end to end through the real pages. A bound account is set up, the
 * settings grid opens the settings page, and its reset entry opens the reset page. After
 * verification the test first submits a mismatched confirmation, then a matching one, and finally
 * asks the server which password it accepts.
 */
package com.dorsara.mobile.ui.account;

import static com.dorsara.mobile.ui.account.AccountSteps.awaitPage;
import static com.dorsara.mobile.ui.account.AccountSteps.awaitToast;
import static com.dorsara.mobile.ui.account.AccountSteps.click;
import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.dorsara.mobile.ui.MainFragment;
import com.dorsara.mobile.ui.setting.SettingFragment;
import com.dorsara.testsupport.AppHarness;
import com.dorsara.thirdlogin.ztapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Change the current account's password from the settings page (restpassword). */
@RunWith(RobolectricTestRunner.class)
public class AccountResetPasswordTest {

    /**
     * Set by the test and closed in tearDown, so no harness outlives its test.
     */
    private AppHarness h;

    @After
    public void tearDown() {
        if (h != null) {
            h.close();
        }
    }

    /** Settings → 重置密码 → pre_verify verify-type/verify-exec (the bound phone's own account) → new password → stored. */
    @Test
    public void changesThePasswordAfterVerification() {
        h = AppHarness.start();
        // 13800000131 is both the device's phone and the account's phone, so the account counts as
        // one of the bound phone's own accounts.
        AccountSteps.boundAccount(h, "13800000131", "reset131", "secret131");
        MainFragment main = awaitPage(h, MainFragment.class);
        ((GridView) main.getView().findViewById(R.id.gamm_sdk_main_menu_2_list)).performItemClick(null, 2, 2);
        SettingFragment setting = awaitPage(h, SettingFragment.class);
        click(h, setting.getView().findViewById(R.id.gamm_sdk_setting_reset_pwd));
        AccountResetPassword reset = awaitPage(h, AccountResetPassword.class);
        // Nothing is typed before step 2, so reaching it rests on the page's own verification
        // calls alone; the wait gives up after 10000 ms.
        h.await(() -> reset.getStep() == 2, 10000);

        reset.getGammResetNewPass().setText("changed131");
        // The confirmation differs from the new password by one digit, so this first submit must
        // be refused with the mismatch toast.
        reset.getGammResetNewPassConfirm().setText("changed132");
        click(h, reset.getView().findViewById(R.id.gammToolbarRight));
        awaitToast(h, "两次新密码不一致");

        reset.getGammResetNewPassConfirm().setText("changed131");
        click(h, reset.getView().findViewById(R.id.gammToolbarRight));
        awaitToast(h, "密码修改成功");
        assertEquals(3, reset.getStep());
        // the server now takes the new password, not the old one
        assertEquals(2006, AccountSteps.post(h, "/manito/account/bind",
                AppHarness.map("username", "reset131", "password", "secret131")).getCode());
        // The bind call serves only as a password check for reset131.
        assertEquals(2015, AccountSteps.post(h, "/manito/account/bind",
                AppHarness.map("username", "reset131", "password", "changed131")).getCode());
    }
}
