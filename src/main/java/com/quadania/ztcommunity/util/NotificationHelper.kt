/*
 * Helps a page check whether the app may post notifications and send the user to the settings
 * screen where they can be turned on.
 */
package com.quadania.ztcommunity.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat

object NotificationHelper {

    /** Opens this app's notification settings (the app details page before Android 8). */
    @JvmStatic
    fun gotoNotificationSetting(activity: Activity) {
        // From Android 8 the notification screen takes the package as an extra; earlier only the
        // app details page exists, addressed by a package URI.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
        }
        activity.startActivity(intent)
    }

    @JvmStatic
    fun isNotificationEnabled(activity: Activity): Boolean {
        return NotificationManagerCompat.from(activity).areNotificationsEnabled()
    }
}
