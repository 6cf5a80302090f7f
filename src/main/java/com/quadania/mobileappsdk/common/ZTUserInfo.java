package com.quadania.mobileappsdk.common;

import java.util.Properties;

/**
 * The SDK's key/value store: the config asset's entries and the values set at run time.
 */
public class ZTUserInfo {

    private static final Properties props = new Properties();

    public static Properties getProps() {
        return props;
    }

    public String get(String key) {
        return props.getProperty(key);
    }

    /**
     * A null value removes the key.
     */
    public void set(String key, String value) {
        if (value == null) {
            props.remove(key);
        } else {
            props.setProperty(key, value);
        }
    }

    public void putAll(Properties properties) {
        props.putAll(properties);
    }
}
