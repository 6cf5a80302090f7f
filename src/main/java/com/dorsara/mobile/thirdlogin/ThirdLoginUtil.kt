/*
 * Splits a URI's encoded query string into an ordered map of decoded key/value pairs, and reads an
 * installed app's label or icon through PackageManager by package name.
 */
package com.dorsara.mobile.thirdlogin

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Scanner

object ThirdLoginUtil {


    /**
     * Returns null for null input. Turns the checked UnsupportedEncodingException into an
     * unchecked IllegalArgumentException, so callers need no try/catch.
     */
    private fun decode(content: String?): String? {
        if (content == null)
            return null
        try {
            return URLDecoder.decode(content, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            throw IllegalArgumentException(e)
        }
    }
    /**
     * 解析出url参数中的键值对
     *
     * @return 解析出的键值对
     */
    fun parseQuery(uri: Uri): Map<String?, String?> {
        // LinkedHashMap keeps parameters in query order. A repeated key keeps its first position
        // but takes the last value.
        val mAdditionalParameters: MutableMap<String?, String?> = LinkedHashMap()
        // The raw, still-encoded query is split on '&' before decoding, so an encoded %26 inside a
        // value does not start a new parameter.
        val query = uri.encodedQuery
        if (!TextUtils.isEmpty(query)) {
            val queryScan = Scanner(query)
            queryScan.useDelimiter("&")
            while (queryScan.hasNext()) {
                val param = queryScan.next()
                // Only the first '=' splits the pair, so "a=b=c" gives key "a" and value "b=c". A
                // parameter with no '=' maps to a null value.
                val equalsAt = param.indexOf("=")
                var key: String?
                var value: String? = null
                if (equalsAt != -1) {
                    key = decode(param.substring(0, equalsAt).trim { it <= ' ' })
                    value = decode(param.substring(equalsAt + 1).trim { it <= ' ' })
                } else {
                    key = decode(param.trim { it <= ' ' })
                }
                mAdditionalParameters[key] = value
            }
        }
        return mAdditionalParameters
    }
    @Throws(PackageManager.NameNotFoundException::class)
    fun getAppName(context: Context, pkName: String?): String? {
        // A null or empty name returns "" without a lookup. An unknown package throws
        // NameNotFoundException.
        if (TextUtils.isEmpty(pkName))
            return ""
        val packageManager = context.packageManager
        val applicationInfo = packageManager.getApplicationInfo(pkName!!, 0)
        return applicationInfo.loadLabel(packageManager).toString()
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getAppIcon(context: Context, pkName: String?): Drawable? {
        // A null or empty name returns null, and an unknown package throws NameNotFoundException.
        if (TextUtils.isEmpty(pkName))
            return null
        val packageManager = context.packageManager
        val applicationInfo = packageManager.getApplicationInfo(pkName!!, 0)
        return applicationInfo.loadIcon(packageManager)
    }
}
