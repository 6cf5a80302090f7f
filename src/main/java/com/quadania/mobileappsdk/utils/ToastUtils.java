/*
 * Shows short messages as toasts or as a one-button alert dialog.
 */
package com.quadania.mobileappsdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * duration: Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
     */
    public static void showToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    public static void showAlert(Activity activity, String title, String msg) {
        // Needs an activity for the dialog window; OK with a null listener just dismisses it.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
    }
}
