/*
 * Holds the logged-in user's fields, set one by one; nothing reads them back except toString,
 * which prints all five including token and sign. Unset strings print as null and an unset channel
 * as 0.
 */
package com.quadania.mobileappsdk.sdk;

/**
 * The logged-in user as handed to the game.
 */
public class GiantUserInfo {

    private String accid;
    private int channel;
    private String sign;
    private String token;
    private String entity;

    public void setAccid(String accid) { this.accid = accid; }
    public void setChannel(int channel) { this.channel = channel; }
    public void setSign(String sign) { this.sign = sign; }
    public void setToken(String token) { this.token = token; }
    public void setEntity(String entity) { this.entity = entity; }

    @Override
    public String toString() {
        return "GiantUserInfo{accid=" + accid + ", channel=" + channel + ", sign=" + sign
                + ", token=" + token + ", entity=" + entity + "}";
    }
}
