/*
 * Robolectric tests of a freshly started app whose bound phone has no bound account: the server
 * answers 1043, and the app shows a toast and a NoBindAccountDialog. The dialog's bind button
 * leads to BindAccountFragment, and its other button just dismisses it. Each test starts its own
 * AppHarness in h, which tearDown closes. Each test waits on conditions with h.await rather than
 * sleeping.
 */
package com.dorsara.mobile.ui.common;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.dorsara.mobile.ui.MainFragment;
import com.dorsara.mobile.ui.bind.BindAccountFragment;
import com.dorsara.testsupport.AppHarness;
import com.dorsara.thirdlogin.ztapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoBindAccountTest {

    private AppHarness h;

    @After
    public void tearDown() {
        // h stays null when AppHarness.start() throws, and this check keeps tearDown from adding a
        // NullPointerException on top of that failure.
        if (h != null) {
            h.close();
        }
    }

    /**
     * Looks only at the latest dialog, so an earlier dialog of the given type that is now covered
     * by another one yields false; with no dialog at all, isInstance(null) also gives false.
     */
    private static boolean showing(Class<? extends Dialog> type) {
        Dialog d = ShadowDialog.getLatestDialog();
        return type.isInstance(d) && d.isShowing();
    }

    /** The main page of a device with no bound account gets 1043 and offers to bind one. */
    @Test
    public void code1043ShowsBindPopup() {
        h = AppHarness.start();
        h.bindPhone("13800001800");
        h.await(() -> showing(NoBindAccountDialog.class), 10000);
        assertEquals("no bound account(1043)", ShadowToast.getTextOfLatestToast());

        ShadowDialog.getLatestDialog().findViewById(R.id.gammBinddo).performClick();
        h.await(() -> h.topFragment() instanceof BindAccountFragment, 10000);
    }

    /** A route that needs a bound account shows NoBindAccountFragment; "not now" drops the route. */
    @Test
    public void loginRouteWithoutAccountOpensNoBindPageAndNotNowDropsIt() {
        h = AppHarness.start();
        h.bindPhone("13800001801");
        h.await(() -> showing(NoBindAccountDialog.class), 10000);
        ShadowDialog.getLatestDialog().findViewById(R.id.gammBindUndo).performClick();
        // Lets the dismissal finish before the top fragment is read, so the cast below sees the
        // main page rather than the dialog's host state.
        h.idle();

        // The cast holds only because dismissing the dialog leaves MainFragment on top; anything
        // else fails here with a ClassCastException.
        MainFragment main = (MainFragment) h.topFragment();
        main.getView().findViewById(R.id.gamm_sdk_main_img_right).performClick();
        h.await(() -> h.topFragment() instanceof NoBindAccountFragment, 10000);
        h.topFragment().getView().findViewById(R.id.gammBindUndo).performClick();
        // Compared by identity, so the route must return to the same MainFragment instance, not a
        // fresh one.
        h.await(() -> h.topFragment() == main, 10000);
    }
}
