/*
 * Walks the forgot-password page through its three steps, starting from the bind-account page. It
 * then proves through the bind call that the old password is refused and the new one accepted.
 */
package com.dorsara.mobile.ui.bind;

import static com.dorsara.mobile.ui.account.AccountSteps.awaitPage;
import static com.dorsara.mobile.ui.account.AccountSteps.awaitToast;
import static com.dorsara.mobile.ui.account.AccountSteps.click;
import static org.junit.Assert.assertEquals;

import com.dorsara.mobile.ui.account.AccountManagerFragment;
import com.dorsara.mobile.ui.account.AccountSteps;
import com.dorsara.testsupport.AppHarness;
import com.dorsara.thirdlogin.ztapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Forgot password, from the bind-account page: account → SMS code to its phone → new password. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordFragmentTest {

    /**
     * Created per test and closed in tearDown.
     */
    private AppHarness h;

    @After
    public void tearDown() {
        if (h != null) {
            h.close();
        }
    }

    @Test
    public void setsANewPasswordAfterTheSmsCode() {
        h = AppHarness.start();
        h.bindPhone("13800000141");
        // The account's phone differs from the device's, so the code is read for 13900000141, the
        // account's number.
        AccountSteps.register(h, "forget141", "secret141", "13900000141");
        AccountSteps.mainAccountMenu(h, 0);
        AccountManagerFragment manager = awaitPage(h, AccountManagerFragment.class);
        click(h, manager.getView().findViewById(R.id.gammToolbarBtnRight));
        BindAccountFragment bind = awaitPage(h, BindAccountFragment.class);
        // the link is laid out invisible, its click still wired to the route
        click(h, bind.getView().findViewById(R.id.gammBindForget));
        ForgetPasswordFragment forget = awaitPage(h, ForgetPasswordFragment.class);

        forget.getGammForgetAccount().setText("forget141");
        click(h, forget.getView().findViewById(R.id.gammToolbarRight));
        // Step 2 alone is not enough; the wait also needs the SMS code to exist before it is read
        // below.
        h.await(() -> forget.getStep() == 2 && h.server().smsCode("13900000141") != null, 10000);

        // Confirming with the code field still empty must get the empty-code toast.
        click(h, forget.getView().findViewById(R.id.gammToolbarRight));
        awaitToast(h, "请输入短信验证码");

        forget.getGammForgetVerifyCode().setText(h.server().smsCode("13900000141"));
        click(h, forget.getView().findViewById(R.id.gammToolbarRight));
        h.await(() -> forget.getStep() == 3, 10000);
        forget.getGammForgetNewPass().setText("changed141");
        // Both fields match, so this submit ends in the success toast and the page's activity
        // finishing.
        forget.getGammForgetNewPassConfirm().setText("changed141");
        click(h, forget.getView().findViewById(R.id.gammToolbarRight));
        awaitToast(h, "密码修改成功");
        h.await(() -> forget.getActivity().isFinishing(), 10000);

        // The bind call serves only as a password check for forget141.
        assertEquals(2006, AccountSteps.post(h, "/manito/account/bind",
                AppHarness.map("username", "forget141", "password", "secret141")).getCode());
        assertEquals(0, AccountSteps.post(h, "/manito/account/bind",
                AppHarness.map("username", "forget141", "password", "changed141")).getCode());
    }
}
