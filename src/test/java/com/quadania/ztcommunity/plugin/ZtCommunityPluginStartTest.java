package com.quadania.ztcommunity.plugin;

import static com.dorsara.testsupport.AppHarness.map;
import static org.junit.Assert.assertNotNull;

import com.dorsara.testsupport.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZtCommunityPluginStartTest {

    private AppHarness h;

    @After
    public void tearDown() {
        if (h != null) {
            h.close();
        }
    }

    @Test
    public void initReachesDart() {
        h = AppHarness.start();
        assertNotNull(h.dartCall("login_response"));
        System.out.println(h.call("CallFuncWithSync", map("functionName", "openAccountPage", "params", map())));
        System.out.println(h.topActivity() + " " + h.topFragment());
    }

    @Test
    public void bind() {
        h = AppHarness.start();
        h.bindPhone("13800000000");
        System.out.println(h.topActivity() + " " + h.topFragment());
    }
}
