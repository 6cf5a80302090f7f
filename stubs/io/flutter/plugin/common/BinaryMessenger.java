// Stand-in for Flutter's embedding (not served): one end of the link between the native side and
// the Dart side. Two ends are joined with connect(); a call sent on a channel from one end reaches
// the handler set for that channel at the other end, and its answer comes back through the Result.
// Calls are carried at once, on the calling thread.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {

    private static final MethodChannel.Result NO_REPLY = new MethodChannel.Result() {
        @Override
        public void success(Object result) {
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
        }

        @Override
        public void notImplemented() {
        }
    };

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private BinaryMessenger otherEnd;

    public static void connect(BinaryMessenger a, BinaryMessenger b) {
        a.otherEnd = b;
        b.otherEnd = a;
    }

    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /**
     * With no handler at the other end the call is answered notImplemented.
     */
    void send(String channel, MethodCall call, MethodChannel.Result callback) {
        MethodChannel.Result result = callback == null ? NO_REPLY : callback;
        MethodChannel.MethodCallHandler handler = otherEnd == null ? null : otherEnd.handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        handler.onMethodCall(call, result);
    }
}
