package com.dorsara.assistlib.common;

import android.content.Context;

/**
 * 按名字在 context.getPackageName() 包中查资源 id，不存在时返回 0。
 */
public class ZTResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
