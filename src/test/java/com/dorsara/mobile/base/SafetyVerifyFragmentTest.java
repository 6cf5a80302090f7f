package com.dorsara.mobile.base;

import static com.dorsara.testsupport.AppHarness.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import com.dorsara.mobile.ui.account.AccountManagerFragment;
import com.dorsara.mobile.ui.bind.BindAccountFragment;
import com.dorsara.testsupport.AppHarness;
import com.dorsara.thirdlogin.req.gamm.GammApplication;
import com.dorsara.thirdlogin.ztapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SafetyVerifyFragmentTest {

    private AppHarness h;

    @After
    public void tearDown() {
        if (h != null) {
            h.close();
        }
    }

    private View view(int id) {
        return h.topFragment().getView().findViewById(id);
    }

    private EditText input() {
        return (EditText) view(R.id.gammSafeVerifyInput);
    }

    private String hint(int id) {
        return h.topActivity().getString(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The account manager's "add" button, as the host app opens the manager. */
    private void openBindPage() {
        h.call("CallFuncWithSync", map("functionName", "openAccountManagerPage", "params", map()));
        h.await(() -> h.topFragment() instanceof AccountManagerFragment, 10000);
        view(R.id.gammToolbarBtnRight).performClick();
        h.await(() -> h.topFragment() instanceof BindAccountFragment, 10000);
    }

    /** Enters a passport account on the bind page and waits for the verification page it leads to. */
    private void bindAccount(String name, String password) {
        ((EditText) view(R.id.gammBindUserName)).setText(name);
        ((EditText) view(R.id.gammBindPassword)).setText(password);
        view(R.id.gammBindConfirmBind).performClick();
        h.await(() -> h.topFragment() instanceof SafetyVerifyFragment, 10000);
    }

    /** Confirms the verification page and returns its result to the bind page, which then binds uid. */
    private void confirmAndExpectBound(Activity bindPage, String uid) {
        Activity verifyPage = h.topActivity();
        view(R.id.gammToolbarRight).performClick();
        h.await(verifyPage::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(verifyPage).getResultCode());
        h.returnResult(bindPage, verifyPage);
        h.await(() -> uid.equals(GammApplication.getInstance().getCurrentDefaultUid()), 10000);
        // The switch to the new account closes the SDK's pages: back to the game.
        h.await(() -> h.topActivity() == h.host(), 10000);
    }

    /**
     * The kinds verify-type asks for: an e-mail code (2010), the ID card (2005) and the
     * account's password (2001) and the matrix card's digits at the cells it shows (2000) each
     * send their own field and bind the account; wrong card digits get the server's refusal.
     */
    @Test
    public void emailIdCardPasswordAndCardVerification() {
        h = AppHarness.start();
        String byEmail = h.server().addAccount("verify1620", "pass1620", "", "v1620@mail.example", "");
        String byIdCard = h.server().addAccount("verify1621", "pass1621", "", "", "11010519491231002X");
        String byPassword = h.server().addAccount("verify1622", "pass1622", "");
        String byCard = h.server().addAccount("verify1623", "pass1623", "");
        Map<String, String> card = h.server().issueCard(byCard);
        h.bindPhone("13800001620");

        openBindPage();
        Activity bindPage = h.topActivity();
        bindAccount("verify1620", "pass1620");
        assertEquals(hint(R.string.gamm_verify_email), input().getHint().toString());
        h.await(() -> h.server().emailCode("v1620@mail.example") != null, 10000);
        input().setText(h.server().emailCode("v1620@mail.example"));
        confirmAndExpectBound(bindPage, byEmail);

        openBindPage();
        bindPage = h.topActivity();
        bindAccount("verify1621", "pass1621");
        assertEquals(hint(R.string.gamm_verify_idcard), input().getHint().toString());
        input().setText("11010519491231002X");
        confirmAndExpectBound(bindPage, byIdCard);

        openBindPage();
        bindPage = h.topActivity();
        bindAccount("verify1622", "pass1622");
        assertEquals(hint(R.string.gamm_verify_old_mibao), input().getHint().toString());
        input().setText("pass1622");
        confirmAndExpectBound(bindPage, byPassword);

        openBindPage();
        bindPage = h.topActivity();
        bindAccount("verify1623", "pass1623");
        assertEquals(View.VISIBLE, view(R.id.gammSafeVerifyMibaoCard).getVisibility());
        String digits = card.get(text(R.id.gammVerifyMibao1)) + card.get(text(R.id.gammVerifyMibao2)) + card.get(text(R.id.gammVerifyMibao3));
        ((EditText) view(R.id.gammVerifyMibaoCard)).setText(digits.equals("000000") ? "111111" : "000000");
        view(R.id.gammToolbarRight).performClick();
        h.await(() -> "verification failed".equals(ShadowToast.getTextOfLatestToast()), 10000);
        ((EditText) view(R.id.gammVerifyMibaoCard)).setText(digits);
        confirmAndExpectBound(bindPage, byCard);
    }
}
