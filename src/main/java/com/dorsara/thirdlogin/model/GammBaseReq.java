package com.dorsara.thirdlogin.model;

import com.google.gson.Gson;

/**
 * 请求基类，公有字段由 GammReflect 拼进 gamm://thirdlogin 的参数
 */
public class GammBaseReq {
    // 发起请求时的state，GAMM 原样带回
    public String state;

    // 业务类型，对应GammOpsEnum的id
    public int type;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
