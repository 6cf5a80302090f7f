package com.quadania.ztcommunity.plugin

import android.util.Log
import com.quadania.mobileappsdk.common.IZTLibBase
import com.umeng.socialize.ShareAction
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

/**
 * Shares through Umeng's share SDK from the SDK's current activity. The platform the Dart side
 * names is only logged: the user picks the app in the share sheet, which takes no thumbnail.
 */
class UMengSDK private constructor() {

    companion object {
        private const val TAG = "UMengSDK"

        private val instance = UMengSDK()

        @JvmStatic
        fun getInstance(): UMengSDK = instance
    }

    fun shareText(text: String?, platform: String?) {
        Log.d(TAG, "shareText platform=$platform")
        ShareAction(IZTLibBase.getInstance().activity).withText(text).open()
    }

    fun shareImage(url: String?, platform: String?) {
        Log.d(TAG, "shareImage platform=$platform")
        val activity = IZTLibBase.getInstance().activity
        ShareAction(activity).withMedia(UMImage(activity, url)).open()
    }

    fun shareUrl(url: String?, thumbUrl: String?, title: String?, content: String?, platform: String?) {
        Log.d(TAG, "shareUrl platform=$platform")
        val activity = IZTLibBase.getInstance().activity
        ShareAction(activity).withMedia(web(url, title, content)).open()
    }

    /** A mini program only opens inside WeChat; elsewhere its url is the page shared. */
    fun shareMinProgram(url: String?, thumbUrl: String?, title: String?, content: String?, platform: String?, path: String?) {
        Log.d(TAG, "shareMinProgram platform=$platform path=$path")
        shareUrl(url, thumbUrl, title, content, platform)
    }

    private fun web(url: String?, title: String?, content: String?): UMWeb {
        val web = UMWeb(url)
        web.setTitle(title)
        web.setDescription(content)
        return web
    }
}
