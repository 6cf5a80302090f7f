/*
 * Sends the plugin's device, share and push commands through AppHarness and checks their effects
 * in Robolectric shadows. System version, MAC address and notification state come back as direct
 * replies. Notification settings and shares show up as started intents. Each share starts an outer
 * intent whose EXTRA_INTENT holds the send intent built from Dart's arguments. Push commands are
 * checked through the push SDK's alias deletion callback, its tag set and the token answer sent
 * back to Dart.
 */
package com.quadania.ztcommunity.plugin;

import static com.dorsara.testsupport.AppHarness.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.dorsara.testsupport.AppHarness;
import com.umeng.message.PushAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

import io.flutter.plugin.common.MethodCall;

/** The plugin's device, share and push commands, sent as Dart sends them. */
@RunWith(RobolectricTestRunner.class)
public class ZtCommunityPluginToolsTest {

    private AppHarness h;
    private Application app;

    @Before
    public void setUp() {
        h = AppHarness.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        h.close();
    }

    /** Sends a call without building what it starts, and returns the activity intent it started. */
    private Intent started(String method, Object arguments) {
        Object reply = h.host().call(method, arguments);
        // Every command sent through this helper must reply map("type", 0) at once; the intent it
        // started is then taken off the shadow's queue.
        assertEquals(map("type", 0), reply);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void systemVersionMacAndNotificationSettings() {
        assertEquals(map("code", 0, "data", String.valueOf(Build.VERSION.SDK_INT)), h.call("get_system_version", null));
        Map<?, ?> mac = (Map<?, ?>) h.call("getMacAddress", null);
        assertEquals(0, mac.get("code"));
        // The MAC must be lowercase hex, six bytes separated by colons.
        assertTrue(((String) mac.get("mac")).matches("([0-9a-f]{2}:){5}[0-9a-f]{2}"));

        Intent settings = started("go_notification_settings", null);
        // The intent must open this app's own notification settings, named by EXTRA_APP_PACKAGE.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        assertEquals(map("code", 0, "enabled", true), h.call("notification_enable_state", null));
        // Turning notifications off in the shadow flips the next reply, so the state is read again
        // on each call.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertEquals(map("code", 0, "enabled", false), h.call("notification_enable_state", null));
    }

    @Test
    public void sharesReachTheShareSheetWithWhatDartSent() {
        Intent text = started("shareText", map("text", "hello", "platform", "wechat")).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("hello", text.getStringExtra(Intent.EXTRA_TEXT));

        Intent image = started("shareImage", map("url", "https://portal.example/a.png", "platform", "qq")).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", image.getType());
        assertEquals(Uri.parse("https://portal.example/a.png"), image.getParcelableExtra(Intent.EXTRA_STREAM));

        Intent url = started("shareUrl", map("url", "https://portal.example/p", "thumbUrl", "t", "title", "T",
                "content", "C", "platform", "wechat")).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("T", url.getStringExtra(Intent.EXTRA_SUBJECT));
        // title becomes the subject and the text is content and url joined by a newline; thumbUrl
        // is not checked here.
        assertEquals("C\nhttps://portal.example/p", url.getStringExtra(Intent.EXTRA_TEXT));
    }

    @SuppressWarnings("unchecked")
    private Set<String> pushTags() throws Exception {
        Object manager = PushAgent.getInstance(app).getTagManager();
        // Reads the tag manager's private tags field by reflection, so this helper depends on that
        // field's name in the push SDK.
        Field tags = manager.getClass().getDeclaredField("tags");
        tags.setAccessible(true);
        return (Set<String>) tags.get(manager);
    }

    /** Whether the push alias is accId (deleting it reports so). */
    private boolean aliasIs(String accId) {
        final boolean[] found = {false};
        // found[0] is read right after deleteAlias returns, so the callback has to run before it
        // returns; the check itself deletes the alias, so each alias can only be checked once.
        PushAgent.getInstance(app).deleteAlias(accId, accId, (ok, message) -> found[0] = ok);
        return found[0];
    }

    @Test
    public void pushAliasTagsAndToken() throws Exception {
        assertEquals(map("type", 0), h.call("setUserId", map("accId", "100001")));
        assertTrue(aliasIs("100001"));
        h.call("setUserId", map("accId", "100002"));
        // Setting 100002 and then sending remove=true for it leaves no such alias, so the check
        // must fail.
        h.call("setUserId", map("accId", "100002", "remove", true));
        assertFalse(aliasIs("100002"));

        h.call("set_push_tags", map("tags", "vip,zone1"));
        // The comma-separated string must become separate tags, and clean_push_tags must empty the
        // set.
        assertTrue(pushTags().containsAll(java.util.Arrays.asList("vip", "zone1")));
        h.call("clean_push_tags", null);
        assertTrue(pushTags().isEmpty());

        h.call("request_umeng_token", null);
        // request_umeng_token answers through a get_umeng_token call to Dart, and in this setup
        // its token argument is null.
        MethodCall token = h.dartCall("get_umeng_token");
        assertNull(token.argument("token"));
    }
}
