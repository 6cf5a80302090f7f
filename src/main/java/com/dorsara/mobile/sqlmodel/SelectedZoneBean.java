package com.dorsara.mobile.sqlmodel;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * One zone picked for kicking offline, kept in table SELECTED_ZONE_BEAN. timeStamp is the pick
 * time in ms.
 */
@Entity
public class SelectedZoneBean {
    @Id(autoincrement = true)
    private Long id;
    private int gameId;
    private String gameName;
    private String zoneId;
    private String zoneName;
    private long timeStamp;

    public SelectedZoneBean(int gameId, String gameName, String zoneId, String zoneName, long timeStamp) {
        this.gameId = gameId;
        this.gameName = gameName;
        this.zoneId = zoneId;
        this.zoneName = zoneName;
        this.timeStamp = timeStamp;
    }

    @Generated
    public SelectedZoneBean(Long id, int gameId, String gameName, String zoneId, String zoneName,
            long timeStamp) {
        this.id = id;
        this.gameId = gameId;
        this.gameName = gameName;
        this.zoneId = zoneId;
        this.zoneName = zoneName;
        this.timeStamp = timeStamp;
    }

    @Generated
    public SelectedZoneBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getGameId() {
        return this.gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return this.gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getZoneId() {
        return this.zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return this.zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public long getTimeStamp() {
        return this.timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
