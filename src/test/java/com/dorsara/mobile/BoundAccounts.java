package com.dorsara.mobile;

import static com.dorsara.testsupport.AppHarness.map;

import com.dorsara.assistlib.network.ZTHttpService;
import com.dorsara.mobile.ui.MainFragment;
import com.dorsara.mobile.ui.account.AccountSteps;
import com.dorsara.mobile.widget.UnBindAccountDialog;
import com.dorsara.testsupport.AppHarness;
import com.dorsara.thirdlogin.req.gamm.GammApplication;
import com.dorsara.thirdlogin.ztapp.R;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * Test set-up for tests that need accounts bound to the device: accounts registered with a phone and
 * bound to it on the bind-phone screen (registration through the server call the app itself makes,
 * signed by its own client), then picked up by the main page as the current account.
 */
public final class BoundAccounts {

    private static final Random RANDOM = new Random();

    private BoundAccounts() {
    }

    /** A phone number no other test used. */
    public static String newPhone() {
        return "139" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    /**
     * Registers accounts with the phone, activates the device with it through the bind-phone screen,
     * binds the accounts in its quick-bind dialog, and waits until the main page took the last one
     * as the current account. Returns the uids in order.
     */
    public static String[] bindPhoneWithAccounts(AppHarness h, String phone, String... names) throws Exception {
        String[] uids = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            uids[i] = AccountSteps.register(h, names[i], "pw-" + names[i], phone);
        }
        // AppHarness.bindPhone's steps; the phone's accounts are then offered in the quick-bind dialog
        h.call("CallFuncWithSync", map("functionName", "openAccountPage", "params", map()));
        h.confirmBind(phone);
        h.await(() -> ShadowDialog.getLatestDialog() instanceof UnBindAccountDialog, 20000);
        ShadowDialog.getLatestDialog().findViewById(R.id.gammUnbindConfirm).performClick();
        final String last = uids[uids.length - 1];
        h.await(() -> h.topFragment() instanceof MainFragment
                && last.equals(GammApplication.getInstance().getCurrentDefaultUid()), 20000);
        return uids;
    }

    /** One signed manito call, as the app's client sends it; fails unless the server says code 0. */
    public static JSONObject api(String path, Object... kv) throws Exception {
        Map<String, Object> params = new LinkedHashMap<>(map(kv));
        String body = ZTHttpService.post().addParams(params).url("https://api.example" + path).execute().rawBody;
        JSONObject json = new JSONObject(body);
        if (json.getInt("code") != 0) {
            throw new AssertionError(path + " -> " + body);
        }
        return json;
    }

    /** What the server recorded as kicked offline: {uid, game_id, zone_id, time}, oldest first. */
    @SuppressWarnings("unchecked")
    public static java.util.List<String[]> punishments(accountserver.AccountServer server) throws Exception {
        java.lang.reflect.Field f = accountserver.AccountServer.class.getDeclaredField("punishments");
        f.setAccessible(true);
        synchronized (server) {
            return new java.util.ArrayList<>((java.util.List<String[]>) f.get(server));
        }
    }
}
