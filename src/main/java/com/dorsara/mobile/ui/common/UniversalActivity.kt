/*
 * Activity that drops the window title and binds a SwipeFinishLayout when fragmentBeforeAttached
 * yields a BaseFragment whose enableSliding is true.
 */
package com.dorsara.mobile.ui.common

import android.os.Bundle
import android.view.Window
import com.dorsara.assistlib.container.RootFragment
import com.dorsara.mobile.base.BaseActivity
import com.dorsara.mobile.base.BaseFragment
import com.dorsara.mobile.widget.SwipeFinishLayout

open class UniversalActivity : BaseActivity() {

    override fun rootFragment(): RootFragment? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this call precedes
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        val fragment = fragmentBeforeAttached()
        if (fragment is BaseFragment) {
            if (fragment.enableSliding()) {
                SwipeFinishLayout(this).bindActivity(this)
            }
        }
    }
}
