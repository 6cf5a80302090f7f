package com.dorsara.mobile.ui.common;

import static com.dorsara.testsupport.AppHarness.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsara.assistlib.common.SecretHelper;
import com.dorsara.mobile.base.SafetyVerifyFragment;
import com.dorsara.mobile.ui.MainFragment;
import com.dorsara.mobile.ui.bind.BindAccountFragment;
import com.dorsara.testsupport.AppHarness;
import com.dorsara.thirdlogin.req.gamm.GammApplication;
import com.dorsara.thirdlogin.utils.ZTAppUtil;
import com.dorsara.thirdlogin.ztapp.R;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class Error1078Test {

    private static final String OWN_PHONE = "13800001700", OTHER_PHONE = "13800001701", ACCOUNT_PHONE = "13800001702";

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

    /** On a verification page asking for the SMS code sent to the account's phone: enters it and confirms. */
    private Activity verifyBySms() {
        h.await(() -> h.topFragment() instanceof SafetyVerifyFragment, 10000);
        h.await(() -> h.server().smsCode(ACCOUNT_PHONE) != null, 10000);
        Activity verifyPage = h.topActivity();
        ((EditText) view(R.id.gammSafeVerifyInput)).setText(h.server().smsCode(ACCOUNT_PHONE));
        view(R.id.gammToolbarRight).performClick();
        h.await(verifyPage::isFinishing, 10000);
        return verifyPage;
    }

    /** The other phone: a second device of the same app talking to the server (signed form posts). */
    private class OtherPhone {
        final OkHttpClient client = new OkHttpClient();
        String id = "", key = "", sn = "", token = "";

        @SuppressWarnings("unchecked")
        Map<String, Object> post(String path, String... kv) throws IOException {
            Map<String, String> p = new TreeMap<>();
            for (int i = 0; i + 1 < kv.length; i += 2) {
                p.put(kv[i], kv[i + 1]);
            }
            p.put("time", String.valueOf(System.currentTimeMillis() / 1000));
            p.put("device_id", id);
            p.put("sign", SecretHelper.md5Java(p, key));
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : p.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            String body = client.newCall(new Request.Builder().url("https://api.example" + path).post(form.build()).build())
                    .execute().body().string();
            Map<String, Object> reply = new Gson().fromJson(body, Map.class);
            assertEquals(body, 0.0, reply.get("code"));
            List<Map<String, Object>> data = (List<Map<String, Object>>) reply.get("data");
            return data.isEmpty() ? new HashMap<>() : data.get(0);
        }

        OtherPhone start() throws IOException {
            Map<String, Object> init = post("/manito/common/init", "app_version", "1.3.4");
            id = (String) init.get("device_id");
            key = (String) init.get("md5_key");
            post("/manito/device/send-mpcode", "phone", OTHER_PHONE, "type", "0");
            Map<String, Object> bound = post("/manito/device/bind-phone", "phone", OTHER_PHONE, "mpcode", h.server().smsCode(OTHER_PHONE));
            sn = (String) bound.get("passpod_sn");
            token = (String) bound.get("passpod_token");
            return this;
        }

        /** Binds the account here as the app's bind page and SMS verification do. */
        void bind(String name, String password, String uid) throws IOException {
            post("/manito/account/bind", "username", name, "password", password);
            post("/manito/device/send-mpcode", "phone", ACCOUNT_PHONE, "type", "0");
            post("/manito/verify/verify-exec", "verify_scene", "bind", "uid", uid,
                    "passwd", ZTAppUtil.generateNewPasspodForDeposit(GammApplication.getInstance().context, sn, token),
                    "mpcode", h.server().smsCode(ACCOUNT_PHONE));
        }

        /** Takes the account back after its own 1078, as its 1078 page's rebind does. */
        void rebind(String uid) throws IOException {
            post("/manito/device/send-mpcode", "phone", ACCOUNT_PHONE, "type", "0");
            post("/manito/verify/verify-exec", "verify_scene", "identity", "uid", uid, "mpcode", h.server().smsCode(ACCOUNT_PHONE));
        }
    }

    /** Opens the main page as the host app does and waits for the 1078 page its account check leads to. */
    private void openMainAndExpect1078() {
        h.call("CallFuncWithSync", map("functionName", "openAccountPage", "params", map()));
        h.await(() -> h.topFragment() instanceof Error1078Fragment, 10000);
    }

    /**
     * The account this phone bound is bound by another phone since; the main page's account
     * check gets 1078 and the 1078 page, which back does not leave; rebinding through the SMS
     * verification brings the account back here. When the other phone takes it again, unbinding
     * (midempty) leaves this phone with no bound account.
     */
    @Test
    public void passpodChangedRebindsOrUnbinds() throws Exception {
        h = AppHarness.start();
        String uid = h.server().addAccount("owned1700", "pass1700", ACCOUNT_PHONE);
        h.bindPhone(OWN_PHONE);
        h.await(() -> ShadowDialog.getLatestDialog() instanceof NoBindAccountDialog, 10000);
        ShadowDialog.getLatestDialog().findViewById(R.id.gammBinddo).performClick();
        h.await(() -> h.topFragment() instanceof BindAccountFragment, 10000);
        Activity bindPage = h.topActivity();
        ((EditText) view(R.id.gammBindUserName)).setText("owned1700");
        ((EditText) view(R.id.gammBindPassword)).setText("pass1700");
        view(R.id.gammBindConfirmBind).performClick();
        h.returnResult(bindPage, verifyBySms());
        h.await(() -> uid.equals(GammApplication.getInstance().getCurrentDefaultUid()), 10000);
        // The switch to the new account closes the SDK's pages: back to the game.
        h.await(() -> h.topActivity() == h.host(), 10000);

        OtherPhone other = new OtherPhone().start();
        other.bind("owned1700", "pass1700", uid);
        openMainAndExpect1078();
        h.topActivity().onBackPressed();
        h.idle();
        assertTrue(h.topFragment() instanceof Error1078Fragment);

        view(R.id.gamm_error1078_rebind).performClick();
        verifyBySms();
        h.call("CallFuncWithSync", map("functionName", "openAccountPage", "params", map()));
        h.await(() -> h.topFragment() instanceof MainFragment
                && "owned1700".equals(((TextView) view(R.id.gamm_sdk_main_mobile_txt)).getText().toString()), 10000);

        other.rebind(uid);
        openMainAndExpect1078();
        view(R.id.gamm_error1078_unbind).performClick();
        h.await(() -> "".equals(GammApplication.getInstance().getCurrentDefaultUid()) && !(h.topFragment() instanceof EmptyMiddleFragment), 10000);
        // This phone holds no account now: the main page offers to bind one.
        h.call("CallFuncWithSync", map("functionName", "openAccountPage", "params", map()));
        h.await(() -> ShadowDialog.getLatestDialog() instanceof NoBindAccountDialog && ShadowDialog.getLatestDialog().isShowing()
                && h.topFragment() instanceof MainFragment, 10000);
    }
}
