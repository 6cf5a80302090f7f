package com.dorsara.mobile.sqlmodel;

import java.util.List;

/**
 * The stored zones of one game, grouped for the history list: zoneName holds the zone names
 * joined for display and countZone their number.
 */
public class SelectedGames {
    private int gameId;
    private String gameName;
    private int countZone;
    private String zoneName;
    private List<SelectedZoneBean> mSelectedZoneBean;

    public SelectedGames(int gameId, String gameName, int countZone, String zoneName, List<SelectedZoneBean> mSelectedZoneBean) {
        this.gameId = gameId;
        this.gameName = gameName;
        this.countZone = countZone;
        this.zoneName = zoneName;
        this.mSelectedZoneBean = mSelectedZoneBean;
    }

    public int getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public int getCountZone() {
        return countZone;
    }

    public String getZoneName() {
        return zoneName;
    }

    public List<SelectedZoneBean> getmSelectedZoneBean() {
        return mSelectedZoneBean;
    }
}
