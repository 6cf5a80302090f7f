/*
 * Checks that ZTAppUtil.generateNewPasspodForDeposit returns an empty string, and no code, when
 * the serial it is given is not a passpod serial, using a fixed 32-hex-digit token.
 */
package com.dorsara.thirdlogin;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.dorsara.thirdlogin.utils.ZTAppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasspodTest {
    private static final String TOKEN = "0123456789abcdef0123456789abcdef";

    @Test
    public void serialThatIsNoPasspodGivesNoCode() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("", ZTAppUtil.generateNewPasspodForDeposit(context, "212345678", TOKEN));
    }
}
