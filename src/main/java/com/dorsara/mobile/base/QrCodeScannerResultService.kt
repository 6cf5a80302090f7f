/*
 * Handles a finished QR-code scan in the background. It reads the scanned text from the starting
 * intent and, when that text is a JSON object, hands it to QrCodeScannerLogin.qrScanner with a
 * uid. The uid comes from the trusteeship item passed as JSON in the "account" extra. When that
 * extra is empty, it comes from the first entry of an account-info request instead. Invalid
 * content is reported by a toast and scanFailed on the main thread.
 */
package com.dorsara.mobile.base

import android.app.Activity
import android.app.IntentService
import android.content.Intent
import android.text.TextUtils
import com.dorsara.assistlib.common.ThreadHandler
import com.dorsara.assistlib.common.ZTLog
import com.dorsara.assistlib.network.ZTHttpService
import com.dorsara.mobile.netmodel.AccountDepositReceiveResBean
import com.dorsara.mobile.netmodel.AccountInfoResBean
import com.dorsara.mobile.utils.CommonTool
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.req.gamm.base.BaseHttpAsyncCallback
import com.google.gson.Gson
import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult
import okhttp3.Request
import java.util.LinkedHashMap

class QrCodeScannerResultService : IntentService("_qrcode_scanner_result_") {
    /**
     * 被托管
     * */
    var selectTrustShip: AccountDepositReceiveResBean.TrusteeshipListItemDataBean? = null

    override fun onHandleIntent(intent: Intent?) {
        //扫描二维码
        val resultWhat: IntentResult? =
            IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, intent)
        ZTLog.i("qrcode result=" + resultWhat?.contents)
        val account = intent?.getStringExtra("account")
        // Cleared on every intent, so a trusteeship item from an earlier scan is not reused when
        // this intent carries no "account" extra.
        selectTrustShip = null
        if (!TextUtils.isEmpty(account)) {
            selectTrustShip = Gson().fromJson(
                account,
                AccountDepositReceiveResBean.TrusteeshipListItemDataBean::class.java
            )
        }
        // Null scan text ends the call silently, with no toast and no scanFailed.
        if (resultWhat != null && resultWhat.contents != null) {
            val content = resultWhat.contents
            if (!CommonTool.isJsonObject(content)) {
                //二维码格式不正确
                ThreadHandler.getMain().execute(Runnable {
                    GammApplication.getInstance().showToast("二维码不合法")
                    GammApplication.getInstance().scanFailed()
                })
            } else {//合格
                if (selectTrustShip == null) {
                    val map1: MutableMap<String, Any?> = LinkedHashMap()
                    ZTHttpService.post()
                        .addParams(map1)
                        .url("https://service.example/manito/account/info")
                        .enqueue(object :
                            BaseHttpAsyncCallback<AccountInfoResBean?>() {
                            override fun onSuccess(
                                request: Request?,
                                response: AccountInfoResBean?
                            ): Boolean {
                                if (super.onSuccess(request, response)) {
                                    val content = resultWhat.contents
                                    // An empty or null data list makes the uid passed here null.
                                    QrCodeScannerLogin.qrScanner(
                                        content,
                                        response?.data?.getOrNull(0)?.uid
                                    )
                                    return true
                                } else {
                                    // Reached when the base callback's onSuccess returns false,
                                    // and this onSuccess then also returns false.
                                    GammApplication.getInstance().showToast("扫码登录失败")
                                    GammApplication.getInstance().scanFailed()
                                }
                                return false
                            }
                        })
                } else {
                    val content = resultWhat.contents
                    QrCodeScannerLogin.qrScanner(
                        content,
                        selectTrustShip?.from_uid
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Same key as the extra read in onHandleIntent.
         */
        val ACCOUNT = "account"
    }
}
