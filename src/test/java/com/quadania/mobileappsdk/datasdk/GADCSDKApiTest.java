package com.quadania.mobileappsdk.datasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.api.GADCWritePolicy;
import com.quadania.mobileappsdk.datasdk.internal.GADCFile;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The data SDK against a local beacon server: build/hosts points beacon.example at this machine,
 * and the JDK's trust store setting names the test server's certificate.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GADCSDKApiTest {

    private static File keyStore;

    private final LinkedBlockingQueue<String[]> requests = new LinkedBlockingQueue<>();
    private volatile int answerCode = 0;
    private HttpsServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        if (keyStore == null) {
            keyStore = new File(Files.createTempDirectory("beacon").toFile(), "beacon.p12");
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "beacon", "-keyalg", "RSA", "-dname", "CN=beacon.example", "-ext", "SAN=dns:beacon.example",
                    "-validity", "2", "-storetype", "PKCS12", "-keystore", keyStore.getPath(),
                    "-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
            assertEquals(0, p.waitFor());
            System.setProperty("javax.net.ssl.trustStore", keyStore.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("beacon.example", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/dm/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = exchange.getRequestBody().read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            requests.add(new String[]{exchange.getRequestURI().getPath(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), body.toString("ISO-8859-1")});
            byte[] answer = ("{\"code\":" + answerCode + ",\"msg\":\"\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String dataFile() throws Exception {
        File file = new File(GADCFile.getDir(context), "gadc_data.txt");
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    @Test
    public void fileEventIsAppendedToTheDataFile() throws Exception {
        GADCSDKApi.instance(context).event("1050");

        assertTrue(dataFile().contains("\"event_type\":\"1050\""));
        assertTrue(requests.isEmpty());
    }

    @Test
    public void networkEventIsPostedAndKeptInTheFileWhenRefused() throws Exception {
        GADCSDKApi.instance(context).event("1002", "x=1&y", GADCWritePolicy.GADC_WriteDataPolicyNetwork, true);
        String[] request = requests.poll(10, TimeUnit.SECONDS);
        assertEquals("/dm/collect", request[0]);
        assertTrue(request[2].contains("event_type=1002"));
        assertTrue(request[2].contains("extra_data=x%3D1%26y"));
        assertEquals("", dataFile());

        answerCode = 1;
        GADCSDKApi.instance(context).event("1001", "", GADCWritePolicy.GADC_WriteDataPolicyNetwork, false);
        requests.poll(10, TimeUnit.SECONDS);
        for (int i = 0; i < 50 && !dataFile().contains("1001"); i++) {
            Thread.sleep(100);
        }
        assertTrue(dataFile().contains("\"event_type\":\"1001\""));
    }

    @Test
    public void writtenEventsAreZippedUploadedAndDeleted() throws Exception {
        GADCSDKApi.instance(context).event("1050");

        GADCFile.traverseToZipAndUpload(context);

        String[] request = requests.poll(10, TimeUnit.SECONDS);
        assertEquals("/dm/multiCollect", request[0]);
        assertTrue(request[1].startsWith("multipart/form-data;boundary="));
        assertTrue(request[2].contains("name=\"dmfile\"; filename=\"file.zip\""));
        assertTrue(request[2].contains("PK"));
        assertEquals("", dataFile());
        for (int i = 0; i < 50 && GADCFile.getDir(context).list().length > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, GADCFile.getDir(context).list().length);
    }
}
