// Example host: does the part of a Flutter app's host that this plugin needs, and no more. It
// registers ZtCommunityPlugin through the Flutter stand-in, as a Flutter app's generated registrant
// would, and plays the Dart side of the "zt_community" channel: call() delivers a method call as
// Dart would, and each reply and each call the plugin makes back to Dart is printed.
package com.dorsara.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quadania.ztcommunity.plugin.ZtCommunityPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class HostActivity extends Activity {

    /** The calls the plugin made to Dart, in order. */
    public final List<MethodCall> dartCalls = new CopyOnWriteArrayList<>();

    private final List<PluginRegistry.ActivityResultListener> resultListeners = new ArrayList<>();
    private MethodChannel dart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final BinaryMessenger nativeEnd = new BinaryMessenger();
        BinaryMessenger dartEnd = new BinaryMessenger();
        BinaryMessenger.connect(nativeEnd, dartEnd);
        dart = new MethodChannel(dartEnd, "zt_community");
        dart.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                dartCalls.add(call);
                System.out.println("to Dart: " + call.method + " " + call.arguments);
                result.success(null);
            }
        });
        final Activity activity = this;
        ZtCommunityPlugin.Companion.registerWith(new PluginRegistry.Registrar() {
            @Override
            public Activity activity() {
                return activity;
            }

            @Override
            public BinaryMessenger messenger() {
                return nativeEnd;
            }

            @Override
            public PluginRegistry.Registrar addActivityResultListener(PluginRegistry.ActivityResultListener listener) {
                resultListeners.add(listener);
                return this;
            }
        });
    }

    /** Sends a method call as Dart would; returns the reply (an error or notImplemented as text). */
    public Object call(String method, Object arguments) {
        final Object[] reply = {null};
        dart.invokeMethod(method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply[0] = "error " + errorCode + " " + errorMessage;
            }

            @Override
            public void notImplemented() {
                reply[0] = "notImplemented";
            }
        });
        System.out.println("reply to " + method + ": " + reply[0]);
        return reply[0];
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (PluginRegistry.ActivityResultListener listener : resultListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
