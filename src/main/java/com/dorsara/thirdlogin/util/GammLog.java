package com.dorsara.thirdlogin.util;

import android.util.Log;

public class GammLog {
    public static final String TAG = "thirdlogin";

    /**
     * Defaults to false, so nothing is logged until enableLog() is called.
     */
    public static boolean sIsLogEnable;

    /**
     * 启用Log
     */
    public static void enableLog() {
        sIsLogEnable = true;
    }

    /**
     * 关闭Log
     */
    public static void disableLog() {
        sIsLogEnable = false;
    }

    /**
     *
     * @param tag   类名
     * @param msg   信息
     */
    public static void d(String tag, String msg){

        // The stack walk in getStackTraceMsg runs only inside this check, so disabled logging
        // costs no stack trace. Output always goes under TAG, and the caller's tag becomes part of
        // the message, e.g. "Foo.java(42) bar: Net------>done".
        if(sIsLogEnable){
            Log.d(TAG, getStackTraceMsg() + ": "+ tag +"------>" + msg);
        }
    }

    /**
     *
     * @param tag   类名
     * @param msg   信息
     */
    public static void i(String tag, String msg){

        if(sIsLogEnable){
            Log.i(TAG, getStackTraceMsg() + ": "+ tag +"------>" + msg);
        }
    }

    /**
     *
     * @param tag   类名
     * @param msg   信息
     */
    public static void e(String tag, String msg){

        if(sIsLogEnable){
            Log.e(TAG, getStackTraceMsg() + ": "+ tag +"------>" + msg);
        }
    }

    /**
     *
     * @param tag   类名
     * @param msg   信息
     */
    public static void w(String tag, String msg){

        if(sIsLogEnable){
            Log.w(TAG, getStackTraceMsg() + ": "+ tag +"------>" + msg);
        }
    }

    /**
     *
     * @param tag   类名
     * @param msg   信息
     */
    public static void v(String tag, String msg){

        if(sIsLogEnable){
            Log.v(TAG, getStackTraceMsg() + ": "+ tag +"------>" + msg);
        }
    }

    /**
     * Log（简单日志）
     *
     * @param msg   日志信息
     */
    public static void d(String msg){

        if(sIsLogEnable){
            Log.d(TAG, getStackTraceMsg() + ": " + msg);
        }
    }

    /**
     * Log（简单日志）
     *
     * @param msg   日志信息
     */
    public static void i(String msg){

        if(sIsLogEnable){
            Log.i(TAG, getStackTraceMsg() + ": " + msg);
        }
    }

    /**
     * Log（简单日志）
     *
     * @param msg   日志信息
     */
    public static void e(String msg){

        if(sIsLogEnable){
            Log.e(TAG, getStackTraceMsg() + ": " + msg);
        }
    }

    /**
     * Log（简单日志）
     *
     * @param msg   日志信息
     */
    public static void w(String msg){

        if(sIsLogEnable){
            Log.w(TAG, getStackTraceMsg() + ": " + msg);
        }
    }

    /**
     * Log（简单日志）
     *
     * @param msg   日志信息
     */
    public static void v(String msg){

        if(sIsLogEnable){
            Log.v(TAG, getStackTraceMsg() + ": " + msg);
        }
    }

    public static String getStackTraceMsg(){
        StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
        // Index 4 is fixed (after the VM stack, Thread, this method and one GammLog log method),
        // so the reported frame is right only when exactly one GammLog log method sits between the
        // caller and this call. Calling this directly, or through another wrapper, reports a
        // different frame.
        StackTraceElement targetElement = traceElements[4];
        return targetElement.getFileName() + "(" + targetElement.getLineNumber() + ") " + targetElement.getMethodName();
    }
}
