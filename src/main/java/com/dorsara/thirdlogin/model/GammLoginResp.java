package com.dorsara.thirdlogin.model;

import com.google.gson.Gson;

/**
 * 登录结果，toString 为 JSON（MPlatformGamm 按 JSON 解析，ZTApiImpl 取 authCode）
 */
public class GammLoginResp {
    public String authCode;
    public String errCode;
    public String errMsg;
    public String state;
    public int type;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
