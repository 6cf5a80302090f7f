/*
 * Runs data tasks on at most two threads; extra tasks wait in an unbounded queue rather than being
 * rejected.
 */
package com.quadania.mobileappsdk.datasdk.internal;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GADCThreadPool {

    public static final Executor THREAD_POOL_EXECUTOR =
            new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
}
