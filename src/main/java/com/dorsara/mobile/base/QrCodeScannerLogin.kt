/*
 * Sends a scanned QR code to a server for login verification and reports the outcome.
 * checkAndQrLogin is the entry point: when no account is supplied it first requests account info
 * to find a uid, then calls qrScanner. qrScanner posts the code with the uid and reports results
 * through toasts, a failure broadcast and GammApplication's sendQrCodeResultMsg. A deprecated
 * overload builds a login URL from fields in a JSON payload instead.
 */
package com.dorsara.mobile.base

import android.text.TextUtils
import com.dorsara.assistlib.common.SecretHelper
import com.dorsara.assistlib.network.ZTHttpService
import com.dorsara.assistlib.network.callback.ZTDefaultAsynCallback
import com.dorsara.mobile.netmodel.AccountInfoResBean
import com.dorsara.mobile.netmodel.BaseNetBean
import com.dorsara.mobile.netmodel.QrCodeLoginResBean
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.req.gamm.base.BaseHttpAsyncCallback
import com.google.gson.Gson
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject
import android.content.Intent

object QrCodeScannerLogin {
    /**
     * Five placeholders, filled in order with the base URL, the account, the sid, the mode and the
     * token.
     */
    val URL = "%s/qrcodelogin?user=%s&sid=%s&mode=%s&token=%s"
    val AURL = "Aurl"
    val TYPE = "type"
    val UUID = "Uuid"
    val UNAME = "Uname"
    val SID = "Sid"

    @Deprecated("no use")
    @Throws(JSONException::class)
    fun qrScanner(result: String, account: String?, tokenring: String?) {
        // Throws JSONException when the scanned text is not a JSON object.
        val jsonObject = JSONObject(result)
        val aurl = getString(jsonObject, AURL)
        // Without a base URL no request is sent.
        if (TextUtils.isEmpty(aurl)) {
            return
        }
        val sid = getString(jsonObject, SID)
        // The token is the MD5 of account, sid and tokenring joined together. For example, "a",
        // "s" and "t" give the hash of "ast", and a null account contributes the text "null".
        val token = SecretHelper.md5Simple(account + sid + tokenring)
        val mode = "1"
        val url = java.lang.String.format(URL, aurl, account, sid, mode, token)
        ZTHttpService.post().addParams(null).url(url)
            .enqueue(object : ZTDefaultAsynCallback<QrCodeLoginResBean>() {
                override fun onSuccess(request: Request?, t: QrCodeLoginResBean?): Boolean {
                    if (t == null) {
                        return false
                    }
                    // A result of 1 means success; any other value is shown to the user inside the
                    // failure toast.
                    if (t.result != 1) {
                        GammApplication.getInstance().showToast("登录失败(" + t.result + ")")
                    } else {
                        GammApplication.getInstance().showToast("登录成功")
                    }
                    return true
                }
            })
    }

    fun qrScanner(result: String, account: String?) {
        val map = LinkedHashMap<String, Any>()
        map["qresult"] = result
        // LinkedHashMap keeps the parameters in insertion order, and a null or empty account is
        // sent as an empty uid.
        map["uid"] = if (account.isNullOrEmpty()) "" else account
        ZTHttpService.post().addParams(map)
            .url("https://api.example/manito/qr-login/verify")
            .enqueue(object : BaseHttpAsyncCallback<BaseNetBean<Any>>() {
                override fun onSuccess(request: Request?, base: BaseNetBean<Any>?): Boolean {
                    // When the base callback rejects the response, a QrCodeScannerLoginQRFail
                    // broadcast is sent instead of a result message.
                    if (!super.onSuccess(request, base)) {
                        //发送广播二维码结果
                        val intent = Intent()
                        intent.action = "QrCodeScannerLoginQRFail"
                        GammApplication.getInstance().context?.sendBroadcast(intent)
                        return false
                    }
                    // The whole response bean is passed on as JSON under the success code, but the
                    // success toast appears only when its code is 0.
                    GammApplication.getInstance().sendQrCodeResultMsg(25,
                        URLConstants.gamm_sdk_msg_code_success, Gson().toJson(base))
                    if (base?.code != null && base.code == 0) {
                        GammApplication.getInstance().showToast("登录成功")
                    }
                    return true
                }

                override fun onNetFailure(request: Request?, e: Throwable?) {
                    super.onNetFailure(request, e)
                    // Transport failures and server failures both report the failed code with an
                    // empty payload.
                    GammApplication.getInstance()
                        .sendQrCodeResultMsg(25,
                            URLConstants.gamm_sdk_msg_code_failed, "")
                }

                override fun onServerFailure(request: Request?, code: Int, error: String?) {
                    super.onServerFailure(request, code, error)
                    GammApplication.getInstance()
                        .sendQrCodeResultMsg(25,
                            URLConstants.gamm_sdk_msg_code_failed, "")
                }
            })
    }

    fun checkAndQrLogin(result: String, account: String?) {
        if (TextUtils.isEmpty(account)) {
            val map = LinkedHashMap<String, Any>()
            // An empty parameter map is posted, so the server must work out the account on its
            // own.
            ZTHttpService.post().addParams(map).url("https://api.example/manito/account/info")
                .enqueue(object : BaseHttpAsyncCallback<AccountInfoResBean>() {
                    override fun onSuccess(request: Request?, accountInfo: AccountInfoResBean?): Boolean {
                        if (!super.onSuccess(request, accountInfo)) {
                            // When the account lookup fails, qrScanner is never called and only a
                            // toast is shown.
                            GammApplication.getInstance().showToast("扫码登录失败")
                            return false
                        }
                        var uid: String? = null
                        val data = accountInfo?.data
                        // The uid comes from the first entry only; an empty or missing list leaves
                        // it null, which qrScanner sends as an empty string.
                        if (accountInfo != null && data != null && data.isNotEmpty() && data[0] != null) {
                            uid = data[0].uid
                        }
                        qrScanner(result, uid)
                        return true
                    }
                })
        } else {
            qrScanner(result, account)
        }
    }

    /**
     * Returns an empty string for an empty key, a null object or a missing key, since getString
     * throws JSONException when the key is absent.
     */
    private fun getString(jsonObject: JSONObject?, key: String?): String {
        if (TextUtils.isEmpty(key)) {
            return ""
        }
        try {
            return jsonObject?.getString(key) ?: ""
        } catch (e: JSONException) {
        }
        return ""
    }
}
