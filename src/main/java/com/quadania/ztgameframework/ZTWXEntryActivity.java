/*
 * Receives WeChat login and share results and relays them to the rest of the app. onCreate looks
 * up the WeChat platform by reflection, then initWXApi builds the IWXAPI with an app id picked by
 * the platform's callback type and hands it the launching intent; onNewIntent repeats that
 * dispatch for a reused instance. onResp turns login results into a "WXCALLBACK" broadcast and
 * share results into MPlatform.marsShareSendMessage calls, with the config.wx.type user setting
 * able to mute either path.
 */
package com.quadania.ztgameframework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.controller.MPlatformReflect;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import org.json.JSONObject;

public class ZTWXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Protected so subclasses can read the looked-up platform; its mCallbackType decides which app
     * id key initWXApi uses.
     */
    protected MPlatform mPlatform;
    private IWXAPI mIWXAPI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GiantSDKLog.getInstance().d("ZTWXEntryActivity  onCreate");
        // initWXApi reads mCallbackType from mPlatform, so this must be set first. It is null when
        // this version holds no WeChat platform class; the app id then comes from its config alone.
        mPlatform = MPlatformReflect.getMPlatform("MPlatformWX");
        if (mIWXAPI == null)
            initWXApi();
    }

    /**
     * With mPlatform null or mCallbackType 1 the key is "MAppID"; only type 0 switches it.
     * Exceptions are logged under the onCreate tag and not rethrown.
     */
    public void initWXApi() {
        try {

            String appIDKey = "MAppID";
            // 回调类型为 0 时使用分享用的 AppID
            if (mPlatform != null && mPlatform.mCallbackType == 0) {
                appIDKey = "MAppID_Share";
            }
            String appid = MPlatformReflect.getPlatformData("MPlatformWX", appIDKey);
            mIWXAPI = WXAPIFactory.createWXAPI(MShareSDK.getInstance().getContext(), appid);
            mIWXAPI.registerApp(appid);
            // The SDK reads the WeChat result from this intent and calls back into this handler's
            // onReq or onResp.
            mIWXAPI.handleIntent(getIntent(), this);
        } catch (Exception e) {
            GiantSDKLog.getInstance().d("ZTWXEntryActivity  onCreate" + e.getMessage());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GiantSDKLog.getInstance().d("ZTWXEntryActivity onNewIntent");
        // Stored first so getIntent() in later callbacks, such as a subclass copying extras,
        // returns this intent rather than the original.
        setIntent(intent);
        if (mIWXAPI != null)
            mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Requests started from WeChat are ignored and, unlike onResp, do not finish the activity.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        GiantSDKLog.getInstance().d("ZTWXEntryActivity  onResp" + baseResp.errCode + "---" + baseResp.errStr);
        // Stays empty when the lookup throws, so nothing is muted. "3" mutes every response, "1"
        // only login, "2" only sharing; these early returns also skip the final finish(), leaving
        // the activity open.
        String wxType = "";
        try {
            wxType = IZTLibBase.getUserInfo().get("config.wx.type");
        } catch (Exception e) {
        }
        if ("3".equals(wxType)) {
            return;
        }
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            if ("1".equals(wxType)) {
                return;
            }
            // CODE sent is 0 with the JSON on success, -1 on user cancel, and -2 with errStr on
            // denial or any other error.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    sendBroadcast(new Intent("WXCALLBACK").setPackage(getPackageName()).putExtra("JSONDATA", baseResp.errStr).putExtra("CODE", -2));
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // A COMMAND_SENDAUTH response is a SendAuth.Resp; its code is wrapped as
                    // {"code": value}.
                    String wxCode = ((SendAuth.Resp) baseResp).code;
                    JSONObject data = new JSONObject();
                    try {
                        data.put("code", wxCode);
                    } catch (Exception e) {

                    }
                    // setPackage limits delivery to receivers inside this app.
                    sendBroadcast(new Intent("WXCALLBACK").setPackage(getPackageName()).putExtra("JSONDATA", data.toString()).putExtra("CODE", 0));
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL://用户点击取消
                    sendBroadcast(new Intent("WXCALLBACK").setPackage(getPackageName()).putExtra("JSONDATA", "授权取消").putExtra("CODE", -1));
                    break;
                default:
                    sendBroadcast(new Intent("WXCALLBACK").setPackage(getPackageName()).putExtra("JSONDATA", baseResp.errStr).putExtra("CODE", -2));
                    break;
            }
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            if ("2".equals(wxType)) {
                return;
            }
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:

                    // MPlatform.actionType is static state shared with the share code. Value 5
                    // reports type 5 with chat wording, any other value type 6 with Moments
                    // wording; status is 0 on success, -1 on cancel, and -4 for every failure.
                    if (MPlatform.actionType == 5) {
                        MPlatform.marsShareSendMessage(0, 5, "微信分享成功");
                    } else {
                        MPlatform.marsShareSendMessage(0, 6, "微信朋友圈分享成功");
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    if (MPlatform.actionType == 5) {
                        MPlatform.marsShareSendMessage(-1, 5, "取消微信分享");
                    } else {
                        MPlatform.marsShareSendMessage(-1, 6, "取消微信朋友圈分享");
                    }
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    if (MPlatform.actionType == 5) {
                        MPlatform.marsShareSendMessage(-4, 5, "微信分享失败");
                    } else {
                        MPlatform.marsShareSendMessage(-4, 6, "微信朋友圈分享失败");
                    }
                    break;
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    if (MPlatform.actionType == 5) {
                        MPlatform.marsShareSendMessage(-4, 5, "微信分享失败");
                    } else {
                        MPlatform.marsShareSendMessage(-4, 6, "微信朋友圈分享失败");
                    }
                    break;
                default:
                    if (MPlatform.actionType == 5) {
                        MPlatform.marsShareSendMessage(-4, 5, "微信分享失败");
                    } else {
                        MPlatform.marsShareSendMessage(-4, 6, "微信朋友圈分享失败");
                    }
                    break;
            }
        }
        // Reached after handled login and share results and for any other response type.
        finish();
    }

}
