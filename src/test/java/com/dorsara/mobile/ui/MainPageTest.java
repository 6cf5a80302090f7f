package com.dorsara.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dorsara.assistlib.common.SharedPreferencesCompat;
import com.dorsara.mobile.ui.account.QrCodeFragment;
import com.dorsara.mobile.ui.common.SupportRedirectTransparentActivity;
import com.dorsara.mobile.ui.notification.NotificationTransparentFragment;
import com.dorsara.testsupport.AppHarness;
import com.dorsara.thirdlogin.req.gamm.base.BaseGamm;
import com.dorsara.thirdlogin.ztapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.TimeZone;

import accountserver.AccountServer;

/** The dynamic password on the main page and in RemoteService's notification. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    private AppHarness h;
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AccountServer.passpodClockAhead = 0;
        if (h != null) {
            h.close();
        }
    }

    /** The passpod code of the stored serial and token for the minute aheadSeconds from now. */
    private String expectedCode(long aheadSeconds) throws Exception {
        String sn = SharedPreferencesCompat.get(app, BaseGamm.BaseGammData.PASSPOD_SN, "");
        String token = SharedPreferencesCompat.get(app, BaseGamm.BaseGammData.PASSPOD_TOKEN, "");
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String minute = f.format(new Date(System.currentTimeMillis() + aheadSeconds * 1000));
        byte[] d = MessageDigest.getInstance("MD5").digest((sn + token + minute).getBytes(StandardCharsets.UTF_8));
        long v = (d[0] & 0xffL) | (d[1] & 0xffL) << 8 | (d[2] & 0xffL) << 16 | (d[3] & 0xffL) << 24;
        return String.format("%08d", v % 100000000L);
    }

    private static String pageCode(MainFragment page) {
        ListAdapter a = page.listView_pwd.getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.getCount(); i++) {
            sb.append(a.getItem(i));
        }
        return sb.toString();
    }

    /** Notification 1's view, as the status bar would show it. */
    private View notificationView() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(1);
        return n.contentView.apply(app, new FrameLayout(app));
    }

    private String notificationCode() {
        View v = notificationView();
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= 8; i++) {
            int id = app.getResources().getIdentifier("gammNotificationMibao" + i, "id", app.getPackageName());
            sb.append(((TextView) v.findViewById(id)).getText());
        }
        return sb.toString();
    }

    /** Waits while this minute has less than 10 s left, so a few steps run within one minute. */
    private static void awayFromMinuteEnd() throws InterruptedException {
        while (new Date().getTime() % 60000 > 50000) {
            Thread.sleep(500);
        }
    }

    /** The page shows the passpod code of this minute, the clock and the bars (read at a second 10, 20 … 50). */
    @Test
    public void mainPageShowsThisMinutesCode() throws Exception {
        h = AppHarness.start();
        h.bindPhone("13800000004");
        MainFragment page = (MainFragment) h.topFragment();
        h.await(() -> page.txt_time.getText().length() > 0, 5000);
        String before;
        String code;
        String after;
        int second;
        while (!new SimpleDateFormat("ss").format(new Date()).matches("[1-5]0")) {
            Thread.sleep(50);
        }
        do {
            before = expectedCode(0) + new SimpleDateFormat("ss").format(new Date());
            page.refreshProgressBar();
            code = pageCode(page);
            after = expectedCode(0) + new SimpleDateFormat("ss").format(new Date());
            second = Integer.parseInt(before.substring(8));
        } while (!before.equals(after));
        assertEquals(before.substring(0, 8), code);
        assertTrue(page.txt_time.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        // 5 ticks of 200 ms a second: bar holds the first 60, bar2 the next 180, bar3 the rest
        assertEquals(second * 5, page.bar.getProgress() + page.bar2.getProgress() + page.bar3.getProgress());
    }

    /**
     * The "sync time" and the notification: with the passpod clock a minute ahead, the page and the
     * notification both move to the next minute's code at their next refresh.
     */
    @Test
    public void syncTimeMovesPageAndNotificationToThePasspodClock() throws Exception {
        h = AppHarness.start();
        awayFromMinuteEnd();
        h.bindPhone("13800000005");
        MainFragment page = (MainFragment) h.topFragment();
        assertTrue(h.topActivity() instanceof MainActivity);

        // MainActivity started RemoteService
        page.refreshProgressBar();
        assertEquals(pageCode(page), notificationCode());

        AccountServer.passpodClockAhead = 60;
        page.listView_menu_1.performItemClick(null, 2, 2);
        h.await(() -> SharedPreferencesCompat.getLong(app, BaseGamm.BaseGammData.MIBAO_TIME_DIFF, 0) >= 59, 10000);
        assertEquals(app.getString(R.string.gamm_sdk_main_sync_time_success), ShadowToast.getTextOfLatestToast());

        awayFromMinuteEnd();
        String old = pageCode(page);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        String next = expectedCode(SharedPreferencesCompat.getLong(app, BaseGamm.BaseGammData.MIBAO_TIME_DIFF, 0));
        assertEquals(next, pageCode(page));
        assertNotEquals(old, next);
        assertEquals(next, notificationCode());
    }

    /** Tapping the notification's scan button opens the scanner through the transparent page. */
    @Test
    public void notificationTapOpensTheScanner() {
        h = AppHarness.start();
        h.bindPhone("13800000006");
        // Android 8 and later drop a notification without a channel from an app that targets 26 or later
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertTrue(n.getChannelId() != null || app.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.O);

        notificationView().findViewById(R.id.gammNotificationQrcode).performClick();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(SupportRedirectTransparentActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(NotificationTransparentFragment.class.getName(), tap.getStringExtra(SupportRedirectTransparentActivity.Companion.getCLASS()));
        // Android's PendingIntent keeps a copy of the intent as it was for this button (flag "0");
        // Robolectric's keeps the Intent object that the service then changed for the other button.
        tap.putExtra(SupportRedirectTransparentActivity.Companion.getFLAG(), "0");
        app.startActivity(tap.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        h.await(() -> h.topFragment() instanceof QrCodeFragment, 10000);

        // a scanner that reports success without a result intent: the page opens main and closes
        Activity scanner = h.topActivity();
        Activity page = h.created().get(h.created().indexOf(scanner) - 1);
        assertEquals(SupportRedirectTransparentActivity.class, page.getClass());
        scanner.setResult(Activity.RESULT_OK);
        scanner.finish();
        h.returnResult(page, scanner);
        assertTrue(page.isFinishing());
        h.await(() -> h.topFragment() instanceof MainFragment, 10000);
    }
}
