/*
 * Robolectric tests of the identity (authinfo) pages for an account bound to the device.
 * AccountSteps creates the bound account and opens either the account manager or the auth page
 * from the main menu. Each test first enters a bad value and waits for its refusal toast, then
 * enters a good one and confirms. The SafetyVerifyFragment step that follows must finish, and the
 * harness returns its result to the auth page's activity before the success toast is awaited. The
 * stored value is then read back from the test server's /manito/account/info.
 */
package com.dorsara.mobile.ui.account;

import static com.dorsara.mobile.ui.account.AccountSteps.awaitPage;
import static com.dorsara.mobile.ui.account.AccountSteps.awaitToast;
import static com.dorsara.mobile.ui.account.AccountSteps.click;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsara.mobile.base.SafetyVerifyFragment;
import com.dorsara.testsupport.AppHarness;
import com.dorsara.thirdlogin.ztapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Identity details (authinfo) for a bound account, e-mail tab, with its verification step. */
@RunWith(RobolectricTestRunner.class)
public class AccountAuthFragmentTest {

    private AppHarness h;

    @After
    public void tearDown() {
        if (h != null) {
            h.close();
        }
    }

    /** Account manager → the account's "认证" → authinfo → e-mail tab → code → confirm → safeverify → e-mail stored. */
    @Test
    public void verifiesAnEmailForTheAccount() {
        h = AppHarness.start();
        String uid = AccountSteps.boundAccount(h, "13800000121", "auth121", "secret121");
        AccountSteps.mainAccountMenu(h, 0);
        AccountManagerFragment manager = awaitPage(h, AccountManagerFragment.class);
        // The test waits until the manager's list has loaded two entries, so that row 1 and its
        // auth button are laid out before the tap.
        h.await(() -> manager.getAccountList() != null && manager.getAccountList().size() == 2, 10000);
        click(h, AccountSteps.row(manager.getGammAccountListRecycleView(), 1).itemView.findViewById(R.id.gamm_sdk_account_list_Auth));
        AccountAuthFragment auth = awaitPage(h, AccountAuthFragment.class);
        // The auth page keeps the account it was opened for in a companion field; its uid must be
        // the account bound above.
        assertEquals(uid, AccountAuthFragment.Companion.getAccount().uid);

        auth.getMViewPager().setCurrentItem(1);
        // Idling lets the pager build the e-mail tab's fragment before its getter is read.
        h.idle();
        AccountEmailAuthFragment emailTab = auth.getMEmailAuthFragment();
        View form = emailTab.getView();
        emailTab.getGammAuthEmail().setText("auth121.mail.example");
        click(h, form.findViewById(R.id.gammAuthConfirm));
        // An address without an @ is refused with a toast, before any code request.
        awaitToast(h, "非法邮箱号码");

        emailTab.getGammAuthEmail().setText("auth121@mail.example");
        click(h, emailTab.getVerifyCodeWidget().getMView());
        // The verification code is only readable once the test server has recorded one for this
        // address, so the test polls for up to 10 s.
        h.await(() -> h.server().emailCode("auth121@mail.example") != null, 10000);
        ((EditText) form.findViewById(R.id.gammAuthCode)).setText(h.server().emailCode("auth121@mail.example"));
        click(h, form.findViewById(R.id.gammAuthConfirm));

        // awaitFinished waits for the safety-verify activity to finish. Handing its result back to
        // the auth activity comes before the success toast is awaited.
        h.returnResult(auth.getActivity(), h.awaitFinished(SafetyVerifyFragment.class));
        awaitToast(h, "邮箱验证成功");
        Map<String, Object> info = AccountSteps.post(h, "/manito/account/info", AppHarness.map("uid", uid)).getData().get(0);
        // The server's account info, not the page, proves that the e-mail was saved.
        assertEquals("auth121@mail.example", info.get("email"));
    }


    /** From the main page's menu: the phone tab shows the bound phone as done; the real-name tab checks the ID number, then verifies it. */
    @Test
    public void realNameTabChecksTheIdNumber() {
        h = AppHarness.start();
        String uid = AccountSteps.boundAccount(h, "13800000122", "auth122", "secret122");
        // Menu index 1 opens the auth page directly, while index 0 in the test above opens the
        // account manager.
        AccountSteps.mainAccountMenu(h, 1);
        AccountAuthFragment auth = awaitPage(h, AccountAuthFragment.class);
        TextView phone = auth.getMPhoneAuthFragment().getView().findViewById(R.id.gammPhoneAuthInfo);
        // The bound phone is shown masked: 13800000122 keeps its first three and last four digits,
        // giving 138****0122.
        assertEquals("认证手机\n138****0122", phone.getText().toString());

        auth.getMViewPager().setCurrentItem(2);
        h.idle();
        AccountRealNameAuthFragment realName = auth.getMRealnameAuthFragment();
        realName.getGammAuthRealName().setText("张三");
        realName.getGammAuthRealNameCode().setText("12345");
        click(h, realName.getView().findViewById(R.id.gammAuthConfirm));
        // A five-digit ID number fails the check, and the failure is reported as a toast.
        awaitToast(h, "身份证不合法");

        realName.getGammAuthRealNameCode().setText("");
        realName.getGammAuthRealNameCode().setText("110105194912310021");
        click(h, realName.getView().findViewById(R.id.gammAuthConfirm));
        h.returnResult(auth.getActivity(), h.awaitFinished(SafetyVerifyFragment.class));
        awaitToast(h, "身份验证成功");
        Map<String, Object> info = AccountSteps.post(h, "/manito/account/info", AppHarness.map("uid", uid)).getData().get(0);
        // The server returns the real name masked, with only its last character visible.
        assertEquals("*三", info.get("realname"));
    }
}
