/*
 * Hosts the account-phone binding fragment and passes the launching intent's extras unchanged as
 * that fragment's arguments.
 */
package com.dorsara.mobile.ui.bind;

import com.dorsara.assistlib.container.RootFragment;
import com.dorsara.mobile.base.BaseActivity;
import com.dorsara.mobile.ui.account.BindAccountPhoneFragment;

public class BindAccountPhoneActivity extends BaseActivity {

    @Override
    public RootFragment rootFragment() {
        RootFragment f = new BindAccountPhoneFragment();
        f.setArguments(getIntent().getExtras());
        return f;
    }
}
