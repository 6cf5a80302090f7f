/*
 * Shows a real-name ID verification screen in one of two states: an entry form for name and ID
 * number when the shared AccountAuthFragment.account has no idcard, or a read-only summary when it
 * has one. onCreate starts a background fetch of earlier ID records. Tapping the name field opens
 * a popup list of those records, and picking one fills both fields and stores the record in
 * selected. getAuthInfo, called from outside, checks the form and builds the request bean, while
 * the confirm button only notifies authConfirmCallBack. When authed is called, a rotation
 * animation swaps the form for the summary at its midpoint and copies the new values into the
 * shared account.
 */
package com.dorsara.mobile.ui.account

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.dorsara.assistlib.network.ZTHttpService
import com.dorsara.mobile.base.BaseFragment
import com.dorsara.mobile.netmodel.HistoryIdcardResBean
import com.dorsara.mobile.netmodel.UpdateIdcardResBean
import com.dorsara.mobile.ui.ColorManager
import com.dorsara.mobile.ui.ResourceManager
import com.dorsara.mobile.utils.CommonTool
import com.dorsara.mobile.widget.PasswdRotateAnimation
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.req.gamm.base.BaseHttpAsyncCallback
import com.dorsara.thirdlogin.ztapp.R

import org.jetbrains.anko.sdk27.coroutines.onClick

import okhttp3.Request

class AccountRealNameAuthFragment : BaseFragment(), AccountAuthFragment.AuthedCallback {

    /**
     * Rendered through Html.fromHtml. The &nbsp; entities give the first line its indent, because
     * plain spaces would collapse.
     */
    var DEFAULT_TIPS: String = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;根据文化部《网络游戏管理暂行办法》有关要求及您的个人权益保障，" +
            "网络游戏用户需使用有效身份证进行实名认证，确保安全登录游戏。<br/><br/>\n" +
            "        <font color=\"#ff0000\">根据国家相关规定，推出防沉迷系统。对于注册时身份信息不全、" +
            "身份证未满 18 周岁、身份证号与姓名不一致的玩家将被纳入防沉迷范围，" +
            "被纳入防沉迷的玩家，上线游戏将无法获得任何收益（包括经验、道具等）。</font>"

    /**
     * The setter is renamed for the JVM because the property setter would otherwise compile to
     * setAuthConfirmCallBack and clash with the explicit function of that name below.
     */
    @set:JvmName("authConfirmCallBack")
    var authConfirmCallBack: AccountAuthFragment.AuthConfirmCallBack? = null
    fun setAuthConfirmCallBack(value: AccountAuthFragment.AuthConfirmCallBack?) { authConfirmCallBack = value }

    /**
     * Both fields are assigned only in inflateUnAuthView, so they stay null while the authed
     * summary is shown.
     */
    var gammAuthRealName: EditText? = null
    var gammAuthRealNameCode: EditText? = null

    /**
     * Makes the midpoint swap in authed run once for this fragment. It is never reset, so a second
     * authed call on the same instance starts the animation but does not swap again.
     */
    var isInterpolated: Boolean = false

    /**
     * Built on first use and then reused, so its adapter keeps the list it was given when it was
     * built.
     */
    var mPopupWindow: PopupWindow? = null

    /**
     * Starts empty and is replaced by the network result. It can become null when the response has
     * no data, and the name-field click then opens no popup.
     */
    var idcardLists: List<HistoryIdcardResBean.HistoryIdcardItemDataBean>? = ArrayList()

