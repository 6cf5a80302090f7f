/*
 * Base activity that forwards lifecycle, result, permission and configuration callbacks to the
 * IZTLibBase singleton whenever one exists. It also gives the first fragment a chance to handle
 * back presses. It registers a receiver so a close-self broadcast can finish it, and on resume it
 * recalculates the light/dark colour mode and broadcasts a refresh when the mode flipped. The
 * receiver is created in onCreate and released in onDestroy.
 */
package com.dorsara.mobile.base

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import com.dorsara.assistlib.common.ZTLog
import com.dorsara.assistlib.container.RootActivity
import com.dorsara.mobile.ui.ColorManager
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.quadania.mobileappsdk.common.IZTLibBase

abstract class BaseActivity : RootActivity() {

    /**
     * Inner class, so it can call finishSelf on the activity that registered it; every
     * BaseActivity alive at broadcast time finishes.
     */
    inner class CloseSelfReceive : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            if (URLConstants.BROADCAST_ACTION_CLOSESELF == action) {
                finishSelf()
            }
        }
    }

    /**
     * Non-null only between onCreate and onDestroy.
     */
    var receiver: CloseSelfReceive? = null

    @SuppressLint("RestrictedApi")
    override fun onBackPressed() {
        val fragments = supportFragmentManager.fragments
        // Only the fragment at index 0 is consulted; any others in the manager never see the back
        // press.
        val fragment = if (fragments.isNotEmpty()) fragments[0] else null
        if (fragment != null && fragment.isVisible && fragment is BaseFragment) {
            // A true result means the fragment consumed the press; false falls back to the default
            // behaviour, usually finishing the activity.
            val handled = fragment.onBackPressed()
            if (!handled) {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        receiver = CloseSelfReceive()
        val filter = IntentFilter()
        filter.addAction(URLConstants.BROADCAST_ACTION_CLOSESELF)
        // On API 33 and above the RECEIVER_NOT_EXPORTED flag keeps broadcasts from other apps out.
        // Older levels lack that overload, so the two-argument form is used.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, filter)
        }
    }

    /**
     * 日夜间模式转换
     */
    private fun setNightMode() {
        val isNightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_TIME)
    }


    override fun onDestroy() {
        // Unregistering a receiver twice throws, so the field is cleared after the first call.
        if (receiver != null) {
            unregisterReceiver(receiver)
            receiver = null
        }
        super.onDestroy()
    }

    override fun onPause() {
        // Pause and resume are forwarded before super, while start, stop, restart and the other
        // callbacks are forwarded after it.
        if (IZTLibBase.getInstance() != null) {
            IZTLibBase.getInstance().onPauseQuadaNia()
        }
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        if (IZTLibBase.getInstance() != null) {
            IZTLibBase.getInstance().onStopQuadaNia()
        }
    }

    override fun onResume() {
        if (IZTLibBase.getInstance() != null) {
            IZTLibBase.getInstance().onResumeQuadaNia()
        }
        super.onResume()

        // The old mode is captured before it may be updated, so a change made while the activity
        // was away can be detected.
        val isLightMode = ColorManager.getInstance().isLightMode
        // In auto mode the light flag follows the application's night state. For example, if it
        // was light (true) and isNight is now true, it becomes false and the comparison below
        // fires a refresh.
        if (ColorManager.getInstance().isAuto()) {
            ColorManager.getInstance().isLightMode = !GammApplication.getInstance().isNight
        }
        if (isLightMode != ColorManager.getInstance().isLightMode) {
            // Skin changed: broadcast a refresh request
            val intent = Intent()
            intent.action = URLConstants.BROADCAST_ACTION_REFRESHSELF
            intent.putExtra(URLConstants.BROADCAST_KEY_REFRESHSELF, ColorManager.COLOR_MODE_AUTO)
            // The refresh is sent through the IZTLibBase activity, so this path assumes that
            // instance exists even though the calls above check for null.
            IZTLibBase.getInstance().activity.sendBroadcast(intent)
        }
    }

    override fun onStart() {
        super.onStart()
        if (IZTLibBase.getInstance() != null) {
            IZTLibBase.getInstance().onStartQuadaNia()
        }
    }

    override fun onRestart() {
        super.onRestart()
        if (IZTLibBase.getInstance() != null) {
            IZTLibBase.getInstance().onRestartQuadaNia()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (IZTLibBase.getInstance() != null) {
            IZTLibBase.getInstance().onConfigurationChangedQuadaNia(newConfig)
        }
        // Masking isolates the night bits; values other than NO and YES, such as undefined, match
        // no branch and log nothing.
        val nightModel = newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK
        when (nightModel) {
            Configuration.UI_MODE_NIGHT_NO -> {
                ZTLog.d("mmmm  light..................")
            }
            Configuration.UI_MODE_NIGHT_YES -> {
                ZTLog.d("mmmm   dark..................")
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (IZTLibBase.getInstance() != null) {
            IZTLibBase.getInstance().onNewIntentQuadaNia(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (IZTLibBase.getInstance() != null) {
            IZTLibBase.getInstance().onActivityResultQuadaNia(requestCode, resultCode, data)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (IZTLibBase.getInstance() != null) {
            IZTLibBase.getInstance().onSaveInstanceState(outState)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (IZTLibBase.getInstance() != null) {
            IZTLibBase.getInstance().onWindowFocusChangedQuadaNia(hasFocus)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (IZTLibBase.getInstance() != null) {
            IZTLibBase.getInstance().onRequestPermissionsResultQuadaNia(requestCode, permissions, grantResults)
        }
    }

    /**
     * Called by CloseSelfReceive when the close-self action arrives.
     */
    fun finishSelf() {
        finish()
    }


}
