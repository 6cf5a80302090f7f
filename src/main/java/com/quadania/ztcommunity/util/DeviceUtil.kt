package com.quadania.ztcommunity.util

import android.app.Activity
import com.quadania.mobileappsdk.common.ZTDeviceUtil

object DeviceUtil {

    /** The Wi-Fi MAC, read by the SDK's ZTDeviceUtil. */
    @JvmStatic
    fun getMacAddress(activity: Activity): String {
        return ZTDeviceUtil.getMacAddr()
    }
}
