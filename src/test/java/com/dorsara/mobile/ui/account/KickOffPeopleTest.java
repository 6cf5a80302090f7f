package com.dorsara.mobile.ui.account;

import static com.dorsara.testsupport.AppHarness.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsara.mobile.BoundAccounts;
import com.dorsara.mobile.base.URLConstants;
import com.dorsara.testsupport.AppHarness;
import com.dorsara.thirdlogin.ztapp.R;

import io.flutter.plugin.common.MethodCall;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * The host asks for the kick-offline page, gets the current account back, and sends that
 * account's online characters; one of them is kicked offline on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class KickOffPeopleTest {

    private AppHarness h;

    @After
    public void tearDown() {
        if (h != null) {
            h.close();
        }
    }

    @Test
    public void hostListsCharactersAndOneIsKickedOffline() throws Exception {
        h = AppHarness.start();
        String uid = BoundAccounts.bindPhoneWithAccounts(h, BoundAccounts.newPhone(), "kick" + System.nanoTime() % 100000)[0];

        // the page asks the host for the characters of the current account
        h.call("CallFuncWithSync", map("functionName", "openKickOffPeoplePage", "params", map()));
        // the request to the host is message 99; the background login of set-up may reach Dart after it
        Map<?, ?> askCall = null;
        for (MethodCall c : h.dartCalls()) {
            if (c.method.equals("login_response") && Integer.valueOf(99).equals(((Map<?, ?>) c.arguments).get("type"))) {
                askCall = (Map<?, ?>) c.arguments;
            }
        }
        JSONObject ask = new JSONObject((String) askCall.get("data"));
        assertEquals("roleOffline", ask.getString("type"));
        assertEquals(Long.parseLong(uid), ask.getJSONObject("msg").getLong("uid"));

        // an answer with no characters: the page says there are none
        h.call("CallFuncWithSync", map("functionName", "roleOffline", "params", map("json", "{\"data\":[]}")));
        h.await(() -> h.topFragment() instanceof KickOffPeopleFragment, 20000);
        View page = h.topFragment().getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.gamm_sdk_kick_off_people_error_root).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.gamm_sdk_kick_off_people_list).getVisibility());
        h.topActivity().finish();

        String chars = "{\"data\":[{\"summary\":{\"icon\":\"\",\"name\":\"Game 17\"},\"characters\":["
                + "{\"server_name\":\"Zone 1\",\"char_id\":5001,\"zone_id\":1,\"game_id\":17,\"name\":\"Hero\"},"
                + "{\"server_name\":\"Zone 2\",\"char_id\":5002,\"zone_id\":2,\"game_id\":17,\"name\":\"Mage\"}]}]}";
        h.call("CallFuncWithSync", map("functionName", "roleOffline", "params", map("json", chars)));
        h.await(() -> h.topFragment() instanceof KickOffPeopleFragment && h.topFragment().getView() != page, 20000);
        ListView list = h.topFragment().getView().findViewById(R.id.gamm_sdk_kick_off_people_list);
        assertEquals(3, list.getAdapter().getCount());   // the game's title row, then one row per character
        View mage = list.getAdapter().getView(2, null, list);
        assertEquals("Mage", ((TextView) mage.findViewById(R.id.gamm_sdk_item_kop_character_name_txt)).getText().toString());
        ShadowToast.reset();
        mage.findViewById(R.id.gamm_sdk_item_kop_btn).performClick();

        h.await(() -> "ok".equals(ShadowToast.getTextOfLatestToast()), 20000);
        List<String[]> punished = BoundAccounts.punishments(h.server());
        String[] last = punished.get(punished.size() - 1);
        assertEquals(uid, last[0]);
        assertEquals("17", last[1]);
        assertEquals("2", last[2]);

        // later characters from the role-offline broadcast take the place of the listed ones
        Application app = RuntimeEnvironment.getApplication();
        String oneChar = "{\"data\":[{\"summary\":{\"icon\":\"\",\"name\":\"Game 17\"},\"characters\":["
                + "{\"server_name\":\"Zone 1\",\"char_id\":5001,\"zone_id\":1,\"game_id\":17,\"name\":\"Hero\"}]}]}";
        app.sendBroadcast(new Intent(URLConstants.BROADCAST_ACTION_ROLEOFFLINE)
                .putExtra(URLConstants.BROADCAST_KEY_ROLEOFFLINE, oneChar).setPackage(app.getPackageName()));
        h.await(() -> list.getAdapter().getCount() == 2, 5000);
    }
}
