package com.dorsara.mobile.ui.account;

import static com.dorsara.testsupport.AppHarness.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.LinearLayout;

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

    private <T extends Fragment> T page(Class<T> type) {
        Activity a = h.topActivity();
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    @Test
    public void registersWithPhoneNumber() {
        h = AppHarness.start();
        h.bindPhone("13800001500");
        h.call("CallFuncWithSync", map("functionName", "openAccountManagerPage", "params", map()));
        h.await(() -> page(AccountManagerFragment.class) != null, 10000);
        page(AccountManagerFragment.class).getView().findViewById(R.id.gammAccountRegister).performClick();
        h.await(() -> page(AccountPhoneRegisterFragment.class) != null && page(AccountPhoneRegisterFragment.class).getView() != null, 10000);
        AccountPhoneRegisterFragment phone = page(AccountPhoneRegisterFragment.class);
        phone.getGammRegisterPhoneNumber().setText("13800001501");
        phone.getVerifyCodeWidget().getMView().performClick();
        h.await(() -> h.server().smsCode("13800001501") != null, 10000);
        phone.getGammRegisterPhoneVerifyCode().setText(h.server().smsCode("13800001501"));
        phone.getGammRegisterPassword().setText("abc12");
        AccountRegisterFragment register = page(AccountRegisterFragment.class);
        register.getView().findViewById(R.id.gammToolbarRight).performClick();
        h.idle();
        assertEquals("密码长度至少6位", ShadowToast.getTextOfLatestToast());
        phone.getGammRegisterPassword().setText("abc123");
        register.getView().findViewById(R.id.gammToolbarRight).performClick();
        h.await(() -> ShadowDialog.getLatestDialog() instanceof AccountRegisterSuccessDialog, 10000);
    }
}
