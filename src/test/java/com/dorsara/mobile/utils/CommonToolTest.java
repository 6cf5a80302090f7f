package com.dorsara.mobile.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The input checks the forms rely on before they send anything.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonToolTest {

    @Test
    public void phoneEmailAndNumberChecks() {
        CommonTool tool = CommonTool.INSTANCE;
        assertTrue(tool.isMobile("13812345678"));
        assertFalse(tool.isMobile("12812345678"));   // second digit 2
        assertFalse(tool.isMobile("1381234567"));    // 10 digits
        assertFalse(tool.isMobile("138123456789"));  // 12 digits
        assertFalse(tool.isMobile("1381234567a"));

        assertTrue(tool.isEmail("user.name+tag@mail.example.com"));
        assertFalse(tool.isEmail("user@example"));
        assertFalse(tool.isEmail("user.example.com"));
        assertFalse(tool.isEmail("us er@example.com"));

        assertTrue(tool.isNumber("0123"));
        assertFalse(tool.isNumber(""));
        assertFalse(tool.isNumber("12x"));
        assertTrue(tool.isChinese("张三"));
        assertFalse(tool.isChinese("张a"));
    }

    @Test
    public void idCardAndJsonChecks() {
        CommonTool tool = CommonTool.INSTANCE;
        assertTrue(tool.isIdCard("11010519491231002X"));
        assertTrue(tool.isIdCard("110105194912310021"));
        assertFalse(tool.isIdCard("110105194913310021"));   // month 13
        assertFalse(tool.isIdCard("11010519491231002"));    // 17 characters
        assertFalse(tool.isIdCard("01010519491231002X"));   // area starts with 0
        assertFalse(tool.isIdCard("1101051949123100*X"));   // masked

        assertTrue(tool.isJsonObject("{\"qrcode\":\"abc\"}"));
        assertFalse(tool.isJsonObject("https://example.com/qr"));
        assertFalse(tool.isJsonObject(null));
    }
}
