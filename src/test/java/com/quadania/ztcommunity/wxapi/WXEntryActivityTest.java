/*
 * Robolectric tests feed WXEntryActivity the intent that WeChat's SDK would send back with a
 * response, then check what the activity does with it. fromWeChat builds that intent through the
 * SDK's own MMessageActV2.send, and lastWxCallback reads back the "WXCALLBACK" broadcast carrying
 * CODE and JSONDATA. Auth responses must finish the activity and produce that broadcast. Share
 * responses must instead start ShareUmengActivity and broadcast nothing. Each test runs inside an
 * AppHarness opened in setUp and closed in tearDown.
 */
package com.quadania.ztcommunity.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.dorsara.testsupport.AppHarness;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** WeChat's answers reach WXEntryActivity as an intent built by the WeChat SDK's own sender. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private AppHarness h;
    private Application app;

    @Before
    public void setUp() {
        h = AppHarness.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        h.close();
    }

    /** The intent WeChat sends back to this app's WXEntryActivity with the response in its extras. */
    public static Intent fromWeChat(Application app, BaseResp resp) {
        Bundle bundle = new Bundle();
        // The response writes itself into the bundle, which is how the activity can rebuild it
        // from the intent's extras.
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=";
        // The SDK takes the sender's package from this context, so overriding getPackageName makes
        // the intent carry WeChat's package instead of this app's.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // send starts the activity through the application, so Robolectric records the intent as
        // started rather than running it; the token extra is added on top of what send put in.
        return shadowOf(app).getNextStartedActivity()
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
    }

    /**
     * Keeps the last matching broadcast, so with several auth calls in one test each result is
     * read right after its call; gives null when none was sent.
     */
    private Intent lastWxCallback() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = null;
        for (Intent i : sent) {
            if ("WXCALLBACK".equals(i.getAction())) {
                last = i;
            }
        }
        return last;
    }

    private Intent auth(int errCode, String code, String errStr) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.errStr = errStr;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(app, resp)).setup().get();
        assertTrue(entry.isFinishing());
        return lastWxCallback();
    }

    @Test
    public void authCodeBecomesTheWxCallback() {
        Intent cb = auth(BaseResp.ErrCode.ERR_OK, "wx-code-1", null);
        // The default 99 makes a missing CODE extra fail the check instead of matching 0.
        assertEquals(0, cb.getIntExtra("CODE", 99));
        assertEquals("{\"code\":\"wx-code-1\"}", cb.getStringExtra("JSONDATA"));
        assertEquals(app.getPackageName(), cb.getPackage());
    }

    @Test
    public void cancelledOrDeniedAuthGiveTheirCodes() {
        Intent cancel = auth(BaseResp.ErrCode.ERR_USER_CANCEL, null, null);
        assertEquals(-1, cancel.getIntExtra("CODE", 99));
        assertEquals("授权取消", cancel.getStringExtra("JSONDATA"));

        Intent denied = auth(BaseResp.ErrCode.ERR_AUTH_DENIED, null, "denied by user");
        assertEquals(-2, denied.getIntExtra("CODE", 99));
        assertEquals("denied by user", denied.getStringExtra("JSONDATA"));
    }

    @Test
    public void shareResultGoesOnToShareUmengActivity() {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(app, resp)).setup().get();

        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(ShareUmengActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX, new SendMessageToWX.Resp(next.getExtras()).getType());
        assertTrue(entry.isFinishing());
        // The share path must not broadcast a WXCALLBACK, so lastWxCallback stays null.
        assertTrue(Robolectric.buildActivity(ShareUmengActivity.class, next).setup().get().isFinishing());
        assertEquals(null, lastWxCallback());
    }
}
