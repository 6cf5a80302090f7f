/*
 * Handles the WeChat callback for this app: share results are forwarded to ShareUmengActivity
 * along with the current intent's extras, while every other response goes to the framework
 * handler, and the activity then closes.
 */
package com.quadania.ztcommunity.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.quadania.ztgameframework.ZTWXEntryActivity;

public class WXEntryActivity extends ZTWXEntryActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate may already have dispatched the launching intent to onResp, so the
        // activity closes here whatever happened there.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        try {
            if(baseResp instanceof SendMessageToWX.Resp){
                Intent intent = new Intent(this, ShareUmengActivity.class);
                intent.putExtras(getIntent());
                startActivity(intent);
                finish();
            } else {
                super.onResp(baseResp);
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
