/*
 * Switches the SDK's display language at runtime by rewriting the locale of a context's resources
 * and saving the tag in the SDK's shared preferences.
 */
package com.quadania.mobileappsdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import java.util.Locale;

public class LanguageUtils {

    /**
     * Applies a tag like "zh-CN" to the context's resources and stores it as the SDK language.
     */
    public static void selectLanguage(Context context, String language) {
        // Tags need hyphens as BCP 47 requires, so "zh-CN" gives language zh and region CN.
        Locale locale = Locale.forLanguageTag(language);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        ZTSharedPrefs.putPair(context, ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE, language);
    }
}
