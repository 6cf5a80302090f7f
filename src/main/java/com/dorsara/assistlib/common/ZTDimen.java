/*
 * Converts dp to whole pixels by density: 10dp at density 2.75 gives 27.5, which rounds to 28.
 */
package com.dorsara.assistlib.common;

import android.content.Context;

public class ZTDimen {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
