/*
 * Turns a request object's public fields into a URI query string by reflection.
 */
package com.dorsara.thirdlogin.util;

import android.net.Uri;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class GammReflect {

    /**
     * 把对象的公有字段（含父类）拼成 "?k=v&k2=v2"，值为 null 的字段跳过，值做 URL 编码
     */
    public static String buildUriQuerys(Object obj) {
        StringBuilder sb = new StringBuilder();
        // getFields includes inherited public fields, in no guaranteed order, so a GammLoginReq
        // gives packageName, state and type.
        for (Field field : obj.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            try {
                Object value = field.get(obj);
                if (value == null) continue;
                // The first kept field opens with ?, later ones with &. With state null and type 1
                // the result is ?type=1, plus packageName when set.
                sb.append(sb.length() == 0 ? "?" : "&")
                        .append(field.getName()).append("=").append(Uri.encode(String.valueOf(value)));
            } catch (IllegalAccessException e) {
                GammLog.e("buildUriQuerys: " + e.getMessage());
            }
        }
        return sb.toString();
    }
}
