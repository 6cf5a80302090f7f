/*
 * Keeps a notification that can't be cleared, showing a passcode from ZTAppUtil one character per
 * view, with buttons that open NotificationTransparentFragment in
 * SupportRedirectTransparentActivity with a FLAG extra. onCreate posts the normal notification (id
 * 1). Building it also starts a DynamicCodeTimeCount that ends at the next whole minute and calls
 * setDynamicCode, which rebuilds the notification and so restarts the countdown. A receiver
 * registered in onCreate takes the companion's three broadcasts: one cancels both notifications
 * and stops the service, one stops the countdown and swaps to the unbound notification (id 2), one
 * swaps back.
 */
package com.dorsara.mobile.ui.notification

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.CountDownTimer
import android.os.IBinder
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.dorsara.assistlib.common.ZTResourceUtil
import com.dorsara.mobile.ui.common.SupportRedirectTransparentActivity
import com.dorsara.thirdlogin.req.gamm.GammApplication
import com.dorsara.thirdlogin.utils.ZTAppUtil
import com.dorsara.thirdlogin.ztapp.R

import java.text.SimpleDateFormat
import java.util.Date

class RemoteService: Service() {
    /**
     * Each build call replaces this, and setDynamicCode writes digits into the one built last.
     */
    var remoteViews: RemoteViews? = null
    var notificationManager: NotificationManager? = null
    /**
     * The notification built last, which setDynamicCode posts again.
     */
    var notification: Notification? = null
    var receiver: DynamicBroadcastReceiver? = null
    /**
     * At most one countdown is live, because timeCounter cancels the old one before starting
     * another.
     */
    private var timeCount: DynamicCodeTimeCount? = null

