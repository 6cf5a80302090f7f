package com.dorsara.thirdlogin;

/**
 * 由GAMM通过Intent传递过来参数的key值
 */
public class GammIntentKeys {
    // 业务类型，对应GammOpsEnum的id
    public static final String GAMM_COMMAND_TYPE = "_gamm_command_type_";

    // 发起登录请求时的state
    public static final String GAMM_COMMAND_STATE = "_gamm_command_state_";

    // 错误码
    public static final String GAMM_ERROR_CODE = "_gamm_error_code_";

    // 错误信息
    public static final String GAMM_ERROR_MSG = "_gamm_error_msg_";

    // 登录认证码
    public static final String GAMM_AUTH_CODE = "_gamm_auth_code_";
}
