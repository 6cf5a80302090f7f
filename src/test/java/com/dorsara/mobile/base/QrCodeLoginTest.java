package com.dorsara.mobile.base;

import static com.dorsara.testsupport.AppHarness.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import com.dorsara.mobile.ui.MainFragment;
import com.dorsara.mobile.ui.TetstActivity;
import com.dorsara.mobile.ui.account.QrCodeFailedFragment;
import com.dorsara.mobile.ui.account.QrCodeFragment;
import com.dorsara.mobile.ui.bind.BindPhoneFragment;
import com.dorsara.testsupport.AppHarness;
import com.google.zxing.client.android.Intents;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import io.flutter.plugin.common.MethodCall;

/** A scanned QR code approves a login (message 25 to the host) or opens qrcodefailed. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeLoginTest {

    private AppHarness h;

    @After
    public void tearDown() {
        if (h != null) {
            h.close();
        }
    }

    /** The scanner decodes content: its capture result, as zxing's CaptureManager returns it. */
    private void scan(String content) {
        h.await(() -> h.topFragment() instanceof QrCodeFragment, 10000);
        Activity scanner = h.topActivity();
        Intent result = new Intent(Intents.Scan.ACTION);
        result.putExtra(Intents.Scan.RESULT, content);
        result.putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE");
        scanner.setResult(Activity.RESULT_OK, result);
        scanner.finish();
        h.returnResult(scanner);
    }

    /** The phone bound with an account on it: the game's login, then the bind page's flow. */
    private void bindWithAccount(String phone, String name) throws Exception {
        h.server().addAccount(name, "pw-" + name, phone);
        Thread.sleep(1000);
        h.call("login_third_party", map("type", 1, "params", map("account", name, "password", "pw-" + name)));
        h.call("CallFuncWithSync", map("functionName", "openAccountPage", "params", map()));
        BindPhoneFragment page = h.confirmBind(phone);
        h.returnResult(page.getActivity(), h.awaitFinished(SafetyVerifyFragment.class));
        h.await(() -> h.topFragment() instanceof MainFragment, 10000);
    }

    /** From the host: scanCodeLogin opens the scanner; the scanned login is approved. */
    @Test
    public void scanCodeLoginApprovesTheLogin() throws Exception {
        h = AppHarness.start();
        bindWithAccount("13800000007", "player7");
        String qr = h.server().newQrLogin();

        h.call("scanCodeLogin", null);
        scan(qr);
        h.await(() -> {
            MethodCall last = h.dartCall("login_response");
            return Integer.valueOf(25).equals(((Map<?, ?>) last.arguments).get("type"))
                    && Integer.valueOf(URLConstants.gamm_sdk_msg_code_success).equals(((Map<?, ?>) last.arguments).get("errCode"));
        }, 10000);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    /** scanCodeLogin before the device is bound: the page that opened the scanner stays for its result. */
    @Test
    public void scanBeforeBindingKeepsThePageThatOpenedTheScanner() {
        h = AppHarness.start();
        h.call("scanCodeLogin", null);
        h.await(() -> h.topFragment() instanceof QrCodeFragment, 10000);
        Activity page = h.created().get(h.created().indexOf(h.topActivity()) - 1);
        assertEquals(TetstActivity.class, page.getClass());
        assertFalse(page.isFinishing());
    }

    /** A login code the server refuses (not issued or expired): the failure page. */
    @Test
    public void refusedLoginCodeOpensQrCodeFailed() throws Exception {
        h = AppHarness.start();
        bindWithAccount("13800000027", "player27");

        h.call("scanCodeLogin", null);
        scan("{\"qrcode\":\"qr-never-issued\"}");
        h.await(() -> h.topFragment() instanceof QrCodeFailedFragment, 10000);
    }

    /** The main page's scan with a code that is no login: the failure page. */
    @Test
    public void mainPageScanOfAForeignCodeOpensQrCodeFailed() {
        h = AppHarness.start();
        h.bindPhone("13800000017");
        ((MainFragment) h.topFragment()).v_scan_login.performClick();
        scan("https://example.com/not-a-login");
        h.await(() -> h.topFragment() instanceof QrCodeFailedFragment, 10000);
        assertEquals("二维码不合法", ShadowToast.getTextOfLatestToast());
    }
}
