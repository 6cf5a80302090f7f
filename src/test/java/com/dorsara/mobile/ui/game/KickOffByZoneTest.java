package com.dorsara.mobile.ui.game;

import static com.dorsara.testsupport.AppHarness.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsara.mobile.BoundAccounts;
import com.dorsara.mobile.ui.account.KickOffPeopleFragment;
import com.dorsara.testsupport.AppHarness;
import com.dorsara.thirdlogin.ztapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * From the kick-offline page, a game's zones are picked in the zone dialog and kicked
 * offline; the pick is kept and the next visit shows it on the zone-history page, from where it is
 * kicked again.
 */
@RunWith(RobolectricTestRunner.class)
public class KickOffByZoneTest {

    private AppHarness h;

    @After
    public void tearDown() {
        if (h != null) {
            h.close();
        }
    }

    @Test
    public void zonesPickedInTheDialogAreKickedAndShownAgainAsHistory() throws Exception {
        h = AppHarness.start();
        String uid = BoundAccounts.bindPhoneWithAccounts(h, BoundAccounts.newPhone(), "zone" + System.nanoTime() % 100000)[0];
        h.call("CallFuncWithSync", map("functionName", "roleOffline", "params", map("json", "{\"data\":[]}")));
        h.await(() -> h.topFragment() instanceof KickOffPeopleFragment, 20000);

        // "kick by zone": no history yet, so the game list
        h.topFragment().getView().findViewById(R.id.gammToolbarRight).performClick();
        h.await(() -> h.topFragment() instanceof GameListFragment, 20000);
        RecyclerView games = h.topFragment().getView().findViewById(R.id.gammGameListRecycleView);
        h.await(() -> games.getChildCount() == 3, 20000);   // two games and the footer
        games.getChildAt(0).performClick();

        Dialog zones = ShadowDialog.getLatestDialog();
        assertTrue(zones instanceof GameZoneSelectDialog);
        ListView zoneList = zones.findViewById(R.id.gammGameZoneListView);
        h.await(() -> zoneList.getAdapter() != null, 20000);
        assertEquals(3, zoneList.getAdapter().getCount());

        // select all, untick one by hand, select all again: all three are ticked; once more clears them
        View all = zones.findViewById(R.id.gammBottomZoneAll);
        all.performClick();
        zoneList.performItemClick(null, 0, zoneList.getItemIdAtPosition(0));
        all.performClick();
        assertEquals(3, zoneList.getCheckedItemIds().length);
        all.performClick();

        // confirming with no zone ticked is refused
        zones.findViewById(R.id.gammGameZoneConfirm).performClick();
        assertEquals("请先选择一个游戏区", ShadowToast.getTextOfLatestToast());

        zoneList.setItemChecked(0, true);
        zoneList.setItemChecked(2, true);
        zones.findViewById(R.id.gammGameZoneConfirm).performClick();
        h.await(() -> "踢下线操作成功".equals(ShadowToast.getTextOfLatestToast()), 20000);
        List<String[]> punished = BoundAccounts.punishments(h.server());
        assertEquals("1", punished.get(punished.size() - 2)[2]);
        assertEquals("3", punished.get(punished.size() - 1)[2]);
        assertEquals("17", punished.get(punished.size() - 1)[1]);

        // the next "kick by zone" opens the history with that pick
        h.await(() -> h.topFragment() instanceof KickOffPeopleFragment, 20000);
        h.topFragment().getView().findViewById(R.id.gammToolbarRight).performClick();
        h.await(() -> h.topFragment() instanceof GameZoneHistorySelectedFragment, 20000);
        ListView history = h.topFragment().getView().findViewById(R.id.gammGameSelectedZoneListView);
        assertEquals(2, history.getAdapter().getCount());   // an empty header, then the game
        View row = history.getAdapter().getView(1, null, history);
        assertEquals("Game 17", ((TextView) row.findViewById(R.id.gameName)).getText().toString());
        assertEquals("(2个区)", ((TextView) row.findViewById(R.id.zoneCount)).getText().toString());
        int before = BoundAccounts.punishments(h.server()).size();
        ShadowToast.reset();
        row.findViewById(R.id.zoneBtHistoryPublish).performClick();
        h.await(() -> "踢下线操作成功".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertEquals(before + 2, BoundAccounts.punishments(h.server()).size());
    }
}
