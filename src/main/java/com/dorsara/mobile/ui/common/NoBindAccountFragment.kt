package com.dorsara.mobile.ui.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dorsara.assistlib.router.BaseLoginFragment
import com.dorsara.assistlib.router.LoginInterceptorManager
import com.dorsara.assistlib.router.XRouter
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.ztapp.R

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 未绑定账号时的选择弹窗
 * - gamm_nobind_view.xml
 */
class NoBindAccountFragment : BaseLoginFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses activity!!, so the fragment must be attached when it is created; the host window
        // background becomes the dialog drawable.
        activity!!.window.setBackgroundDrawableResource(R.drawable.gamm_dialog_bg)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, so the layout params declared on the layout root are
        // ignored.
        val view = inflater.inflate(R.layout.gamm_nobind_view, null)
        view?.findViewById<TextView>(R.id.gammBindUndo)?.onClick {
            LoginInterceptorManager.pop(false)
            GammApplication.getInstance().isNeedOnResume = false
            root.finish()
        }
        view?.findViewById<TextView>(R.id.gammBinddo)?.onClick {
            XRouter.XRouterBuilder().from(this@NoBindAccountFragment).hide().to("gamm://bindaccount").start()
            root.finish()
        }

        return view
    }

    /**
     * Unlike the undo button, this path finishes the host without popping the login interceptor.
     */
    fun onBackPressed() {
        GammApplication.getInstance().isNeedOnResume = false
        root.finish()
    }
}
