/*
 * Forwards layout, view-id and string lookups by resource name to GammResourceUtil with the same
 * context and name, so both return the same ids.
 */
package com.dorsara.assistlib.common;

import android.content.Context;

import com.dorsara.thirdlogin.ui.GammResourceUtil;

/**
 * 按名字在 context.getPackageName() 包中查资源 id，不存在时返回 0。
 */
public class ZTResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return GammResourceUtil.getLayoutId(context, name);
    }

    public static int getId(Context context, String name) {
        return GammResourceUtil.getId(context, name);
    }

    public static int getStringId(Context context, String name) {
        return GammResourceUtil.getStringId(context, name);
    }
}
