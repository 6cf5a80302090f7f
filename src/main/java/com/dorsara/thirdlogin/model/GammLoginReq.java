/*
 * Login request whose constructor sets type to LOGIN's id, so callers need not set it.
 */
package com.dorsara.thirdlogin.model;

import com.dorsara.thirdlogin.GammOpsEnum;

/**
 * 登录请求，packageName 为接收回调的应用包名
 */
public class GammLoginReq extends GammBaseReq {
    public String packageName;

    public GammLoginReq() {
        type = GammOpsEnum.LOGIN.id;
    }
}
