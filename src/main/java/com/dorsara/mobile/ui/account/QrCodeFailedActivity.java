/*
 * Hosts QrCodeFailedFragment, creating a new one on each rootFragment call.
 */
package com.dorsara.mobile.ui.account;

import com.dorsara.assistlib.container.RootFragment;
import com.dorsara.mobile.base.BaseActivity;

public class QrCodeFailedActivity extends BaseActivity {
    @Override
    public RootFragment rootFragment() {
        return new QrCodeFailedFragment();
    }
}
