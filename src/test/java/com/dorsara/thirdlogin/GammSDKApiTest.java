package com.dorsara.thirdlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dorsara.thirdlogin.model.GammLoginReq;
import com.dorsara.thirdlogin.model.GammLoginResp;
import com.dorsara.thirdlogin.req.gamm.base.Constants;
import com.dorsara.thirdlogin.ui.GammDownloadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GammSDKApiTest {

    private Application installAccountApp(String versionName) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.dorsara.mobile";
        info.versionName = versionName;
        shadowOf(app.getPackageManager()).installPackage(info);
        return app;
    }

    @Test
    public void loginRequestOpensTheAccountApp() {
        Application app = installAccountApp("1.1.1");
        GammLoginReq req = new GammLoginReq();
        req.packageName = "com.example.game";

        new GammSDKApiImpl(app, "1094").gammSendReq(req, null);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.dorsara.mobile", intent.getPackage());
        assertTrue(intent.hasCategory("com.dorsara.thirdlogin.category.SAFEGUARD"));
        Uri uri = intent.getData();
        assertEquals("gamm", uri.getScheme());
        assertEquals("thirdlogin", uri.getHost());
        assertEquals("com.example.game", uri.getQueryParameter("packageName"));
        assertEquals(String.valueOf(GammOpsEnum.LOGIN.id), uri.getQueryParameter("type"));
        assertEquals("1094", uri.getQueryParameter("appId"));
        assertEquals(32, uri.getQueryParameter("state").length());
    }

    @Test
    public void tooOldAccountAppLeadsToTheDownloadPage() {
        Application app = installAccountApp("1.0.9");

        new GammSDKApiImpl(app, "1094").gammSendReq(new GammLoginReq(), null);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(GammDownloadActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void downloadPageOpensTheWebsite() {
        GammDownloadActivity activity = Robolectric.buildActivity(GammDownloadActivity.class).setup().get();

        activity.findViewById(R.id.gamm_thirdlogin_download).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse(Constants.officialWebsite), intent.getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void replyIntentBecomesLoginResp() {
        Application app = installAccountApp("1.1.1");
        Handler handler = new Handler(Looper.getMainLooper());
        GammSDKApiImpl api = new GammSDKApiImpl(app, "1094");
        GammLoginReq req = new GammLoginReq();
        req.state = "s-1";
        api.gammSendReq(req, handler);

        Intent reply = new Intent()
                .putExtra("_gamm_command_type_", String.valueOf(GammOpsEnum.LOGIN.id))
                .putExtra("_gamm_command_state_", "s-1")
                .putExtra("_gamm_auth_code_", "code-9")
                .putExtra("_gamm_error_code_", "0")
                .putExtra("_gamm_error_msg_", "ok");
        final GammLoginResp[] got = new GammLoginResp[1];
        final Handler[] gotHandler = new Handler[1];
        api.handleIntent(reply, new GammRespListener() {
            @Override
            public void onResp(GammLoginResp resp, Handler h) {
                got[0] = resp;
                gotHandler[0] = h;
            }
        });

        assertEquals("code-9", got[0].authCode);
        assertEquals("0", got[0].errCode);
        assertEquals("s-1", got[0].state);
        assertEquals(GammOpsEnum.LOGIN.id, got[0].type);
        assertSame(handler, gotHandler[0]);
    }
}
