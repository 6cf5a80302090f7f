package com.dorsara.thirdlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.dorsara.assistlib.common.SharedPreferencesCompat;
import com.dorsara.thirdlogin.rsa.Mibao;
import com.dorsara.thirdlogin.utils.ZTAppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PasspodTest {
    private static final String SN = "312345678";
    private static final String TOKEN = "0123456789abcdef0123456789abcdef";

    /** md5(sn + token + minute), first 4 bytes as a little-endian unsigned int, mod 10^8, 8 digits. */
    private static String expected(String minute) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest((SN + TOKEN + minute).getBytes(StandardCharsets.UTF_8));
        long v = (d[0] & 0xffL) | (d[1] & 0xffL) << 8 | (d[2] & 0xffL) << 16 | (d[3] & 0xffL) << 24;
        return String.format("%08d", v % 100000000L);
    }

    private static String minute(long offsetMillis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    @Test
    public void mibaoMatchesTheAlgorithmForEveryMinuteOfAnHour() throws Exception {
        for (int m = 0; m < 60; m++) {
            String time = String.format("2026080112%02d", m);
            assertEquals(time, Long.parseLong(expected(time)), Long.parseLong(new Mibao().getPwd(SN, TOKEN, time)));
        }
        assertNotEquals(new Mibao().getPwd(SN, TOKEN, "202608011230"), new Mibao().getPwd(SN, TOKEN, "202608011231"));
    }

    @Test
    public void appCodeIsPaddedAndFollowsTheStoredTimeOffset() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String code;
        String now;
        do {
            now = minute(0);
            code = ZTAppUtil.generateNewPasspodForDeposit(context, SN, TOKEN);
        } while (!now.equals(minute(0)));
        assertEquals(expected(now), code);

        // MIBAO_TIME_DIFF is in seconds: 60 gives the next minute's code
        SharedPreferencesCompat.newBuilder(context).put("MIBAO_TIME_DIFF", 60L).apply();
        String next;
        do {
            next = minute(60000);
            code = ZTAppUtil.generateNewPasspodForDeposit(context, SN, TOKEN);
        } while (!next.equals(minute(60000)));
        assertEquals(expected(next), code);
        assertNotEquals(expected(now), code);
    }

    @Test
    public void serialThatIsNoPasspodGivesNoCode() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("", ZTAppUtil.generateNewPasspodForDeposit(context, "212345678", TOKEN));
    }
}