    /**
     * Set only by a popup item click. getAuthInfo compares the typed values against it.
     */
    var selected: HistoryIdcardResBean.HistoryIdcardItemDataBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The request finishes asynchronously, so a tap on the name field before it returns finds
        // an empty list and shows no popup.
        getHistoryEmails()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
    }

    /**
     * Applies the current theme colors to views looked up under rootView. Views inside a stub that
     * is not inflated yet are not found, and the safe calls skip them, which is why authed and
     * refreshAllUI call this again.
     */
    private fun initViews() {
        ColorManager.getInstance().changeColorF3F3F3(rootView)
        val rColor1A1A1A = ColorManager.getInstance().color1A1A1A
        val rColor8F8F8F = ColorManager.getInstance().color8F8F8F
        rootView?.findViewById<EditText>(R.id.gammAuthRealName)?.setTextColor(resources.getColor(rColor1A1A1A))
        rootView?.findViewById<EditText>(R.id.gammAuthRealName)?.setHintTextColor(resources.getColor(rColor8F8F8F))
        rootView?.findViewById<EditText>(R.id.gammAuthRealNameCode)?.setTextColor(resources.getColor(rColor1A1A1A))
        rootView?.findViewById<EditText>(R.id.gammAuthRealNameCode)?.setHintTextColor(resources.getColor(rColor8F8F8F))

        ColorManager.getInstance().changeColorFFFFFF(rootView?.findViewById<LinearLayout>(R.id.gammAuthRealNameRoot))
        ColorManager.getInstance().changeColorFFFFFF(rootView?.findViewById<LinearLayout>(R.id.gammAuthRealNameCodeRoot))
        ColorManager.getInstance().changeColorDADADA(rootView?.findViewById<View>(R.id.gammAuthRealNameDivider))

        ColorManager.getInstance().changeColorF3F3F3(rootView?.findViewById<LinearLayout>(R.id.gammRealnameAuthedRoot))
        ColorManager.getInstance().changeColorF3F3F3(rootView?.findViewById<LinearLayout>(R.id.gammRealnameUnAuthedRoot))
        ColorManager.getInstance().changeColor1A1A1A(rootView?.findViewById<TextView>(R.id.gammRealnameAuthedInfoName))
        ColorManager.getInstance().changeColor1A1A1A(rootView?.findViewById<TextView>(R.id.gammRealnameAuthedInfoId))
        ColorManager.getInstance().changeColor1A1A1A(rootView?.findViewById<TextView>(R.id.gammRealnameAuthedInfoAge))
        ColorManager.getInstance().changeColor4F4F4F(rootView?.findViewById<TextView>(R.id.gammAuthRealNameTips))

        ResourceManager.getInstance().setBackGroundDrawable(rootView?.findViewById<RelativeLayout>(R.id.gammRealnameAuthedRoot00), "gamm_account_authed_bg")
    }

    var layoutRootView: ViewGroup? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflated with a null parent, so the layout's own layout_ attributes on its root are not
        // applied.
        layoutRootView = inflater.inflate(R.layout.gamm_account_realname_auth_view, null) as ViewGroup

        // isNullOrEmpty is also true when account itself is null, so a missing account gets the
        // entry form.
        if (AccountAuthFragment.account?.idcard.isNullOrEmpty()) {
            inflateUnAuthView(layoutRootView)
        } else {
            inflateAuthedView(layoutRootView)
        }

        return layoutRootView
    }


    override fun authed(idCard: UpdateIdcardResBean.UpdateIdcardDataBean?) {
        // The pivot is the center of the screen, taken from the activity's display metrics.
        val rotateAnimation = PasswdRotateAnimation(activity!!.resources.displayMetrics.widthPixels / 2f, activity!!.resources.displayMetrics.heightPixels / 2f, false, 500)
        rotateAnimation.setInterpolatedTimeListener(object : PasswdRotateAnimation.InterpolatedTimeListener {
            override fun interpolatedTime(interpolatedTime: Float) {
                synchronized(this@AccountRealNameAuthFragment) {
                    // The listener fires on every animation frame. The flag and the lock make the
                    // view swap happen on the first frame at or past half of the animation, and
                    // only once.
                    if (interpolatedTime >= 0.5f && !isInterpolated) {
                        isInterpolated = true

                        // 移除认证视图
                        layoutRootView?.removeViewAt(0)
                        // 显示已经认证视图
                        layoutRootView?.findViewById<ViewStub>(R.id.gammRealnameAuthed)?.inflate()

                        // Styling runs again because the summary views from the stub exist only
                        // now.
                        initViews()

                        val showName = idCard?.show_name ?: ""
                        // Falls back to showaccount when show_name is empty.
                        if (TextUtils.isEmpty(idCard?.show_name)) {
                            val showAccount = idCard?.showaccount ?: ""
                            // The TextView's layout text is used as a format template and then
                            // replaced. For example, a template "Name: %s" with showAccount "abc"
                            // becomes "Name: abc". It is read through view, which is the same view
                            // onCreateView returned.
                            layoutRootView?.findViewById<TextView>(R.id.gammRealnameAuthedInfoName)?.text = String.format(view?.findViewById<TextView>(R.id.gammRealnameAuthedInfoName)?.text?.toString()
                                    ?: "null", showAccount)
                        } else {
                            layoutRootView?.findViewById<TextView>(R.id.gammRealnameAuthedInfoName)?.text = String.format(view?.findViewById<TextView>(R.id.gammRealnameAuthedInfoName)?.text?.toString()
                                    ?: "null", showName)
                        }
                        layoutRootView?.findViewById<TextView>(R.id.gammRealnameAuthedInfoId)?.text = String.format(view?.findViewById<TextView>(R.id.gammRealnameAuthedInfoId)?.text?.toString()
                                ?: "null", idCard?.show_idcard)
                        layoutRootView?.findViewById<TextView>(R.id.gammRealnameAuthedInfoAge)?.text = String.format(view?.findViewById<TextView>(R.id.gammRealnameAuthedInfoAge)?.text?.toString()
                                ?: "null", idCard?.show_age)

                        // Writing back into the shared account makes a later onCreateView take the
                        // authed branch. The !! requires idCard and its show_idcard to be non-null
                        // here.
                        AccountAuthFragment.account?.idcard = idCard?.show_idcard!!
                        AccountAuthFragment.account?.realname = if (TextUtils.isEmpty(idCard?.show_name)) {
                            idCard?.showaccount ?: ""
                        } else {
                            idCard!!.show_name
                        }
                        AccountAuthFragment.account?.show_age = idCard!!.show_age
                    }
                }
            }
        })
        // Keeps the final transform after the animation ends instead of snapping back.
        rotateAnimation.fillAfter = true

        layoutRootView?.startAnimation(rotateAnimation)

    }

    private fun inflateUnAuthView(inflate: View?) {
        // The stub must be inflated before the fields are looked up, since they exist only inside
        // it.
        inflate?.findViewById<ViewStub>(R.id.gammRealnameUnauth)?.inflate()
        gammAuthRealName = inflate?.findViewById<EditText>(R.id.gammAuthRealName)
        gammAuthRealName?.onClick {
            // The popup opens only when at least one history record has arrived.
            idcardLists?.takeIf { it.isNotEmpty() }?.let {
                popupHistoryIdcardView(inflate?.findViewById<LinearLayout>(R.id.gammAuthRealNameRoot)!!)
            }

        }

        // 支持汉字、*
        gammAuthRealName?.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
            val textAfterInput = ((gammAuthRealName?.text?.toString() ?: "null") + source.toString())
            // The limit is checked against the whole current text plus the new chunk, ignoring
            // dstart and dend. A field with 14 characters therefore rejects a 2-character insert
            // (16 > 15), even when it would replace a selection.
            if (textAfterInput.length > 15) {
                return@InputFilter ""
            }
            // Any chunk containing "*" is accepted whole, even if it also contains other
            // characters.
            if (source.toString().contains("*")) {
                return@InputFilter source
            }
            // A rejected chunk is dropped entirely by returning "", rather than being trimmed to
            // its allowed part.
            if (CommonTool.isChinese(source.toString())) return@InputFilter source
            return@InputFilter ""
        })

        gammAuthRealNameCode = inflate?.findViewById<EditText>(R.id.gammAuthRealNameCode)

        // 支持数字、x/X、*
        gammAuthRealNameCode?.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
            val textAfterInput = ((gammAuthRealNameCode?.text?.toString() ?: "null") + source.toString())
            // Same length rule as the name field, with a limit of 18.
            if (textAfterInput.length > 18) {
                return@InputFilter ""
            }
            if (source.toString().contains("*")) {
                return@InputFilter source
            }
            // x or X passes only as a single-character chunk. A longer chunk such as a paste must
            // satisfy CommonTool.isNumber.
            if (source.toString() == "x" || source.toString() == "X") {
                return@InputFilter source
            }
            if (CommonTool.isNumber(source.toString())) {
                return@InputFilter source
            }
            return@InputFilter ""
        })

        // Html.fromHtml turns the tip markup into styled text.
        inflate?.findViewById<TextView>(R.id.gammAuthRealNameTips)?.text = Html.fromHtml(DEFAULT_TIPS)
        // The button does not read the fields itself. It only notifies the registered callback, if
        // any.
        inflate?.findViewById<Button>(R.id.gammAuthConfirm)?.onClick {
            authConfirmCallBack?.AuthConfirmClicked()
        }
    }

    /**
     * Fills the summary from the shared account using the same format-template approach as authed.
     */
    private fun inflateAuthedView(inflate: View?) {
        inflate?.findViewById<ViewStub>(R.id.gammRealnameAuthed)?.inflate()
        var view = inflate?.findViewById<TextView>(R.id.gammRealnameAuthedInfoName)
        view?.let {
            it.text = String.format(it.text?.toString() ?: "null", AccountAuthFragment.account?.realname)
        }
        view = inflate?.findViewById<TextView>(R.id.gammRealnameAuthedInfoId)
        view?.let {
            it.text = String.format(it.text?.toString() ?: "null", AccountAuthFragment.account?.idcard)
        }
        view = inflate?.findViewById<TextView>(R.id.gammRealnameAuthedInfoAge)
        view?.let {
            it.text = String.format(it.text?.toString() ?: "null", AccountAuthFragment.account?.show_age)
        }
    }

    /**
     * Checks run in a fixed order: history match, empty name, empty ID, invalid ID. The first
     * failure shows a toast and returns null.
     */
    fun getAuthInfo(): AccountAuthFragment.AuthBean? {
        val realName = gammAuthRealName?.text?.toString() ?: "null"
        val idCard = gammAuthRealNameCode?.text?.toString() ?: "null"

        // Both trimmed fields must match the chosen history entry. The bean then
        // carries only that entry's uid and skips the name and ID checks below. With nothing
        // selected, selected is null and neither comparison can match.
        if (realName.trim() == selected?.tname && idCard.trim() == selected?.idcard) {
            // For example, picking the record with tname "A" and idcard "B" and leaving both
            // fields unchanged returns a bean with only that record's uid. Editing either field
            // falls through to the full checks.
            return AccountAuthFragment.AuthBean("", "", selected?.uid ?: "")
        }

        if (TextUtils.isEmpty(realName.trim())) {
            GammApplication.getInstance().showToast("姓名不能为空")
            return null
        }

        if (TextUtils.isEmpty(idCard.trim())) {
            GammApplication.getInstance().showToast("身份证不能为空")
            return null
        }

        if (!CommonTool.isIdCard(idCard.trim())) {
            GammApplication.getInstance().showToast("身份证不合法")
            return null
        }

        // Both values are sent trimmed, the same way they were checked.
        return AccountAuthFragment.AuthBean(realName.trim(), idCard.trim())
    }


    override fun menuItemOnClick(item: MenuItem) {

    }

    override fun navigationOnClick() {
        // Navigation back finishes the host through root.
        root.finish()
    }

    override fun setStatus() {
        setBgResource(ColorManager.getInstance().colorFFFFFF)
    }

    override fun refreshAllUI() {
        initViews()
    }

    /**
     * Posts with an empty parameter map. The list is replaced only when the base callback accepts
     * the response, and only the first data element's lists are used.
     */
    fun getHistoryEmails() {

        val params = mutableMapOf<String, String>()

        ZTHttpService.post().addParams(params).url("https://mobile.example/manito/user/history-idcard").enqueue(object : BaseHttpAsyncCallback<HistoryIdcardResBean>() {
            override fun onSuccess(call: Request?, result: HistoryIdcardResBean?): Boolean {
                if (!super.onSuccess(call, result)) {
                    return false
                }
                idcardLists = result?.data?.get(0)?.lists

                return true
            }
        })
    }

    fun popupHistoryIdcardView(view: View) {

        // The popup view, adapter and click handling are built only on the first call.
        if (mPopupWindow == null) {
            val layoutInflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val popupWindow = layoutInflater.inflate(R.layout.gamm_account_auth_history_view, null)

            if (ColorManager.getInstance().isLightMode) {
                // The item layout follows the light or dark mode that ColorManager reports.
                // ArrayAdapter shows each record's toString in that layout.
                popupWindow.findViewById<ListView>(R.id.gammHistoryListView).adapter = ArrayAdapter<HistoryIdcardResBean.HistoryIdcardItemDataBean>(activity, R.layout.gamm_account_auth_history_item_view, idcardLists)
            } else {
                popupWindow.findViewById<ListView>(R.id.gammHistoryListView).adapter = ArrayAdapter<HistoryIdcardResBean.HistoryIdcardItemDataBean>(activity, R.layout.gamm_account_auth_history_item_view_dark, idcardLists)
            }

            popupWindow.findViewById<ListView>(R.id.gammHistoryListView).divider = ColorDrawable(resources.getColor(ColorManager.getInstance().colorDADADA))
            // 选中历史记录后回填姓名和身份证号
            popupWindow.findViewById<ListView>(R.id.gammHistoryListView).setOnItemClickListener { adapterView, itemView, position, id ->
                selected = idcardLists?.get(position)
                // Each field is cleared before its new value is set. The input filters measure
                // current text plus the new value, so leftover text could push a valid record past
                // the length limit and reject it.
                gammAuthRealName?.setText("")
                gammAuthRealName?.setText(selected?.tname)
                gammAuthRealNameCode?.setText("")
                gammAuthRealNameCode?.setText(selected?.idcard)

                mPopupWindow?.dismiss()
            }

            mPopupWindow = PopupWindow(popupWindow)
            mPopupWindow?.width = resources.displayMetrics.widthPixels
            mPopupWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // A background is set together with isOutsideTouchable so that touches outside the
            // popup dismiss it.
            mPopupWindow?.setBackgroundDrawable(BitmapDrawable())
            mPopupWindow?.isOutsideTouchable = true
        }

        // Each tap on the name field toggles the popup: it closes if open and otherwise drops down
        // under the given view.
        if (mPopupWindow?.isShowing == true) {
            mPopupWindow?.dismiss()
        } else {
            mPopupWindow?.showAsDropDown(view)
        }
    }
}
