package com.evvenia.gup.sharesdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MShareSDKTest {

    @Test
    public void gammLoginUsesThePlatformConfig() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.dorsara.mobile";
        info.versionName = "1.1.1";
        shadowOf(activity.getPackageManager()).installPackage(info);

        MShareSDK.initSdk(activity);
        MShareSDK.getInstance().doLogin(activity, "MPlatformGamm", null);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        Uri uri = intent.getData();
        assertEquals("1094", uri.getQueryParameter("appId"));
        assertEquals("com.dorsara.thirdlogin.ztapp", uri.getQueryParameter("packageName"));
        assertEquals(13, MShareSDK.getInstance().getPlatformId());
    }
}
