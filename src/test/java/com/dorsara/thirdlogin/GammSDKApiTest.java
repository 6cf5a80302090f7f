/*
 * Checks both outcomes of the account-app version check in GammSDKApiImpl under Robolectric. When
 * the package com.dorsara.mobile is installed at an older version, a login request starts
 * GammDownloadActivity. When it is installed at a newer version, the request starts an intent with
 * the gamm scheme. A second test clicks the download page's button and expects a view intent for
 * Constants.officialWebsite, with the page finishing itself.
 */
package com.dorsara.thirdlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.dorsara.thirdlogin.model.GammLoginReq;
import com.dorsara.thirdlogin.req.gamm.base.Constants;
import com.dorsara.thirdlogin.ui.GammDownloadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GammSDKApiTest {

    /**
     * Puts a PackageInfo into the shadow package manager so the SDK reads this versionName; the
     * second call in the first test relies on a later install for the same package replacing the
     * earlier one.
     */
    private Application installAccountApp(String versionName) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.dorsara.mobile";
        info.versionName = versionName;
        shadowOf(app.getPackageManager()).installPackage(info);
        return app;
    }

    @Test
    public void tooOldAccountAppLeadsToTheDownloadPage() {
        Application app = installAccountApp("1.0.9");

        new GammSDKApiImpl(app, "1094").gammSendReq(new GammLoginReq(), null);

        // getNextStartedActivity takes the intent off the shadow's queue, so the later check sees
        // only what the second request started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(GammDownloadActivity.class.getName(), intent.getComponent().getClassName());

        // a newer version written with fewer parts goes on to the login
        installAccountApp("2.0");
        new GammSDKApiImpl(app, "1094").gammSendReq(new GammLoginReq(), null);
        // "2.0" has two parts and "1.0.9" has three, so this shows the comparison works across
        // different part counts and ranks 2.0 as newer.
        assertEquals("gamm", shadowOf(app).getNextStartedActivity().getScheme());
    }

    @Test
    public void downloadPageOpensTheWebsite() {
        GammDownloadActivity activity = Robolectric.buildActivity(GammDownloadActivity.class).setup().get();

        activity.findViewById(R.id.gamm_thirdlogin_download).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse(Constants.officialWebsite), intent.getData());
        // isFinishing shows the page closes itself once it has handed the website off to another
        // activity.
        assertTrue(activity.isFinishing());
    }
}
