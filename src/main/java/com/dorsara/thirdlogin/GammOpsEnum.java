package com.dorsara.thirdlogin;

/**
 * 业务类型，id 通过 GammIntentKeys.GAMM_COMMAND_TYPE 传递
 */
public enum GammOpsEnum {
    LOGIN(1);

    public final int id;

    GammOpsEnum(int id) {
        this.id = id;
    }
}
