/*
 * Hosts a RootFragment in a full-screen activity with no title bar. The fragment is created by
 * reflection from the class name in the launch intent's CLASS extra. The intent extras are kept as
 * dataBundle for later reading.
 */
package com.dorsara.mobile.ui.common

import android.os.Bundle
import android.text.TextUtils
import android.view.Window
import android.view.WindowManager

import com.dorsara.assistlib.container.RootFragment
import com.dorsara.mobile.base.BaseActivity

/**
 * SupportRedirect Transparent
 * 半透明遮罩层
 *
 * 用于需要透明遮罩层的 fragment
 */
class SupportRedirectTransparentActivity : BaseActivity() {

    private var fragmentClassname: RootFragment? = null
    @get:JvmName("dataBundle")
    var dataBundle: Bundle? = null
    fun getDataBundle(): Bundle? = dataBundle

    override fun onCreate(savedInstanceState: Bundle?) {
        //隐藏标题栏并全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        val className = intent.getStringExtra(CLASS)

        dataBundle = intent.extras
        if (!TextUtils.isEmpty(className)) {
            // The named class must extend RootFragment and have a public no-argument constructor,
            // or this line throws.
            this.fragmentClassname = Class.forName(className).newInstance() as RootFragment
        }
        super.onCreate(savedInstanceState)
    }

    override fun rootFragment(): RootFragment? {
        return fragmentClassname
    }

    companion object {
        val CLASS = "className"
        val FLAG = "flag"
    }

}
