package com.dorsara.thirdlogin.ztapp.ztcommunity;

import android.app.Activity;
import android.os.Bundle;

import com.quadania.mobileappsdk.common.IZTLibBase;

/**
 * Receives the account app's login reply (AccountAutoLoginFragment sends it to
 * "<package>" + ThirdLoginConstants.CALLBACK_ACTIVITY_SUBFIX) and hands it to the SDK's onNewIntent,
 * which passes it on to the login platform (MPlatformGamm.handleResult).
 */
public class ZTCCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (IZTLibBase.getInstance() != null) {
            IZTLibBase.getInstance().onNewIntentQuadaNia(getIntent());
        }
        finish();
    }
}
