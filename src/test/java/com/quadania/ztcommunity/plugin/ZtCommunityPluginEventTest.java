/*
 * Checks how data events reach the data SDK once the app has been started through AppHarness.
 * onGAEvent calls from Dart are either posted at once, found among the server's collected uploads
 * by event_type, or written to the SDK's gadc_data.txt, depending on policyType. pt.-prefixed
 * event types are written without the call record the SDK adds for other types. The server's
 * static enableDataCollect switch makes opening the account page record event 1050, and tearDown
 * sets it back to 0 for later tests.
 */
package com.quadania.ztcommunity.plugin;

import static com.dorsara.testsupport.AppHarness.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.dorsara.testsupport.AppHarness;
import com.quadania.mobileappsdk.datasdk.internal.GADCFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import accountserver.AccountServer;

/** Data events: Dart's onGAEvent and the app's own, written to the data SDK's file or posted by policy. */
@RunWith(RobolectricTestRunner.class)
public class ZtCommunityPluginEventTest {

    private AppHarness h;

    @After
    public void tearDown() {
        AccountServer.enableDataCollect = 0;
        if (h != null) {
            h.close();
        }
    }

    private static String dataFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(GADCFile.getDir(context), "gadc_data.txt");
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    private Map<String, String> upload(String eventType) {
        // Returns the first collected upload with this event_type, or null, without waiting;
        // callers poll it through h.await.
        for (Map<String, String> m : h.server().collected()) {
            if (eventType.equals(m.get("event_type"))) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void onGAEventIsPostedOrFiledByItsPolicy() throws Exception {
        h = AppHarness.start();
        // policyType 1 posts the event at once, and extra_data must carry eventdata unchanged.
        h.call("onGAEvent", map("eventType", "2101", "eventdata", "k=v", "policyType", 1, "isCollectBasedata", false));
        h.await(() -> upload("2101") != null, 10000);
        assertEquals("k=v", upload("2101").get("extra_data"));

        // policyType 0 writes to the file; the file is read right after the call with no wait, so
        // the write must complete within the call.
        h.call("onGAEvent", map("eventType", "2102", "eventdata", "{}", "policyType", 0, "isCollectBasedata", true));
        String file = dataFile();
        assertTrue(file.contains("\"event_type\":\"2102\""));
        // the SDK notes the call itself as an 8001 record (action 17)
        assertTrue(file.contains("onGAEvent|gameId:5232, eventType:2102"));
    }

    @Test
    public void ptEventsAreNotNotedAndAMissingArgumentStopsTheCall() throws Exception {
        h = AppHarness.start();
        h.call("onGAEvent", map("eventType", "pt.3001", "eventdata", "x", "policyType", 0, "isCollectBasedata", false));
        // The pt.3001 event itself is written, but no onGAEvent call record naming it is added.
        assertTrue(dataFile().contains("\"event_type\":\"pt.3001\""));
        assertFalse(dataFile().contains("eventType:pt.3001"));

        try {
            // Without eventdata the call throws NullPointerException, and nothing for 2103 may
            // reach the file.
            h.call("onGAEvent", map("eventType", "2103", "policyType", 0, "isCollectBasedata", false));
            fail("a missing eventdata is not sent");
        } catch (NullPointerException expected) {
            assertFalse(dataFile().contains("2103"));
        }
    }

    @Test
    public void pagesRecordTheirEventWhenTheServerEnablesCollection() throws Exception {
        AccountServer.enableDataCollect = 1;
        h = AppHarness.start();
        // Checked before the page opens, so any 1050 record found later comes from
        // openAccountPage.
        assertFalse(dataFile().contains("\"event_type\":\"1050\""));
        h.call("CallFuncWithSync", map("functionName", "openAccountPage", "params", map()));
        h.await(() -> dataFile().contains("\"event_type\":\"1050\""), 10000);
    }
}
