/*
 * Hosts the login module's main screen. On creation it makes sure the IZTLibBase singleton exists,
 * then initializes BaseGamm with the application. It returns AccountAutoLoginFragment as the root
 * fragment through the BaseActivity hook. Each other override only logs with this instance and
 * then calls the superclass.
 */
package com.dorsara.mobile.thirdlogin

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import com.dorsara.assistlib.container.RootFragment
import com.dorsara.mobile.base.BaseActivity
import com.dorsara.mobile.ui.account.AccountAutoLoginFragment
import com.dorsara.thirdlogin.req.gamm.base.BaseGamm
import com.quadania.mobileappsdk.common.IZTLibBase

/**
 * 登录模块的主页面
 */
class ThirdLoginMainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d("ThirdLoginMainActivity","onCreate-"+this)
        // Logs null on a first launch and a non-null bundle when the activity is recreated from
        // saved state.
        Log.d("ThirdLoginMainActivity","onCreate-"+savedInstanceState)
        super.onCreate(savedInstanceState)
        // Creates the singleton only when none exists, handing it this activity; an existing
        // instance is reused as is.
        if(null== IZTLibBase.getInstance()){
            Log.d("ThirdLoginMainActivity","IZTLibBase.newInstance")
            IZTLibBase.newInstance(this)
        }

        // Runs unconditionally on each onCreate, after the singleton check above.
        BaseGamm.initGAMMForThird(getApplication())
    }

    /**
     * Returns a new fragment instance on each call.
     */
    override fun rootFragment(): RootFragment? {
        Log.d("ThirdLoginMainActivity","rootFragment")
        return AccountAutoLoginFragment()
    }

    override  fun onActivityReenter(resultCode:Int, data:Intent?) {
        Log.d("ThirdLoginMainActivity","onActivityReenter")
        super.onActivityReenter(resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        Log.d("ThirdLoginMainActivity","onConfigurationChanged-"+this)
        super.onConfigurationChanged(newConfig)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        Log.d("ThirdLoginMainActivity","onWindowFocusChanged-"+this+",true:"+hasFocus)
        super.onWindowFocusChanged(hasFocus)
    }

    override fun onStart() {
        Log.d("ThirdLoginMainActivity","onStart-"+this)
        super.onStart()
    }

    override fun onResume() {
        Log.d("ThirdLoginMainActivity","onResume-"+this)
        super.onResume()
    }

    override fun onPause() {
        Log.d("ThirdLoginMainActivity","onPause-"+this)
        super.onPause()
    }

    override fun onStop() {
        Log.d("ThirdLoginMainActivity","onStop-"+this)
        super.onStop()
    }

    override fun onDestroy() {
        Log.d("ThirdLoginMainActivity","onDestroy-"+this)
        super.onDestroy()
    }

    /**
     * outState is logged before super.onSaveInstanceState adds the superclass's saved state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        Log.d("ThirdLoginMainActivity","onSaveInstanceState-"+this)
        Log.d("ThirdLoginMainActivity","onSaveInstanceState-"+outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * Nothing here calls setIntent, so getIntent() keeps returning the intent that launched the
     * activity.
     */
    override fun onNewIntent(intent: Intent) {
        Log.d("ThirdLoginMainActivity","onNewIntent-"+this)
        super.onNewIntent(intent)
    }

    override fun onRestart() {
        Log.d("ThirdLoginMainActivity","onRestart-"+this)
        super.onRestart()
    }


}
