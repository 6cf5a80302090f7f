package com.dorsara.mobile.thirdlogin;

import static com.dorsara.testsupport.AppHarness.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsara.mobile.base.SafetyVerifyFragment;
import com.dorsara.mobile.ui.account.AccountAutoLoginFragment;
import com.dorsara.mobile.ui.account.AccountSteps;
import com.dorsara.mobile.ui.bind.BindPhoneFragment;
import com.dorsara.testsupport.AppHarness;
import com.dorsara.thirdlogin.GammOpsManager;
import com.dorsara.thirdlogin.model.GammLoginReq;
import com.dorsara.thirdlogin.req.ZTApiImpl;
import com.dorsara.thirdlogin.ztapp.R;
import com.dorsara.thirdlogin.ztapp.ztcommunity.ZTCCallbackActivity;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import io.flutter.plugin.common.MethodCall;

/**
 * A third-party app's login through the account app: the request intent GammOpsManager sends,
 * the account app's choice page (ThirdLoginMainActivity / AccountAutoLoginFragment) and the reply
 * that goes back to the calling app.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

    private AppHarness h;
    private Application app;

    @Before
    public void setUp() throws Exception {
        h = AppHarness.start();
        app = RuntimeEnvironment.getApplication();
        // the account app, new enough for the login request
        PackageInfo info = new PackageInfo();
        info.packageName = "com.dorsara.mobile";
        info.versionName = "1.1.1";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @After
    public void tearDown() {
        h.close();
    }

    /** The device bound to this phone, then an account registered with the phone and bound to it. */
    private String boundAccount(String phone, String name) {
        h.bindPhone(phone);
        String uid = AccountSteps.register(h, name, "pw", phone);
        AccountSteps.bindToDevice(h, uid);
        return uid;
    }

    /** The login request intent, as GammOpsManager builds it for this app (package and state given). */
    private Intent loginRequest(String packageName, String state) {
        GammLoginReq req = new GammLoginReq();
        req.packageName = packageName;
        req.state = state;
        GammOpsManager.getInstance().setAppId("1094");
        GammOpsManager.getInstance().startGammClientLoginAuth(app, req);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Runs the main Looper, without building started activities, until cond holds. */
    private void until(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private AccountAutoLoginFragment choicePage(ActivityController<ThirdLoginMainActivity> c) {
        return (AccountAutoLoginFragment) c.get().getSupportFragmentManager().getFragments().get(0);
    }

    /** The first row of the "bound" tab once the list has come. */
    private View firstAccountRow(AccountAutoLoginFragment page) throws Exception {
        RecyclerView list = page.getMBindedFragment().getView().findViewById(R.id.gammAccountAutoLoginBindedRecycleView);
        until(() -> AccountSteps.row(list, 1) != null);
        return AccountSteps.row(list, 0).itemView.findViewById(R.id.gammAccountAutoItemRoot1);
    }

    @Test
    public void chosenAccountsCodeGoesBackToTheCallingApp() throws Exception {
        boundAccount("13700000001", "gamer1");
        Intent request = loginRequest(app.getPackageName(), "st-1");
        assertEquals("gamm", request.getData().getScheme());

        ActivityController<ThirdLoginMainActivity> c = Robolectric.buildActivity(ThirdLoginMainActivity.class, request).setup();
        firstAccountRow(choicePage(c)).performClick();
        until(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent reply = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageName() + ".ztcommunity.ZTCCallbackActivity", reply.getComponent().getClassName());
        assertEquals("0", reply.getStringExtra("_gamm_error_code_"));
        assertEquals("1", reply.getStringExtra("_gamm_command_type_"));
        assertEquals("st-1", reply.getStringExtra("_gamm_command_state_"));
        assertEquals("18", reply.getStringExtra("_gamm_auth_from"));
        String code = reply.getStringExtra("_gamm_auth_code_");
        assertEquals(16, code.length());
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void webCallerGetsTheReturnUrlAndCancelSendsNothing() throws Exception {
        boundAccount("13700000002", "gamer2");
        // no package: the code goes back by the caller's redirect page
        Intent request = new Intent(Intent.ACTION_VIEW,
                Uri.parse("gamm://thirdlogin?type=1&state=w1&appId=1094&redirect_uri=https%3A%2F%2Fportal.example%2Fcb"));
        ActivityController<ThirdLoginMainActivity> c = Robolectric.buildActivity(ThirdLoginMainActivity.class, request).setup();
        firstAccountRow(choicePage(c)).performClick();
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Uri page = shadowOf(app).getNextStartedActivity().getData();
        assertEquals("https://portal.example/cb?code=" + page.getQueryParameter("code"), page.toString());
        assertEquals(16, page.getQueryParameter("code").length());

        // back: the user cancels, the page closes and nothing is sent
        ActivityController<ThirdLoginMainActivity> c2 = Robolectric.buildActivity(ThirdLoginMainActivity.class,
                loginRequest(app.getPackageName(), "st-2")).setup();
        c2.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c2.get().isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // a redirect page with its own query comes back whole
        ActivityController<ThirdLoginMainActivity> c3 = Robolectric.buildActivity(ThirdLoginMainActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("gamm://thirdlogin?type=1&state=w3&appId=1094&redirect_uri=https%3A%2F%2Fportal.example%2Fcb%3Fsite%3D1%26lang%3Dzh"))).setup();
        firstAccountRow(choicePage(c3)).performClick();
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Uri page3 = shadowOf(app).getNextStartedActivity().getData();
        assertEquals("https://portal.example/cb?site=1&lang=zh&code=" + page3.getQueryParameter("code"), page3.toString());
    }

    @Test
    public void unboundDeviceIsActivatedFirst() throws Exception {
        Robolectric.buildActivity(ThirdLoginMainActivity.class, loginRequest(app.getPackageName(), "st-3")).setup();
        h.await(() -> h.topFragment() instanceof BindPhoneFragment, 10000);
        // the bind page knows it serves a third-party login (its result reopens the choice page)
        assertEquals("1", ((BindPhoneFragment) h.topFragment()).getBundle().getString(BindPhoneFragment.Companion.getTHIRD_LOGIN()));
    }

    /**
     * A new device with a game account logged in: the bind page's merge verification leads to
     * thirdloginswitch; the account chosen there takes the user back to the choice page, now with
     * the phone's accounts.
     */
    @Test
    public void switchPageChoiceReturnsToTheChoicePage() throws Exception {
        h.server().addAccount("gamer5", "pw5", "13700000005");
        Thread.sleep(1000); // a player's login comes well after the start (the SDK's double-click interval)
        h.call("login_third_party", map("type", 1, "params", map("account", "gamer5", "password", "pw5")));
        ActivityController<ThirdLoginMainActivity> c = Robolectric.buildActivity(ThirdLoginMainActivity.class,
                loginRequest(app.getPackageName(), "st-5")).setup();
        BindPhoneFragment bind = h.confirmBind("13700000005");
        h.returnResult(bind.getActivity(), h.awaitFinished(SafetyVerifyFragment.class));

        h.await(() -> h.topFragment() instanceof ThirdLoginSwitchFragment, 10000);
        RecyclerView list = ((ThirdLoginSwitchFragment) h.topFragment()).getGammAccountListRecycleView();
        until(() -> AccountSteps.row(list, 0) != null);
        View row = AccountSteps.row(list, 0).itemView;
        assertEquals("gamer5", ((TextView) row.findViewById(R.id.gammAccountName)).getText().toString());
        row.performClick();
        h.returnResult(bind.getActivity(), h.awaitFinished(ThirdLoginSwitchFragment.class));
        h.returnResult(c.get(), h.awaitFinished(BindPhoneFragment.class));

        firstAccountRow(choicePage(c)).performClick();
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent reply = shadowOf(app).getNextStartedActivity();
        assertEquals("0", reply.getStringExtra("_gamm_error_code_"));
        assertEquals("st-5", reply.getStringExtra("_gamm_command_state_"));
    }

    @Test
    public void gammLoginFromTheSdkReachesTheHost() throws Exception {
        String uid = boundAccount("13700000004", "gamer4");
        // the host's login entry with type 13
        IZTLibBase.getInstance().loginQuadaNia("", "13", false);
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals("com.dorsara.mobile", request.getPackage());
        // the platform config's app id, and this app as the one the reply goes to
        assertEquals("1094", request.getData().getQueryParameter("appId"));
        assertEquals("com.dorsara.thirdlogin.ztapp", request.getData().getQueryParameter("packageName"));

        // the account app answers; Android starts the reply's activity in this app
        ActivityController<ThirdLoginMainActivity> c = Robolectric.buildActivity(ThirdLoginMainActivity.class, request).setup();
        firstAccountRow(choicePage(c)).performClick();
        h.await(() -> login98() != null, 10000);

        JSONObject answer = new JSONObject((String) login98().argument("data"));
        assertEquals(0, answer.getInt("code"));
        JSONArray accounts = answer.getJSONArray("data");
        assertEquals(uid, accounts.getJSONObject(0).getString("uid"));
        assertEquals(accounts.toString(), ZTSharedPrefs.getString(app, ZTApiImpl.ZT_SAVE_DATA_LIST));

        h.call("CallFuncWithSync", map("functionName", "clearGaAccountList", "params", map()));
        assertTrue(ZTSharedPrefs.getString(app, ZTApiImpl.ZT_SAVE_DATA_LIST) == null
                || ZTSharedPrefs.getString(app, ZTApiImpl.ZT_SAVE_DATA_LIST).isEmpty());
    }

    @Test
    public void refusedOrUsedCodesComeBackAsTheirErrors() throws Exception {
        IZTLibBase.getInstance().loginQuadaNia("", "13", false);
        shadowOf(app).getNextStartedActivity();
        // the account app reports a refusal: the host gets a cancel (38, "取消授权")
        Intent refused = new Intent().setClass(app, ZTCCallbackActivity.class)
                .putExtra("_gamm_command_type_", "1").putExtra("_gamm_error_code_", "-4");
        Robolectric.buildActivity(ZTCCallbackActivity.class, refused).setup();
        h.await(() -> lastLogin(38) != null, 10000);
        assertEquals("取消授权", new JSONObject((String) lastLogin(38).argument("data")).getString("msg"));

        // a code the server does not know: 401 with its detail, as message 98
        IZTLibBase.getInstance().loginQuadaNia("", "13", false);
        shadowOf(app).getNextStartedActivity();
        Intent unknown = new Intent().setClass(app, ZTCCallbackActivity.class)
                .putExtra("_gamm_command_type_", "1").putExtra("_gamm_error_code_", "0")
                .putExtra("_gamm_auth_code_", "not-a-code");
        Robolectric.buildActivity(ZTCCallbackActivity.class, unknown).setup();
        h.await(() -> login98() != null, 10000);
        JSONObject answer = new JSONObject((String) login98().argument("data"));
        assertEquals(401, answer.getInt("code"));
        assertEquals("authorisation code is invalid", answer.getString("msg"));
    }

    private MethodCall login98() {
        return lastLogin(98);
    }

    private MethodCall lastLogin(int type) {
        MethodCall last = null;
        for (MethodCall call : h.dartCalls()) {
            if (call.method.equals("login_response") && Integer.valueOf(type).equals(call.argument("type"))) {
                last = call;
            }
        }
        return last;
    }
}
