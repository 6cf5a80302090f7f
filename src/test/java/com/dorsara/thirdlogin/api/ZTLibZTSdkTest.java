/*
 * Runs the SDK's login and account commands end to end through AppHarness, which records every
 * call sent back to Dart. Most tests first register accounts on the harness's server, then send
 * method calls as Dart would. Replies are read either as direct results of h.call or as later
 * login_response calls, picked out by their type argument and their order of arrival. The helpers
 * filter those calls, wait for the n-th one, and fetch SMS codes the server issued. Login state
 * lives in the IZTLibBase singleton and is checked between steps, so the order of calls inside
 * each test matters.
 */
package com.dorsara.thirdlogin.api;

import static com.dorsara.testsupport.AppHarness.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.dorsara.mobile.ui.TetstActivity;
import com.dorsara.thirdlogin.req.gamm.GammApplication;
import com.dorsara.mobile.ui.account.AccountSteps;
import com.dorsara.mobile.ui.account.EmptyJumpAccountManagerActivity;
import com.dorsara.testsupport.AppHarness;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.dorsara.thirdlogin.req.ZTApiImpl;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.ztcommunity.wxapi.WXEntryActivity;
import com.quadania.ztcommunity.wxapi.WXEntryActivityTest;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;

/** The SDK's login and account commands, sent by Dart through the plugin; answers come back as login_response. */
@RunWith(RobolectricTestRunner.class)
public class ZTLibZTSdkTest {

    /**
     * A fresh harness comes from AppHarness.start before each test and is closed after it, so
     * recorded Dart calls and server state do not carry over.
     */
    private AppHarness h;

    @Before
    public void setUp() throws Exception {
        h = AppHarness.start();
    }

    @After
    public void tearDown() {
        h.close();
    }

    /**
     * Rescans every recorded Dart call each time, so the list grows as answers arrive and keeps
     * their arrival order; a call whose type is missing or differs simply fails equals and is
     * skipped.
     */
    private List<MethodCall> answers(int type) {
        List<MethodCall> l = new ArrayList<>();
        for (MethodCall c : h.dartCalls()) {
            if (c.method.equals("login_response") && Integer.valueOf(type).equals(c.argument("type"))) {
                l.add(c);
            }
        }
        return l;
    }

    /** Waits for the n-th login_response of this type and returns its data. */
    private JSONObject answer(int type, int n) throws Exception {
        // Polls for up to 10 s until at least n answers exist; n counts from 1, so answer(1, 2)
        // reads index 1, and the data argument is a JSON string parsed on each read.
        h.await(() -> answers(type).size() >= n, 10000);
        return new JSONObject((String) answers(type).get(n - 1).argument("data"));
    }

    private int errCode(int type, int n) {
        // The unboxing cast throws if the n-th answer carries no errCode.
        return (Integer) answers(type).get(n - 1).argument("errCode");
    }

    /** The SMS code the server sent after Dart asked for one (login_mobile_code). */
    private String smsCode(String phone) {
        h.call("login_mobile_code", map("mobile", phone, "params", map()));
        // Waits until the harness server has recorded a code for this phone, so the test can read
        // it without any real SMS.
        h.await(() -> h.server().smsCode(phone) != null, 10000);
        return h.server().smsCode(phone);
    }

    @Test
    public void accountAndTokenLogins() throws Exception {
        String uid = AccountSteps.register(h, "player1", "pw-1", "13900000001");

        Thread.sleep(600); // a user's pace: the SDK drops a login within 500 ms of its last request
        h.call("login_third_party", map("type", 1, "params", map("account", "player1", "password", "pw-1")));
        JSONObject login = answer(1, 1);
        assertEquals(0, login.getInt("code"));
        JSONObject data = login.getJSONObject("data");
        assertEquals(uid, data.getString("uid"));
        // The reply's data is itself a JSON string nested inside the outer object, hence the
        // escaped quotes; the phone number must match the one given at registration.
        assertEquals("{\"code\":0,\"data\":\"{\\\"phonenum\\\":\\\"13900000001\\\"}\"}",
                new JSONObject((Map<?, ?>) h.call("CallFuncWithSync", map("functionName", "getPhoneNum", "params", map()))).toString());

        // The token login reuses the uid and accessToken from the password login, and its result
        // arrives as the second type 1 answer.
        h.call("login_third_party", map("type", 2, "params", map("uid", uid, "account", "player1",
                "accessToken", data.getString("accessToken"))));
        assertEquals(uid, answer(1, 2).getJSONObject("data").getString("uid"));
    }

    @Test
    public void refusedLoginsAndPlatformsThisVersionLacks() throws Exception {
        AccountSteps.register(h, "player2", "pw-2", "13900000002");
        Thread.sleep(600);
        h.call("login_third_party", map("type", 1, "params", map("account", "player2", "password", "wrong")));
        JSONObject refused = answer(1, 1);
        assertEquals(401, refused.getInt("code"));
        assertEquals("account or password is wrong", refused.getString("msg"));

        // A type 15 login with three coordinate values is answered under type 34, not type 1, here
        // with code 412.
        h.call("login_third_party", map("type", 15, "params", map("account", "player2",
                "coordinate1", "A1", "coordinate2", "B2", "coordinate3", "C3")));
        assertEquals(412, answer(34, 1).getInt("code"));

        // a malformed number: the server refuses it and the SDK shows its message
        h.call("login_mobile_code", map("mobile", "123", "params", map()));
        h.await(() -> "bad phone number(1001)".equals(ShadowToast.getTextOfLatestToast()), 10000);

        // QQ: no platform class in this version, so MShareSDK has nothing to start
        int before = h.dartCalls().size();
        h.call("login_third_party", map("type", 4, "params", map()));
        assertNull(MShareSDK.getInstance().getmPlatform());
        assertEquals(before, h.dartCalls().size());
    }

