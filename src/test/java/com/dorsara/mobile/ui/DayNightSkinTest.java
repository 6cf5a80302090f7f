/*
 * Robolectric tests of the day/night skin. The first test starts the app through the harness and
 * binds a phone. It then sends the host call changeStatusBarStyle with barColor "1" and then "0".
 * After each call it checks the main page's root background, the settings menu icon, the saved
 * COLOR_MODE preference and the configuration's night bits. The second test drives the
 * ColorManager and ResourceManager singletons directly, and rebuilds ColorManager to check that
 * the saved mode is read back. tearDown closes the harness and clears the static
 * ColorManager.instance, so one test's manager and mode do not carry into the next.
 */
package com.dorsara.mobile.ui;

import static com.dorsara.testsupport.AppHarness.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.dorsara.assistlib.common.SharedPreferencesCompat;
import com.dorsara.mobile.ui.adapter.MainMenuAdapter;
import com.dorsara.testsupport.AppHarness;
import com.dorsara.thirdlogin.req.gamm.base.BaseGamm;
import com.dorsara.thirdlogin.ztapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The day/night skin (ColorManager, ResourceManager's _dark resources, the refresh broadcast). */
@RunWith(RobolectricTestRunner.class)
public class DayNightSkinTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppHarness h;

    @After
    public void tearDown() {
        if (h != null) {
            h.close();
        }
        // The tests rebuild the manager by nulling this static, so leaving it set would hand the
        // next test this test's mode.
        ColorManager.instance = null;
    }

    private int background(View v) {
        // This cast assumes the skin paints the view with a ColorDrawable; any other background
        // type throws a ClassCastException here.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /** The night bits of the main page's configuration. */
    private int nightBits() {
        // Masking keeps only the night bits of uiMode, so the comparison against UI_MODE_NIGHT_YES
        // or UI_MODE_NIGHT_NO ignores the UI type bits.
        return h.topActivity().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    private int settingMenuIcon(MainFragment main) {
        // Item 2 of the second menu list is the entry whose icon the test compares with the
        // setting drawables; icon holds a drawable resource id.
        return ((MainMenuAdapter.MainMenuBean) main.listView_menu_2.getAdapter().getItem(2)).icon;
    }

    @Test
    public void hostsNightStyleRedrawsTheOpenMainPageDarkAndDayBringsItBack() {
        h = AppHarness.start();
        h.bindPhone("13800000911");
        h.destroyFinished();
        MainFragment main = (MainFragment) h.topFragment();
        View root = main.getView().findViewById(R.id.gamm_sdk_main_root);
        // The expected light and dark colours are read from resources, so the assertions follow
        // any change to the colour values.
        int light = app.getResources().getColor(R.color.gamm_sdk_main_F3F3F3);
        int dark = app.getResources().getColor(R.color.gamm_sdk_main_F3F3F3_dark);
        assertEquals(light, background(root));

        h.call("CallFuncWithSync", map("functionName", "changeStatusBarStyle", "params", map("barColor", "1")));
        // The redraw does not happen inside the call, so the test polls for up to 5000 ms until
        // the root shows the dark colour.
        h.await(() -> background(root) == dark, 5000);
        assertEquals(R.drawable.gamm_sdk_main_setting_dark, settingMenuIcon(main));
        assertEquals("1", SharedPreferencesCompat.get(app, BaseGamm.BaseGammData.COLOR_MODE, ""));
        assertEquals(Configuration.UI_MODE_NIGHT_YES, nightBits());
        // the same mode again sends no refresh broadcast
        int sent = shadowOf(app).getBroadcastIntents().size();
        h.call("CallFuncWithSync", map("functionName", "changeStatusBarStyle", "params", map("barColor", "1")));
        assertEquals(sent, shadowOf(app).getBroadcastIntents().size());

        // barColor "0" switches back to day, and the same four checks then expect the light
        // values.
        h.call("CallFuncWithSync", map("functionName", "changeStatusBarStyle", "params", map("barColor", "0")));
        h.await(() -> background(root) == light, 5000);
        assertEquals(R.drawable.gamm_sdk_main_setting, settingMenuIcon(main));
        assertEquals("0", SharedPreferencesCompat.get(app, BaseGamm.BaseGammData.COLOR_MODE, ""));
        assertEquals(Configuration.UI_MODE_NIGHT_NO, nightBits());
    }

    @Test
    public void darkResourceIsTakenWhenPresentAndTheModeOutlivesTheProcess() {
        ColorManager.instance = null;
        ColorManager.getInstance().init(app);
        ResourceManager.getInstance().init(app);
        // Night mode is set directly, without a broadcast or a host call.
        ColorManager.getInstance().setLightMode(ColorManager.COLOR_MODE_Night);

        assertEquals(R.drawable.gamm_more_grey_dark, ResourceManager.getInstance().getDrawableId("gamm_more_grey"));
        // This name is expected to resolve to its own id in night mode, so a drawable without a
        // _dark variant falls back to the base resource.
        assertEquals(R.drawable.gamm_sms_verify_code, ResourceManager.getInstance().getDrawableId("gamm_sms_verify_code"));
        // The colour getter returns a colour resource id, not a resolved colour value.
        assertEquals(R.color.gamm_sdk_1a1a1a_dark, ColorManager.getInstance().getColor1A1A1A());

        // a new process reads the saved mode back
        ColorManager.instance = null;
        // A fresh manager is built here, so init can only learn the mode from what setLightMode
        // saved.
        ColorManager.getInstance().init(app);
        assertFalse(ColorManager.getInstance().isLightMode());
        ColorManager.getInstance().setLightMode(ColorManager.COLOR_MODE_Day);
        // ResourceManager is not re-initialised, yet it follows the new day mode at once.
        assertEquals(R.drawable.gamm_more_grey, ResourceManager.getInstance().getDrawableId("gamm_more_grey"));
        ColorManager.instance = null;
        ColorManager.getInstance().init(app);
        assertTrue(ColorManager.getInstance().isLightMode());
    }
}
