/*
 * Derives a key and an eight-digit-or-shorter one-time password from MD5. getKey hashes time
 * followed by uid. getPwd returns "" unless sn has 9 characters starting with "3", key has 32 and
 * time has 12. Otherwise it hashes sn+key+time, reads the first 8 hex characters as a
 * little-endian unsigned 32-bit value and returns that value mod 100000000 in decimal.
 */
package com.dorsara.thirdlogin.rsa;

public class Mibao {

    private static MD5 md5 = new MD5();


    /*
     * 获取 key
     */
    public static String getKey(String uid, String time) {
        // The order is time first, then uid; swapping them changes the key.
        return md5.getMD5ofStr(time + uid);
    }





    /*
     * 获取动态口令
     */
    public String getPwd(String sn, String key, String time) {

        // A null argument throws here, because length() is called before any null check.
        if (sn.length() != 9 || key.length() != 32 || time.length() != 12)
            return "";
        String sn_3 = sn.substring(0, 1);
        //判断是否是密宝（3）
        if (!sn_3.equals("3")) {
            return "";
        }

        String k = sn + key + time;

        k = md5.getMD5ofStr(k);
        // 8 hex characters make 4 bytes, the input to mdhex2int.
        k = k.substring(0, 8);


        long code = mdhex2int(k);
        // The result is written without zero padding, so it can have fewer than 8 digits.
        code = code % 100000000;
        k = Long.valueOf(code).toString();

        return "" + k;
    }

    private long mdhex2int(String mdhex) {
        byte[] in = new byte[4];
        int m = 0;
        char[] out = mdhex.toCharArray();

        //先将字符转化为16进制数
        for (int i = 0; i < 8; i++) {
            if (out[i] >= '0' && out[i] <= '9')
                out[i] = (char) (out[i] - 48);
            else if (out[i] >= 'A' && out[i] <= 'F')
                out[i] = (char) (out[i] - 55);
            else if (out[i] >= 'a' && out[i] <= 'f')
                out[i] = (char) (out[i] - 87);
        }

        //进行每位的移位
        for (int i = 0; i < 4; i++) {
            // Each pair of hex digits forms one byte; for example, "12345678" gives 0x12, 0x34,
            // 0x56, 0x78.
            in[i] = (byte) ((out[i * 2] << 4) | (out[i * 2 + 1]));
        }
        for (int i = 0; i < 4; i++) {
            // The first byte is the least significant, so those bytes give m = 0x78563412.
            m += (getUnsignedByte(in[i])) << (8 * i);
        }
        // When the last byte is 0x80 or more, the int overflows to a negative value, and masking
        // recovers the unsigned value.
        if (m < 0)
            return getUnsignedIntt(m);
        else
            return m;
    }

    public int getUnsignedByte(byte data) {      //将data字节型数据转换为0~255 (0xFF 即BYTE)。

        return data & 0x0FF;
    }

    public long getUnsignedIntt(int data) {      //将int数据转换为0~4294967295(0xFFFFFFFF即DWORD)。

        return data & 0x0FFFFFFFFL;
    }
}
