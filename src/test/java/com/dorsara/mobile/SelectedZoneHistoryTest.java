package com.dorsara.mobile;

import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import com.dorsara.mobile.sqlmodel.SelectedZoneBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The kick-offline zone history as GammApplication opens it and the game screens use it.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectedZoneHistoryTest {

    @Test
    public void zonesAreKeptQueriedByGameNewestFirstAndDeleted() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "gamm_database_dao.db");
        DaoSession session = new DaoMaster(helper.getWritableDatabase()).newSession();
        SelectedZoneBeanDao dao = session.getSelectedZoneBeanDao();

        dao.save(new SelectedZoneBean(7, "Game A", "101", "Zone 1", 1000L));
        dao.save(new SelectedZoneBean(7, "Game A", "102", "Zone 2", 3000L));
        dao.save(new SelectedZoneBean(9, "Game B", "201", "Zone 9", 2000L));

        // GameZoneHistorySelectedFragment: where gameId (given as text) ordered by time, newest first
        List<SelectedZoneBean> gameA = dao.queryBuilder()
                .where(SelectedZoneBeanDao.Properties.GameId.eq("7"))
                .orderDesc(SelectedZoneBeanDao.Properties.TimeStamp)
                .build().list();
        assertEquals(2, gameA.size());
        assertEquals("102", gameA.get(0).getZoneId());
        assertEquals("Zone 1", gameA.get(1).getZoneName());
        assertNotNull(gameA.get(0).getId());

        // its raw query for the distinct game ids
        List<Integer> gameIds = new ArrayList<>();
        Cursor c = session.getDatabase().rawQuery("SELECT DISTINCT " + SelectedZoneBeanDao.Properties.GameId.columnName + " FROM SELECTED_ZONE_BEAN", null);
        while (c.moveToNext()) {
            gameIds.add(c.getInt(0));
        }
        c.close();
        assertEquals(2, gameIds.size());

        // GameZoneSelectDialog drops a game's rows before saving its new picks
        for (SelectedZoneBean bean : gameA) {
            dao.delete(bean);
        }
        assertEquals(1, dao.count());
        assertEquals(9, dao.loadAll().get(0).getGameId());

        dao.deleteAll();
        assertEquals(0, dao.count());
        helper.close();
    }
}
