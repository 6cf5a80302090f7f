/*
 * Reads and writes app-private preferences in one fixed file and picks the typed getter or setter
 * from the runtime class of the value. Reads go through get, getLong or getInt. Writes collect in
 * a Builder from newBuilder and are saved only when apply runs. clear empties the whole file.
 */
package com.dorsara.assistlib.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 所有值存在同一个 SharedPreferences 文件中。get 按默认值的类型读取。
 */
public class SharedPreferencesCompat {
    private static final String FILE_NAME = "assist_shared_preferences";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T defaultValue) {
        SharedPreferences sp = sp(context);
        Object value;
        // The stored value must have the same type as the default; SharedPreferences throws
        // ClassCastException when, for example, an int default meets a stored String.
        if (defaultValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            value = sp.getFloat(key, (Float) defaultValue);
        } else {
            // Any other default, null included, reads a String. A null default returns null when
            // the key is missing, while a default such as a Double fails the String cast with
            // ClassCastException.
            value = sp.getString(key, (String) defaultValue);
        }
        return (T) value;
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return sp(context).getLong(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return sp(context).getInt(key, defaultValue);
    }

    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }

    public static Builder newBuilder(Context context) {
        return new Builder(sp(context).edit());
    }

    public static class Builder {
        private final SharedPreferences.Editor editor;

        private Builder(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Builder put(String key, Object value) {
            if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else {
                // Other types are stored as their toString text, so a Double 1.5 reads back only
                // as the String "1.5". A null value removes the key.
                editor.putString(key, value == null ? null : value.toString());
            }
            return this;
        }

        public void apply() {
            // apply updates the in-memory values at once and writes the file in the background;
            // puts made without apply are never saved.
            editor.apply();
        }
    }
}
