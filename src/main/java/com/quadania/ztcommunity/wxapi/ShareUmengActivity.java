package com.quadania.ztcommunity.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * Takes WeChat's share response that WXEntryActivity hands on (in the extras) and closes. Umeng's
 * share goes through the share sheet, which reports no result, so the response is only logged.
 */
public class ShareUmengActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp(extras);
            GiantSDKLog.getInstance().d("ShareUmengActivity", "share result " + resp.errCode + " " + resp.errStr);
        }
        finish();
    }
}
