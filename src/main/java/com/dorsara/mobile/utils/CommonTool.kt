package com.dorsara.mobile.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import com.quadania.mobileappsdk.utils.Utils
import org.json.JSONObject
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * Checks the forms use on what the user types, and small device helpers.
 */
object CommonTool {

    /** 11 digits starting with 1 and a second digit 3-9, e.g. 13812345678 */
    fun isMobile(phone: String): Boolean {
        return Regex("^1[3-9]\\d{9}$").matches(phone)
    }

    fun isEmail(email: String): Boolean {
        return Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$").matches(email)
    }

    /** digits only, at least one */
    fun isNumber(str: String): Boolean {
        return Regex("^[0-9]+$").matches(str)
    }

    /** Chinese characters only, at least one */
    fun isChinese(str: String): Boolean {
        return Regex("^[\\u4e00-\\u9fa5]+$").matches(str)
    }

    /** 18-character ID card number: area, birth date yyyyMMdd, sequence, digit or X check */
    fun isIdCard(idCard: String): Boolean {
        return Regex("^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]$").matches(idCard)
    }

    fun isJsonObject(content: String?): Boolean {
        if (content.isNullOrEmpty()) return false
        return try {
            JSONObject(content)
            true
        } catch (e: Exception) {
            false
        }
    }

    /** Keeps at most length characters, marking a cut with "...": null gives "". */
    fun ellipsize(str: String?, length: Int): String {
        if (str == null) return ""
        return if (str.length > length) str.substring(0, length) + "..." else str
    }

    fun copy(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
    }

    /** The first IPv4 address of an interface that is up and not loopback, or "" */
    fun getIp(): String {
        try {
            for (networkInterface in NetworkInterface.getNetworkInterfaces()) {
                if (!networkInterface.isUp || networkInterface.isLoopback) continue
                for (address in networkInterface.inetAddresses) {
                    if (address is Inet4Address && !address.isLoopbackAddress) {
                        return address.hostAddress ?: ""
                    }
                }
            }
        } catch (e: Exception) {
        }
        return ""
    }

    /** Whether the package is installed on this device. */
    fun checkAppExist(packageName: String): Boolean {
        return try {
            Utils.getApp().packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
