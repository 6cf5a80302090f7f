/*
 * Shows a web page inside a GammWebView, configured entirely from the fragment's argument bundle.
 * onCreate copies the arguments into fields, and onCreateView reads those fields to build either a
 * toolbar layout with a visible web view or, when show is set, a bare layout with a hidden one.
 * onActivityCreated then initializes the view and loads website with extraHeaders, so it relies on
 * onCreateView having run first. The web view reports titles and page starts back through title
 * and start, and start finishes the root container for certain schemes. Back and navigation clicks
 * may first route to the main screen.
 */
package com.dorsara.mobile.ui.common

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import com.dorsara.assistlib.router.XRouter
import com.dorsara.assistlib.webview.GammWebView
import com.dorsara.assistlib.webview.PageStartCallback
import com.dorsara.assistlib.webview.ReceivedTitleCallback
import com.dorsara.mobile.base.BaseFragment
import com.dorsara.mobile.utils.CommonTool
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.ztapp.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class WebSiteFragment : BaseFragment(), ReceivedTitleCallback, PageStartCallback {

    /**
     * The URL to load; it also seeds the toolbar title and is what the copy and browser menu items
     * act on, not the page currently shown.
     */
    var website: String = ""
    var zoom: String = ""
    var gammToolbarTitle: TextView? = null
    var isNeedLoadSplash = false
    var mPopupMenu: PopupMenu? = null
    var more: View? = null
    var webview: GammWebView? = null
    /**
     * Stays an empty map unless the headers argument holds JSON; it is passed to loadUrl with
     * every initial load.
     */
    var extraHeaders: HashMap<String, String> = HashMap()
    /**
     * A non-empty value selects the bare layout with a hidden web view and a transparent
     * background.
     */
    var show: String = ""

    companion object {
        val ZOOM = "zoom"
        val HEADERS = "headers"
        val SHOW = "show"
        val LIKE_NATIVE = "native"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        website = getBundle().getString("website", "")
        zoom = getBundle().getString(ZOOM, "")
        show = getBundle().getString(SHOW, "")
        val headers = getBundle().getString(HEADERS, "")
        if (!TextUtils.isEmpty(headers)) {
            // A JSON object such as {"A":"b"} becomes a map with the single entry A to b; Gson
            // throws on malformed JSON, and nothing here catches it.
            extraHeaders = Gson().fromJson(headers, object : TypeToken<HashMap<String, String>>() {}.type)
        }
        if (!TextUtils.isEmpty(getBundle().getString("fromRemote", ""))) {
            isNeedLoadSplash = true
        }
    }

    override fun title(title: String) {
        gammToolbarTitle?.text = ellipsizeTitle(title)
    }

    override fun start(url: String) {
        // Such URLs are handed to another app through the top activity, and any failure is
        // ignored; the root is finished either way, and the return skips the closeAction check
        // below.
        if(url.startsWith("weixin://")){
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                val topactivity = GammApplication.getInstance().sTopActivityWeakRef?.get()
                topactivity?.startActivity(intent)
            }catch (e:Exception){
                //未安装微信客户端或其它异常,不做处理
            }
            val root = this.getSafeRoot()
            if (root != null) {
                root.finish()
            }
            return
        }
        // A closeAction URL finishes the root whether or not it carries a layer parameter.
        if (url.startsWith("ztga://closeAction")) {
            val uri = Uri.parse(url)
            val layer = uri.getQueryParameter("layer")
            if (TextUtils.isEmpty(layer)) {
                val root = this.getSafeRoot()
                if (root != null) {
                    root.finish()
                }
            } else {
                val root = this.getSafeRoot()
                if (root != null) {
                    root.finish()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View?
        if (TextUtils.isEmpty(show)) {
            val contentView = inflater.inflate(R.layout.gamm_game_web_view, null)
            gammToolbarTitle = contentView?.findViewById(R.id.gammToolbarTitle)
            if(TextUtils.isEmpty(getBundle().getString(LIKE_NATIVE, ""))) {
                buildToolbar(contentView, ellipsizeTitle(website), R.drawable.gamm_webview_close, R.menu.gamm_toolbar_gameweb_menu)
                // The more view is kept only in this branch, so menuItemOnClick does nothing in
                // the native-style toolbar.
                more = contentView?.findViewById<Toolbar>(R.id.gammToolbar)?.findViewById<View>(R.id.gamm_game_web_more)!!
            }else{
                buildToolbar(contentView, ellipsizeTitle(website))
            }
            webview = GammWebView(activity,this)
            // Registering this fragment routes each page start to start(), where the special
            // schemes are caught.
            webview?.setStartCallback(this)
            if(!TextUtils.isEmpty(zoom)) {
                webview?.openZoom()
            }
            val fullSize = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val webContainer= contentView?.findViewById<FrameLayout>(R.id.gammGameWebContainer)
            // Index 0 makes the web view the first child, so it is drawn beneath any other
            // children of the container.
            webContainer?.addView(webview, 0, fullSize)
            view = contentView
        }else {
            val contentView = inflater.inflate(R.layout.gamm_game_empty_web_view, null)
            val vg = contentView as ViewGroup
            webview = GammWebView(activity)
            webview?.setStartCallback(this)
            val fullSize = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // In show mode the page still loads, but the view stays invisible and takes no layout
            // space.
            webview?.visibility = View.GONE
            vg.addView(webview, 0, fullSize)
            view = vg
        }
        return view
    }

    override fun navigationOnClick() {
        startMain()
        root.finish()
    }

    override fun setStatus() {
        if (!TextUtils.isEmpty(show)) {
            setBgResource(R.color.app_transparent)
        } else {
            setBgResource(R.color.c2)
        }
    }

    override fun menuItemOnClick(item: MenuItem) {
        more?.let {
            showPopupMenu(it)
        }
    }

    /**
     * This runs after onCreateView, so the web view normally exists; if it is null, the safe calls
     * skip init and load without error.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        webview?.initWebView()
        webview?.loadUrl(website,extraHeaders)
    }

    override fun onBackPressed(): Boolean {
        startMain()
        return super.onBackPressed()
    }

    fun startMain(){
        // Only fragments opened with fromRemote route to the main screen before closing; all
        // others just close.
        if(isNeedLoadSplash){
            XRouter.XRouterBuilder().from(this).hide().to("gamm://main").start()
        }
    }

    fun showPopupMenu(view: View) {
        // The popup is built once, anchored to the first view passed in, and reused on later
        // clicks.
        if (mPopupMenu == null) {
            mPopupMenu = PopupMenu(activity!!, view)
            mPopupMenu?.menuInflater?.inflate(R.menu.gamm_toolbar_menu, mPopupMenu?.menu)
            mPopupMenu?.setOnMenuItemClickListener {

                when (it?.itemId) {
                    R.id.refresh -> {
                        webview?.reload()
                        // The toast appears as soon as reload is requested, not when the page
                        // finishes loading.
                        GammApplication.getInstance().showToast("刷新成功")
                        true
                    }
                    R.id.copy -> {
                        copyUrl(this.website)
                        true
                    }
                    R.id.browser -> {
                        openBrowser(this.website)
                        true
                    }
                    else -> false
                }

            }
        }
        mPopupMenu?.show()
    }

    override fun onDestroy() {
        // The reference and the flag are cleared before the parent teardown runs.
        webview = null
        isNeedLoadSplash = false
        super.onDestroy()
    }

    /**
     * Cuts titles longer than ten characters: "abcdefghijkl" (12) becomes "abcdefghij...", while
     * ten characters or fewer, including an empty string, come back unchanged.
     */
    fun ellipsizeTitle(str: String): String {
        var ret = str
        if (!TextUtils.isEmpty(str)) {
            if (str.length > 10) {
                ret = "${str.substring(0, 10)}..."
            }
        }
        return ret
    }

    fun openBrowser(targetUrl: String) {
        if (TextUtils.isEmpty(targetUrl) || !(targetUrl.startsWith("http://") || targetUrl.startsWith("https://"))) {
            GammApplication.getInstance().showToast("$targetUrl 该链接无法打开。")
            return
        }
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        val content_url = Uri.parse(targetUrl)
        intent.data = content_url
        startActivity(intent)
    }

    fun copyUrl(targetUrl: String) {
        CommonTool.copy(context!!, targetUrl)
        GammApplication.getInstance().showToast("复制成功")
    }

    override fun refreshAllUI() {
    }
}