    @Test
    public void weChatLoginWithoutThenWithWeChat() throws Exception {
        // With WeChat not installed, the SDK shows a toast and sends a type 38 answer whose msg is
        // checked next.
        h.call("login_third_party", map("type", 3, "params", map()));
        assertEquals("您未安装微信，无法登录", ShadowToast.getTextOfLatestToast());
        assertEquals("取消授权", answer(38, 1).getString("msg"));

        // WeChat installed, with WeChat's own signing certificate (the one its SDK checks)
        Application app = RuntimeEnvironment.getApplication();
        // Reads the WeChat SDK's expected signature string by reflection so the fake
        // com.tencent.mm package carries the certificate that SDK compares against.
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        shadowOf(app.getPackageManager()).installPackage(weChat);

        // host().call, as in the tools test's helper, does not build the activity it starts, so
        // the request intent stays in the queue to be read.
        h.host().call("login_third_party", map("type", 3, "params", map()));
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        // Rebuilding a SendAuth.Req from the intent's extras exposes the scope the SDK requested.
        assertEquals("snsapi_userinfo", new SendAuth.Req(request.getExtras()).scope);

        // WeChat's answer to WXEntryActivity
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-9";
        // Building WXEntryActivity with WeChat's response delivers code wx-code-9 the way WeChat
        // would; the finished login then arrives as the second type 38 answer.
        Robolectric.buildActivity(WXEntryActivity.class, WXEntryActivityTest.fromWeChat(app, resp)).setup();

        JSONObject login = answer(38, 2);
        assertEquals(0, login.getInt("code"));
        // thirdUid gives the uid the server assigned for platform "wx" and this code, so the login
        // must resolve to that account.
        assertEquals(h.server().thirdUid("wx", "wx-code-9"), login.getJSONObject("data").getString("uid"));
    }

    @Test
    public void phoneBindLoginThenDeviceCommands() throws Exception {
        String phone = "13900000003";
        String uid = AccountSteps.register(h, "player3", "pw-3", phone);
        // Before any login, offlineLogin answers directly with code 1 and this message instead of
        // sending a later answer.
        assertEquals(map("code", 1, "msg", "当前未登录"), h.call("offlineLogin", null));
        // no passpod on this device yet: the reply carries the list an earlier login saved
        String saved = "[{\"uid\":\"" + uid + "\"}]";
        // A list stored under ZT_SAVE_DATA_LIST comes back verbatim as data while the device has
        // no passpod.
        ZTSharedPrefs.putPair(RuntimeEnvironment.getApplication(), ZTApiImpl.ZT_SAVE_DATA_LIST, saved);
        assertEquals(map("code", 0, "data", saved), h.call("gaAccountList", null));
        // without a bound device the account manager asks for one first
        h.host().call("CallFuncWithSync", map("functionName", "openAccountManagerPage", "params", map()));
        assertEquals(TetstActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // a wrong SMS code: the bind is refused, message 1 carries the server's code
        h.call("login_third_party", map("type", 14, "params", map("account", phone, "password", "000000")));
        JSONObject refused = answer(1, 1);
        assertEquals(1010, refused.getInt("code"));
        assertEquals("verification code is wrong", refused.getString("msg"));
        assertFalse(IZTLibBase.getInstance().isLogined());

        // smsCode sends login_mobile_code and waits for the server's code before this bind login
        // goes out.
        h.call("login_third_party", map("type", 14, "params", map("account", phone, "password", smsCode(phone))));
        h.await(() -> IZTLibBase.getInstance().isLogined(), 10000);
        // login_mobile_code's own answer: message 53
        assertEquals(0, answer(53, 1).getInt("code"));
        AccountSteps.bindToDevice(h, uid);

        // the list goes out as message 81
        assertEquals(map("code", 0, "data", ""), h.call("gaAccountList", null));
        JSONObject lists = answer(81, 1);
        assertEquals(0, errCode(81, 1));
        assertEquals(uid, lists.getJSONObject("msg").getJSONArray("lists").getJSONObject(0).getString("uid"));

        h.call("CallFuncWithSync", map("functionName", "getPasswdMibao", "params", map()));
        // The getPasswdMibao answer is the second type 81 message; its type names the function and
        // mibao must be exactly eight digits.
        JSONObject mibao = answer(81, 2);
        assertEquals("getPasswdMibao", mibao.getString("type"));
        assertTrue(mibao.getJSONObject("msg").getString("mibao").matches("\\d{8}"));

        // no login through the SDK yet: offline login has nothing to refresh
        assertEquals(map("code", 0), h.call("offlineLogin", null));
        answer(32, 1);
        assertEquals(32001, errCode(32, 1));

        // Now that the device is bound, the same request opens EmptyJumpAccountManagerActivity
        // instead of TetstActivity.
        h.host().call("CallFuncWithSync", map("functionName", "openAccountManagerPage", "params", map()));
        assertEquals(EmptyJumpAccountManagerActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // the host's account is the device's current one: nothing changes
        h.call("CallFuncWithSync", map("functionName", "checkAccountInfo", "params", map("accId", uid)));
        // Waits until GammApplication's current default uid equals the accId the host passed in,
        // and the login flag must still be set.
        h.await(() -> uid.equals(GammApplication.getInstance().getCurrentDefaultUid()), 10000);
        assertTrue(IZTLibBase.getInstance().isLogined());

        h.call("logout", null);
        // The logout answer is a type 7 login_response, and only after it should the login flag be
        // cleared.
        h.await(() -> !answers(7).isEmpty(), 10000);
        assertFalse(IZTLibBase.getInstance().isLogined());
    }
}
