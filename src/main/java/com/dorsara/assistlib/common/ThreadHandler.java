/*
 * Wraps a Handler over either the main Looper or a named HandlerThread's Looper. execute only
 * posts, so tasks on one instance run in posting order on its thread. Both getters are
 * synchronized on the class, which guards the lazy main instance and the name map.
 */
package com.dorsara.assistlib.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * getMain() 在主线程执行；getSub(name) 在以 name 命名的后台线程上依次执行，同名共用一个线程。
 */
public class ThreadHandler {
    private static ThreadHandler sMain;
    private static final Map<String, ThreadHandler> sSubs = new HashMap<>();

    private final Handler handler;

    private ThreadHandler(Looper looper) {
        handler = new Handler(looper);
    }

    public static synchronized ThreadHandler getMain() {
        if (sMain == null) {
            sMain = new ThreadHandler(Looper.getMainLooper());
        }
        return sMain;
    }

    public static synchronized ThreadHandler getSub(String name) {
        ThreadHandler sub = sSubs.get(name);
        if (sub == null) {
            // Nothing here quits a started thread, so each distinct name keeps one thread alive;
            // getLooper waits until that thread's Looper is ready.
            HandlerThread thread = new HandlerThread(name);
            thread.start();
            sub = new ThreadHandler(thread.getLooper());
            sSubs.put(name, sub);
        }
        return sub;
    }

    public void execute(Runnable runnable) {
        handler.post(runnable);
    }
}
