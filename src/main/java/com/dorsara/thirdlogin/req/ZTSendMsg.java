/*
 * Wraps login outcomes in ZTMessage objects and dispatches them through IZTLibBase.sendMessage
 * under the result code the caller supplies, via one shared singleton. Cancel and error reports
 * carry a converted login type and a message text, while success carries the user JSON.
 */
package com.dorsara.thirdlogin.req;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;

import org.json.JSONObject;

/**
 * 发送登录结果消息
 */
public class ZTSendMsg {
    private static final ZTSendMsg OUR_INSTANCE = new ZTSendMsg();

    public static ZTSendMsg getInstance() {
        return OUR_INSTANCE;
    }

    private ZTSendMsg() {
    }


    /**
     *@describe 返回空用户信息
     */
    public void loginCancelOrError(int COMMON_LOGIN_RESULT, int type, String loginMsg) {
        ZTMessage message = new ZTMessage();
        // Cancel reports use errcode 0, the same as success, so receivers must tell them apart by
        // the code and msg entries.
        message.errcode = 0;
        message.put("code", convertType(type));
        message.put("msg", loginMsg);
        IZTLibBase.getInstance().sendMessage(COMMON_LOGIN_RESULT, message);
    }

    /**
     *@describe 返回错误提示
     */
    public void loginIsFalse(int COMMON_LOGIN_RESULT, int statusCode, int type,
                             String loginMsg) {
        ZTMessage message = new ZTMessage();
        message.errcode = statusCode;
        message.put("code", convertType(type));
        message.put("msg", loginMsg);
        IZTLibBase.getInstance().sendMessage(COMMON_LOGIN_RESULT, message);
    }


    /**
     *@describe 返回成功信息
     */
    public void loginSucc(int statusCode, int COMMON_LOGIN_RESULT, JSONObject userInfo) {
        ZTMessage message = new ZTMessage();
        try {
            message.errcode = 0;
            // If attaching the JSON fails, the message is still sent, carrying the status code and
            // a data-error text.
            message.setJson_obj(userInfo);
        } catch (Exception e) {
            message.errcode = statusCode;
            message.put("msg", "数据异常");
        }
        IZTLibBase.getInstance().sendMessage(COMMON_LOGIN_RESULT, message);
    }

    /**
     *@describe 根据登录渠道，转换为对应的登录类型
     */
    public int convertType(int type) {
        // Only 1, 4 and 16 are remapped (1→4, 4→3, 16→13), and each input is mapped at most once,
        // so convertType(1) is 4, not 3; any other value passes through unchanged.
        if (1 == type) {
            type = 4;
        } else if (4 == type) {
            type = 3;
        } else if (16 == type) {
            type = 13;
        }
        return type;
    }

}
