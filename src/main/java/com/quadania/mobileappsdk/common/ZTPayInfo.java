/*
 * Carries one payment's identifiers and game context as plain fields. Every field starts null and
 * is set one at a time; productId has a getter and no setter in this class.
 */
package com.quadania.mobileappsdk.common;

/**
 * One payment's parameters.
 */
public class ZTPayInfo {

    private String orderId;
    private String productId;
    private String jsonExtra;
    private String adapter;
    private String channelId;
    private String serverName;
    private String zoneId;
    private String charName;
    private String gameId;
    private String openid;
    private String account;

    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getProductId() { return productId; }
    public String getJsonExtra() { return jsonExtra; }
    public void setJsonExtra(String jsonExtra) { this.jsonExtra = jsonExtra; }
    public String getAdapter() { return adapter; }
    public void setAdapter(String adapter) { this.adapter = adapter; }
    public String getChannelId() { return channelId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getZoneId() { return zoneId; }
    public void setZoneId(String zoneId) { this.zoneId = zoneId; }
    public String getCharName() { return charName; }
    public void setCharName(String charName) { this.charName = charName; }
    public String getGameId() { return gameId; }
    public void setGameId(String gameId) { this.gameId = gameId; }
    public String getOpenid() { return openid; }
    public void setOpenid(String openid) { this.openid = openid; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }

    @Override
    public String toString() {
        // Lists most fields for logging; openid and account are left out of the text.
        return "ZTPayInfo{orderId=" + orderId + ", productId=" + productId + ", gameId=" + gameId
                + ", zoneId=" + zoneId + ", serverName=" + serverName + ", charName=" + charName
                + ", channelId=" + channelId + ", adapter=" + adapter + ", jsonExtra=" + jsonExtra + "}";
    }
}
