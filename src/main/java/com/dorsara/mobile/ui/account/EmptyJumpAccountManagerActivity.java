/*
 * Hosts EmptyJumpAccountManagerFragment, which does the jump and finishes this activity.
 */
package com.dorsara.mobile.ui.account;

import com.dorsara.assistlib.container.RootFragment;
import com.dorsara.mobile.base.BaseActivity;

/**
 * 空页面填充后,执行跳转,结束.
 */
public class EmptyJumpAccountManagerActivity extends BaseActivity {
    @Override
    public RootFragment rootFragment() {
        return new EmptyJumpAccountManagerFragment();
    }
}