    override fun onCreate() {
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        buildNormalNotification()

        receiver = DynamicBroadcastReceiver()
        val filter =  IntentFilter();
        filter.addAction(ACTION);
        filter.addAction(UNBIND_ACTION);
        filter.addAction(REBIND_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app, where the
            // companion helpers send from.
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    fun buildNoBindNotification() {
        val context: Context = this;
        val mBuilder = NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.drawable.gamm_notification_small_icon);
        remoteViews = RemoteViews(packageName, R.layout.gamm_unbind_notication_remote_view);

        val intent = Intent(applicationContext, SupportRedirectTransparentActivity::class.java);
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK;
        intent.putExtra(SupportRedirectTransparentActivity.CLASS,
            NotificationTransparentFragment::class.java.name);
        intent.putExtra(SupportRedirectTransparentActivity.FLAG, "2");
        // The request code is the millisecond clock cut to Int, so each build gets a fresh
        // PendingIntent rather than updating an older one with FLAG_UPDATE_CURRENT.
        val pendingIntent2 = PendingIntent.getActivity(context, System.currentTimeMillis().toInt(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT)

        remoteViews?.setOnClickPendingIntent(R.id.gammNotificationUnbind, pendingIntent2)
        mBuilder.setContent(remoteViews);
        mBuilder.setAutoCancel(false);
        notification = mBuilder.build();
        notification?.flags = Notification.FLAG_NO_CLEAR;
        // Ids 1 and 2 keep the normal and unbound notifications apart, so the receiver can cancel
        // each one alone.
        notificationManager?.notify(2, notification);
    }

    fun buildNormalNotification() {
        val context: Context = this;
        val mBuilder = NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.drawable.gamm_notification_small_icon);
        remoteViews = RemoteViews(packageName, R.layout.gamm_notication_remote_view);

        val intent = Intent(applicationContext, SupportRedirectTransparentActivity::class.java);
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK;
        intent.putExtra(SupportRedirectTransparentActivity.CLASS,
            NotificationTransparentFragment::class.java.name);
        intent.putExtra(SupportRedirectTransparentActivity.FLAG, "0");
        // A PendingIntent keeps the extras the intent had when it was made, so changing FLAG to
        // "1" below doesn't change this one.
        val pendingIntent0 = PendingIntent.getActivity(context, System.currentTimeMillis().toInt(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT)

        remoteViews?.setOnClickPendingIntent(R.id.gammNotificationQrcode, pendingIntent0);

        // With time T the scan button uses T and deposit uses T+1. If both shared one code and
        // equal intents, FLAG_UPDATE_CURRENT would give both buttons FLAG "1".
        val requestCode1 = System.currentTimeMillis().toInt() + 1
        intent.putExtra(SupportRedirectTransparentActivity.FLAG, "1");
        val pendingIntent1 = PendingIntent.getActivity(
            context, requestCode1, intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        remoteViews?.setOnClickPendingIntent(R.id.gammNotificationDeposit, pendingIntent1);

        //显示动态密码
        val passcodeStr = ZTAppUtil.generateNewPasspod(GammApplication.getInstance().context);
        val passcodeDigits = passcodeStr.toCharArray();
        // Character i goes to the view named gammNotificationMibao(i+1), looked up by name. A
        // 6-character code fills Mibao1 through Mibao6.
        for (i in passcodeDigits.indices) {
            remoteViews?.setTextViewText(ZTResourceUtil.getId(context, "gammNotificationMibao" + (i + 1)), (passcodeDigits.get(i)).toString());
        }

        // Every build restarts the minute countdown, including the rebuild after REBIND_ACTION.
        timeCounter();
        mBuilder.setContent(remoteViews);
        mBuilder.setAutoCancel(false);
        try {
            notification = mBuilder.build();
            // This assignment replaces any flags the builder set, leaving FLAG_NO_CLEAR alone.
            notification?.flags = Notification.FLAG_NO_CLEAR;
            notificationManager?.notify(1, notification);
        } catch (e: Throwable) {}
    }

    /**
     * Runs each time the countdown ends. It rebuilds the notification, sets the digits generated
     * here on the new RemoteViews, and posts id 1 again.
     */
    fun setDynamicCode() {
        val context: Context = this;

        //显示动态密码
        val passcodeStr = ZTAppUtil.generateNewPasspod(GammApplication.getInstance().context);
        val passcodeDigits = passcodeStr.toCharArray();
        // buildNormalNotification 已启动下一次倒计时
        buildNormalNotification();
        for (i in passcodeDigits.indices) {
            remoteViews?.setTextViewText(ZTResourceUtil.getId(context, "gammNotificationMibao" + (i + 1)), (passcodeDigits.get(i)).toString());
        }

        try {
            notificationManager?.notify(1, notification);
        } catch (e: Throwable) {}
    }

    /**
     * onTick does nothing. onFinish calls setDynamicCode, whose rebuild schedules the next
     * countdown, so refreshes go on once a minute until the timer is cancelled.
     */
    inner class DynamicCodeTimeCount(millisInFuture: Long, countDownInterval: Long): CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            this.cancel();
            setDynamicCode();
        }

        override fun onTick(millisUntilFinished: Long) {

        }
    }

    // 倒计时到下一整分钟时刷新动态密码
    fun timeCounter() {
        val df = SimpleDateFormat("HH:mm:ss");
        val date = Date();
        val clock = df.format(date);
        // At 10:15:42, seconds = 42 and the countdown is (60 - 42) * 1000 = 18000 ms. At a whole
        // minute it waits the full 60000 ms.
        val seconds = clock.split(":")[2].toLong();
        timeCount?.cancel();
        // The first countdown after a build may be short. Later ones start near a whole minute and
        // run close to 60000 ms.
        timeCount = DynamicCodeTimeCount((60 - seconds) * 1000, 1000);
        timeCount?.start();
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Binding isn't supported; the service is only started.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null;
    }

    override fun onDestroy() {
        // The countdown is cancelled first so onFinish can't post a notification after destroy.
        // The notifications themselves are cancelled only on ACTION.
        timeCount?.cancel();
        timeCount = null;
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy()
    }

    inner class DynamicBroadcastReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // When intent or action is null, equals on a null String gives false, so nothing
            // matches and nothing happens.
            if (intent?.action.equals(ACTION)) {
                notificationManager?.cancel(1);
                notificationManager?.cancel(2);
                stopSelf();
            } else if (intent?.action.equals(UNBIND_ACTION)) {
                // Cancelling here stops a pending refresh from bringing back notification 1 while
                // unbound.
                timeCount?.cancel();
                notificationManager?.cancel(1);
                buildNoBindNotification();
            } else if (intent?.action.equals(REBIND_ACTION)) {
                notificationManager?.cancel(2);
                // The rebuild restarts the countdown stopped by UNBIND_ACTION.
                buildNormalNotification();
            }
        }
    }

    companion object {
        val ACTION = "android." + "gamm." + "notification." + "ACTION";
        val UNBIND_ACTION = "android." + "gamm." + "notification." + "UNBIND_ACTION";
        val REBIND_ACTION = "android." + "gamm." + "notification." + "REBIND_ACTION";

        /**
         * Each helper does nothing on a null context. The only receiver here is the one onCreate
         * registers, so these broadcasts act only while the service is running.
         */
        fun sendRemoteBroadcast(context: Context?) {
            context?.sendBroadcast(Intent(ACTION));
        }

        fun sendUnbindRemoteBroadcast(context: Context?) {
            context?.sendBroadcast(Intent(UNBIND_ACTION));
        }

        fun sendRebindRemoteBroadcast(context: Context?) {
            context?.sendBroadcast(Intent(REBIND_ACTION));
        }
    }
}
