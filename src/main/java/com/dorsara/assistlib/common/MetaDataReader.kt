/*
 * Reads string meta-data entries declared in the app manifest for the application, an activity, a
 * service or a receiver. Each method asks PackageManager for the component's info with
 * GET_META_DATA and takes the string under the key. A component without a meta-data block, or a
 * key that is absent, yields an empty string. A component that cannot be found raises
 * NameNotFoundException.
 */
package com.dorsara.assistlib.common

import android.app.Activity
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager

object MetaDataReader {
    /**
     * 获取Manifest.xml Application meta-data
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun metaInApp(context: Context, metaKey: String): String {
        // GET_META_DATA is required here, since without it metaData stays null and every lookup
        // would fall back to the empty string.
        return context.packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData?.getString(metaKey, "") ?: ""
    }

    /**
     * 获取Activity meta-data
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun metaInActivity(context: Activity, metaKey: String): String {
        // The activity's own componentName is used, so this reads the meta-data of the calling
        // activity's manifest entry.
        return context.packageManager
                .getActivityInfo(context.componentName, PackageManager.GET_META_DATA).metaData?.getString(metaKey, "") ?: ""
    }

    /**
     * 获取Service meta-data
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun metaInService(context: Context, service: Class<Service>, metaKey: String): String {
        // The ComponentName is built from the caller's package and the given class, so the service
        // must be declared in this app's manifest.
        val componentName = ComponentName(context, service)
        return context.packageManager.getServiceInfo(componentName, PackageManager.GET_META_DATA).metaData?.getString(metaKey, "") ?: ""
    }

    /**
     * 获取Receiver meta-data
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun metaInReceiver(context: Context, receiver: Class<BroadcastReceiver>, metaKey: String): String {
        // Same lookup as for services, but through getReceiverInfo.
        val componentName = ComponentName(context, receiver)
        return context.packageManager.getReceiverInfo(componentName, PackageManager.GET_META_DATA).metaData?.getString(metaKey, "") ?: ""
    }
}
