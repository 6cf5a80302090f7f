/*
 * Activity whose only content is EmptyJumpGameFragment, which runs the kick-off flow and closes
 * itself.
 */
package com.dorsara.mobile.ui.game;

import com.dorsara.assistlib.container.RootFragment;
import com.dorsara.mobile.base.BaseActivity;

public class EmptyJumpGameActivity extends BaseActivity {
    @Override
    public RootFragment rootFragment() {
        return new EmptyJumpGameFragment();
    }
}
