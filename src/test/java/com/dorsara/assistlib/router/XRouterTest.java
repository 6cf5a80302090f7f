package com.dorsara.assistlib.router;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XRouterTest {

    /** A URL-encoded route value (the bind page's web links) reaches the page decoded. */
    @Test
    public void encodedQueryValueIsDecoded() {
        assertEquals("https://a.example/p?x=1",
                XRouter.parseQuery("uid=7&991&website=https%3A%2F%2Fa.example%2Fp%3Fx%3D1").getString("website"));
    }
}
