/*
 * Hosts AccountPhoneVerificationCodeFragment and passes this activity's launch extras on as its
 * arguments.
 */
package com.dorsara.mobile.ui.account;

import com.dorsara.assistlib.container.RootFragment;
import com.dorsara.mobile.base.BaseActivity;

public class AccountPhoneVerificationCodeActivity extends BaseActivity {

    @Override
    public RootFragment rootFragment() {
        AccountPhoneVerificationCodeFragment f = new AccountPhoneVerificationCodeFragment();
        // A launch without extras gives null arguments.
        f.setArguments(getIntent().getExtras());
        return f;
    }
}
