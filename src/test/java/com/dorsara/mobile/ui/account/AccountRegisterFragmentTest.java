/*
 * Robolectric tests of account registration, reached from the account manager that the host opens
 * with openAccountManagerPage. page() finds a fragment of a given type among the top activity's
 * support fragments, and it is also what the harness polls while pages appear. The phone-tab test
 * gets an SMS code from the test server, has a too-short password refused, then registers. Tapping
 * OK on the success dialog finishes the register page. The custom-name tab test checks, in order,
 * the taken-name check on focus loss, the blank-field toast, the malformed-phone toast, a
 * successful registration, and that the new name then counts as taken.
 */
package com.dorsara.mobile.ui.account;

import static com.dorsara.testsupport.AppHarness.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorsara.testsupport.AppHarness;
import com.dorsara.thirdlogin.ztapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountRegisterFragmentTest {

    private AppHarness h;

    @After
    public void tearDown() {
        if (h != null) {
            h.close();
        }
    }

    /**
     * The search covers only the top activity's fragment manager and returns the first match. It
     * returns null when the type is absent, which lets await conditions poll until the page
     * appears.
     */
    private <T extends Fragment> T page(Class<T> type) {
        Activity a = h.topActivity();
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The account manager's "register" entry, as the host app opens the manager. */
    private AccountRegisterFragment openRegisterPage() {
        h.call("CallFuncWithSync", map("functionName", "openAccountManagerPage", "params", map()));
        h.await(() -> page(AccountManagerFragment.class) != null, 10000);
        page(AccountManagerFragment.class).getView().findViewById(R.id.gammAccountRegister).performClick();
        // The test waits for the custom-name tab to exist and have a view, so the register page's
        // tab fragments are in place before they are fetched.
        h.await(() -> page(AccountSpecialRegisterFragment.class) != null && page(AccountSpecialRegisterFragment.class).getView() != null, 10000);
        // This can be null if the register fragment is not among the top activity's fragments.
        return page(AccountRegisterFragment.class);
    }

    /** A phone account registered on the phone tab; a too short password is refused first. */
    @Test
    public void registersWithPhoneNumber() {
        h = AppHarness.start();
        h.bindPhone("13800001500");
        AccountRegisterFragment register = openRegisterPage();
        AccountPhoneRegisterFragment phone = page(AccountPhoneRegisterFragment.class);
        phone.getGammRegisterPhoneNumber().setText("13800001501");
        phone.getVerifyCodeWidget().getMView().performClick();
        h.await(() -> h.server().smsCode("13800001501") != null, 10000);
        phone.getGammRegisterPhoneVerifyCode().setText(h.server().smsCode("13800001501"));
        // Five characters are one short of the minimum, so the first submit must show the
        // password-length toast.
        phone.getGammRegisterPassword().setText("abc12");
        // The toolbar's right button submits for both tabs; the custom-name test uses the same
        // button as confirm.
        register.getView().findViewById(R.id.gammToolbarRight).performClick();
        // Idling runs the queued main-thread work, so the toast can be read synchronously.
        h.idle();
        assertEquals("密码长度至少6位", ShadowToast.getTextOfLatestToast());
        phone.getGammRegisterPassword().setText("abc123");
        register.getView().findViewById(R.id.gammToolbarRight).performClick();
        h.await(() -> ShadowDialog.getLatestDialog() instanceof AccountRegisterSuccessDialog, 10000);
        // Closing the success notice ends the register page.
        ShadowDialog.getLatestDialog().findViewById(R.id.gammPasswdOk).performClick();
        h.idle();
        // Only isFinishing is checked, because the activity may still be on screen after one idle.
        assertTrue(register.getActivity().isFinishing());
    }

    /**
     * The custom-name tab: a name already taken is reported when the field is left, blank fields and
     * a malformed phone number are refused, and a free name is registered with its phone.
     */
    @Test
    public void customNameTabChecksNameAndFields() {
        h = AppHarness.start();
        // The test server preloads an account under this name with a different phone, so the name
        // check has something to collide with.
        h.server().addAccount("taken1510", "pass1510", "13800001511");
        h.bindPhone("13800001510");
        AccountRegisterFragment register = openRegisterPage();
        // Tab index 1 is the custom-name tab; idling lets it be created before page() looks it up.
        register.getMTabLayout().getTabAt(1).select();
        h.idle();
        AccountSpecialRegisterFragment special = page(AccountSpecialRegisterFragment.class);
        EditText name = special.getGammRegisterSpecialAccount();
        View confirm = register.getView().findViewById(R.id.gammToolbarRight);

        name.setText("taken1510");
        // The listener is called directly to simulate the field losing focus, since the taken-name
        // check runs on focus loss and waits on the server.
        name.getOnFocusChangeListener().onFocusChange(name, false);
        h.await(() -> "该账号已注册".equals(ShadowToast.getTextOfLatestToast()), 10000);

        name.setText("custom1510");
        confirm.performClick();
        h.idle();
        // With only the name filled, the combined empty-fields toast appears at once, without a
        // server round trip.
        assertEquals("个性账号、密码、手机号、验证码不能为空", ShadowToast.getTextOfLatestToast());

        special.getGammRegisterSpecialPassword().setText("pass1512");
        // The number has ten digits, so it is refused as a malformed phone right after idle, with
        // no code sent.
        special.getGammRegisterSpecialNumber().setText("1380000151");
        special.getGammRegisterSpecialVerifyCode().setText("000000");
        confirm.performClick();
        h.idle();
        assertEquals("非法手机号码", ShadowToast.getTextOfLatestToast());

        special.getGammRegisterSpecialNumber().setText("13800001512");
        special.getVerifyCodeWidget().getMView().performClick();
        h.await(() -> h.server().smsCode("13800001512") != null, 10000);
        // The real SMS code replaces the placeholder 000000 before the final confirm.
        special.getGammRegisterSpecialVerifyCode().setText(h.server().smsCode("13800001512"));
        confirm.performClick();
        h.await(() -> ShadowDialog.getLatestDialog() instanceof AccountRegisterSuccessDialog, 10000);

        // The name is taken now.
        name.setText("custom1510");
        name.getOnFocusChangeListener().onFocusChange(name, false);
        // The same name now collides with the account just registered, so the focus-loss check
        // reports it as taken.
        h.await(() -> "该账号已注册".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }
}
