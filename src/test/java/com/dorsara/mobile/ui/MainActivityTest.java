package com.dorsara.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorsara.mobile.ui.notification.RemoteService;
import com.dorsara.testsupport.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** MainActivity, as Android starts it, shows its page and starts RemoteService. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private AppHarness h;
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        h.close();
    }

    @Test
    public void startsWithMainFragmentAndStartsRemoteService() {
        h = AppHarness.start();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        h.idle();

        assertTrue(main.get().getCurAttachedFragment() instanceof MainFragment);
        assertTrue(main.get().getSupportFragmentManager().getFragments().get(0) instanceof MainFragment);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RemoteService.class.getName(), service.getComponent().getClassName());
    }
}
