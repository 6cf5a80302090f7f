/*
 * Shows a settings screen with the stored serial value and a masked bound phone number, both read
 * from SharedPreferences with "0" when unset. onCreateView fills the texts, wires the copy button
 * and keeps the GridView. onActivityCreated then splits the serial with StringUtils.str2List into
 * a list for MainPasswordAdapter and applies ColorManager theme colors. refreshProgressBar needs
 * listView_pwd from onCreateView, because the safe call skips attaching the adapter while it is
 * null.
 */
package com.dorsara.mobile.ui.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView

import com.dorsara.assistlib.common.SharedPreferencesCompat
import com.dorsara.mobile.base.BaseFragment
import com.dorsara.mobile.ui.ColorManager
import com.dorsara.mobile.ui.ResourceManager
import com.dorsara.mobile.ui.adapter.MainPasswordAdapter
import com.dorsara.mobile.utils.CommonTool
import com.dorsara.mobile.utils.PhoneUtil
import com.dorsara.mobile.utils.StatusBarUtil
import com.dorsara.mobile.utils.StringUtils
import com.dorsara.mobile.widget.RippleView
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.req.gamm.base.BaseGamm
import com.dorsara.thirdlogin.ztapp.R

import org.jetbrains.anko.sdk27.coroutines.onClick

class SerialFragment : BaseFragment() {

    /**
     * Stays null until onCreateView finds the grid.
     */
    var listView_pwd: GridView? = null

    /**
     * Replaced by a new list on each refreshProgressBar call, not appended to.
     */
    var passwdList: ArrayList<String> = ArrayList()
    var passodSn = ""
    var title = "查看序列号"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.gamm_setting_serial_view, null)
        // Built first with fixed colors. initViews later rebuilds it with ColorManager colors.
        buildToolbar(view, title, R.color.gamm_sdk_black, R.color.gamm_sdk_white, R.drawable.gamm_toolbar_back_black)

        // With no stored serial, the screen shows the default "0".
        passodSn = SharedPreferencesCompat.get(activity, BaseGamm.BaseGammData.PASSPOD_SN, "0")
        view?.findViewById<TextView>(R.id.gammSerialNum)?.text = passodSn
        val hideBindPhone = PhoneUtil.hidePhoneWithXing(SharedPreferencesCompat.get(activity, BaseGamm.BaseGammData.BIND_PHONE, "0"))
        // The phone view's layout text is the format pattern for the masked number.
        view?.findViewById<TextView>(R.id.gammSerialPhone)?.text = java.lang.String.format(view?.findViewById<TextView>(R.id.gammSerialPhone)?.text.toString(), hideBindPhone)
        view?.findViewById<RippleView>(R.id.gammSerialCopy)?.onClick {
            // Copies the text currently shown in the serial view. context!! throws if the fragment
            // has no context when clicked.
            CommonTool.copy(context!!,view.findViewById<TextView>(R.id.gammSerialNum).text.toString())
            GammApplication.getInstance().showToast("复制成功")
        }
        // The cast to GridView? lets a missing view leave listView_pwd null instead of throwing.
        listView_pwd = view!!.findViewById(R.id.gamm_sdk_main_pwd_list) as GridView?
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The grid is filled before the theme colors are applied. Both steps need the views set up
        // in onCreateView.
        refreshProgressBar()
        initViews()
    }

    private fun initViews() {
        //状态栏
        if (ColorManager.getInstance().isLightMode()) {
            StatusBarUtil.StatusBarLightMode(safeRoot, true)
        } else {
            StatusBarUtil.StatusBarLightMode(safeRoot, false)
        }

        ColorManager.getInstance().changeColorF3F3F3(rootView)
        buildToolbar(rootView, title,
                ColorManager.getInstance().color1A1A1A, ColorManager.getInstance().colorFFFFFF,
                ResourceManager.getInstance().getDrawableId("gamm_toolbar_back_black"))
        ColorManager.getInstance().changeColor000000(rootView?.findViewById(R.id.gammToolbarRight))
        ColorManager.getInstance().changeColor4F4F4F(rootView?.findViewById(R.id.gammSerialPhone))
    }

    fun refreshProgressBar() {
        passodSn = SharedPreferencesCompat.get(activity, BaseGamm.BaseGammData.PASSPOD_SN, "0")
        passwdList = StringUtils.str2List(passodSn)

        // A new adapter is built each time, so the grid always shows the serial that was just
        // read.
        val listAdapter = MainPasswordAdapter(activity, passwdList)
        listView_pwd?.adapter = listAdapter
    }

    override fun setStatus() {
        setBgResource(ColorManager.getInstance().getColorFFFFFF())
    }

    /**
     * Re-runs only the color and toolbar setup. The serial list is not read again here.
     */
    override fun refreshAllUI() {
        initViews()
    }

    override fun menuItemOnClick(item: MenuItem) {}

    override fun navigationOnClick() {
        // Back navigation finishes the host through root.
        root.finish()
    }

}
