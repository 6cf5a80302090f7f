/*
 * startThread loads the properties on a worker thread into the static mapHashMap.
 * loadLocalHashData and getMPlatformArray first join that thread, so reads block until loading
 * ends. The platform array is built once, lazily, under the instance lock, and getMPlatform scans
 * it by name.
 */
package com.evvenia.gup.sharesdk.controller;

import android.content.Context;

import com.evvenia.gup.sharesdk.MShareSDK;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 平台处理：子线程读取本地平台配置（assets/mshare_config.properties，每行 平台名.键=值），
 * 平台对象在第一次取用时按配置创建。
 */
public class MPlatformHandlImpl {
    private final static String TAG = "GiantSDKSocialBase";
    private final static String CLASSTAG = "MPlatformHandlImpl";
    private final static String CONFIG_FILE = "mshare_config.properties";

    // 平台名 -> 该平台的配置
    public static Map<String, HashMap<String, String>> mapHashMap = new HashMap<>();

    private Thread mThread;
    private MPlatform[] mPlatforms;

    public void startThread() {
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                loadLocalConfig();
            }
        }, CLASSTAG);
        mThread.start();
    }

    public void stopThread() {
        if (mThread != null) {
            mThread.interrupt();
        }
    }

    private void loadLocalConfig() {
        Context context = MShareSDK.getInstance().getContext();
        if (context == null) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":loadLocalConfig -- context null");
            return;
        }
        Properties props = new Properties();
        // A missing or unreadable file is only logged; props stays empty, so an empty map is
        // published.
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            props.load(in);
        } catch (Exception e) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":loadLocalConfig exception " + e.getMessage());
        }
        Map<String, HashMap<String, String>> map = new HashMap<>();
        for (String name : props.stringPropertyNames()) {
            int dot = name.indexOf('.');
            // Keys with no dot or a leading dot are dropped. The split is at the first dot, so
            // Foo.MAppID gives section Foo and key MAppID, and a.b.c gives section a and key b.c.
            if (dot <= 0) continue;
            String type = name.substring(0, dot);
            if (!map.containsKey(type)) {
                map.put(type, new HashMap<String, String>());
            }
            map.get(type).put(name.substring(dot + 1), props.getProperty(name));
        }
        // The map is built locally and assigned at the end, so callers that joined the thread see
        // the finished result.
        mapHashMap = map;
    }

    private void waitLoaded() {
        // If startThread was never called there is nothing to wait for, and the current map is
        // used as it is, possibly empty.
        if (mThread == null) return;
        try {
            mThread.join();
        } catch (InterruptedException e) {
            // The interrupt status is restored and the read goes ahead with whatever map is loaded
            // so far.
            Thread.currentThread().interrupt();
        }
    }

    public String loadLocalHashData(String type, String key) {
        waitLoaded();
        HashMap<String, String> data = mapHashMap.get(type);
        return data == null ? null : data.get(key);
    }

    public synchronized MPlatform[] getMPlatformArray() {
        waitLoaded();
        // The sorted list from MPlatformReflect is copied into an array once; later calls return
        // that same array.
        if (mPlatforms == null) {
            ArrayList<MPlatform> list = MPlatformReflect.getAfterSortList();
            mPlatforms = list.toArray(new MPlatform[0]);
        }
        return mPlatforms;
    }

    public MPlatform getMPlatform(String name) {
        for (MPlatform platform : getMPlatformArray()) {
            // name must not be null. Matching is exact and case-sensitive, and null is returned
            // when no platform matches.
            if (name.equals(platform.getPlatformName())) {
                return platform;
            }
        }
        return null;
    }
}
