/*
 * Tests GADCSDKApi's upload paths against AccountServer, which records each request it receives in
 * its collected list. Each test reads that list from the count present at setup onward. One test
 * makes the server refuse a network event and checks that the event is kept in the SDK's
 * gadc_data.txt. The other writes an event, zips and uploads the SDK directory, and checks that
 * the file and the directory end up empty. collectCode is a static server field, so tearDown sets
 * it back to 0.
 */
package com.quadania.mobileappsdk.datasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.api.GADCWritePolicy;
import com.quadania.mobileappsdk.datasdk.internal.GADCFile;

import org.junit.After;
import org.junit.Before;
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

/**
 * The data SDK against the account server's stand-in, which also answers the beacon's /dm/ paths:
 * build/hosts points beacon.example at this machine, and the JVM's trust store (surefire's
 * argLine) holds the stand-in's certificate.
 */
@RunWith(RobolectricTestRunner.class)
public class GADCSDKApiTest {

    private AccountServer server;
    /**
     * Index of the first collected upload not yet examined; setUp sets it past uploads from
     * earlier tests, and nextUpload advances it past every upload it reads, matching or not.
     */
    private int seen;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = AccountServer.start();
        seen = server.collected().size();
    }

    @After
    public void tearDown() {
        AccountServer.collectCode = 0;
    }

    /** The next upload to path the server received, waiting up to 10 s. */
    private Map<String, String> nextUpload(String path) throws Exception {
        // 100 rounds of 100 ms give the 10 s limit; uploads to other paths are consumed and never
        // seen again, and null comes back on timeout.
        for (int i = 0; i < 100; i++) {
            List<Map<String, String>> all = server.collected();
            while (all.size() > seen) {
                Map<String, String> upload = all.get(seen++);
                if (path.equals(upload.get(":path"))) {
                    return upload;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    private String dataFile() throws Exception {
        File file = new File(GADCFile.getDir(context), "gadc_data.txt");
        // A missing file reads as an empty string, so "" stands for both an empty file and a
        // deleted one.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    @Test
    public void networkEventIsKeptInTheFileWhenRefused() throws Exception {
        // With collectCode at 1 the server refuses collect uploads, so the event has to end up
        // back in the data file.
        AccountServer.collectCode = 1;
        GADCSDKApi.instance(context).event("1001", "", GADCWritePolicy.GADC_WriteDataPolicyNetwork, false);
        // Waits for the refused upload to arrive before polling the file; the returned request is
        // not needed.
        nextUpload("/dm/collect");
        for (int i = 0; i < 50 && !dataFile().contains("1001"); i++) {
            Thread.sleep(100);
        }
        assertTrue(dataFile().contains("\"event_type\":\"1001\""));
    }

    @Test
    public void writtenEventsAreZippedUploadedAndDeleted() throws Exception {
        GADCSDKApi.instance(context).event("1050");

        GADCFile.traverseToZipAndUpload(context);

        Map<String, String> request = nextUpload("/dm/multiCollect");
        // The multiCollect request's dmfile value must parse as a positive integer.
        assertTrue(Integer.parseInt(request.get("dmfile")) > 0);
        assertEquals("", dataFile());
        // Emptying the directory can finish after the upload is seen, so the check polls for up to
        // 5 s.
        for (int i = 0; i < 50 && GADCFile.getDir(context).list().length > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, GADCFile.getDir(context).list().length);
    }
}
