/*
 * Routes a tap on the ongoing notification, passed in through the data bundle of
 * SupportRedirectTransparentActivity, to the scanner, the recharge page or the main page via
 * XRouter, then finishes through safeRoot. The scanner is opened for a result, so onActivityResult
 * gets the outcome, hands a successful scan to QrCodeScannerResultService and then goes to the
 * main page.
 */
package com.dorsara.mobile.ui.notification

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import com.dorsara.assistlib.common.ActivityChecker
import com.dorsara.assistlib.router.XRouter
import com.dorsara.mobile.base.BaseFragment
import com.dorsara.mobile.base.QrCodeScannerResultService
import com.dorsara.mobile.ui.common.SupportRedirectTransparentActivity

class NotificationTransparentFragment : BaseFragment() {
    override fun refreshAllUI() {
    }

    override fun setStatus() {

    }

    override fun menuItemOnClick(item: MenuItem) {

    }

    override fun navigationOnClick() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Routing runs only under SupportRedirectTransparentActivity. With any other host, or a
        // null bundle, nothing is routed and the host stays open.
        if (activity is SupportRedirectTransparentActivity) {
            val dataBundle = (activity as SupportRedirectTransparentActivity).getDataBundle();

            if (dataBundle != null) {
                // "0" the scan button, "1" the deposit button, "2" the unbound view
                when (dataBundle.getString(SupportRedirectTransparentActivity.FLAG)) {
                    "0" -> gotoQrCode()
                    "1" -> { XRouter.XRouterBuilder().from(this).hide().to(RECHARGE).start(); safeRoot?.finish() }
                    else -> { gotoMain(); safeRoot?.finish() }
                }
            }
        }
    }

    /**
     * 49374 is the code gotoQrCode passes to startForResult. That branch goes to main and finishes
     * whether the scan succeeded or was cancelled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 扫码结果交给 QrCodeScannerResultService 处理
        if (requestCode == 49374) {
            if (resultCode == Activity.RESULT_OK && ActivityChecker.checkActivity(activity)) {
                if (data != null) {
                    // setClass retargets the returned intent but keeps its extras, so the service
                    // receives the scan payload.
                    data.setClass(activity!!, QrCodeScannerResultService::class.java)
                    activity!!.startService(data)
                }
            }
            gotoMain()
            safeRoot?.finish()
        } else if(requestCode == 10000){
            // For request 10000, only an OK result with a usable activity opens the scanner. Any
            // other result just finishes.
            if (resultCode == Activity.RESULT_OK && ActivityChecker.checkActivity(activity)) {
                gotoQrCode()
            } else {
                safeRoot?.finish()
            }
        }
    }

    fun gotoQrCode() {
        XRouter.XRouterBuilder().from(this).hide().to(NEW_QRCODE).startForResult(49374);
    }

    fun gotoMain() {
        XRouter.XRouterBuilder().from(this).hide().to(MAIN).start();
    }

    /**
     * Route targets handed to XRouter's to().
     */
    companion object {
        val NEW_QRCODE = "gamm://" + "newqrcode"
        val RECHARGE = "gamm://" + "recharge?fromRemote=1"
        val MAIN = "gamm://" + "main"
    }

}
