/*
 * Runs the command line as a sequence of plugin method calls inside a Robolectric test. main
 * passes the words through system properties, and JUnitCore runs the nested Run test. The process
 * exit status tells whether that test passed. Run starts an AppHarness, then handles each method
 * name with its optional JSON argument: it calls the method, waits for outstanding HTTP calls and
 * prints the reply. After each call it also prints the Dart calls new since the last print and the
 * visible texts of the top activity, any showing dialog and the latest toast.
 */
package com.dorsara.testsupport;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorsara.assistlib.network.ZTHttpService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The program's start (build/start.sh): the account server's stand-in in this JVM, the example
 * host under Robolectric registering the plugin, then each call given on the command line
 * (method name, then its arguments as JSON) delivered as Dart would; prints the replies, the
 * calls that reached Dart and the texts of the screen on top.
 */
public class Start {

    public static void main(String[] args) {
        // Handed to the run (which Robolectric loads apart) through system properties.
        System.setProperty("start.args", String.valueOf(args.length));
        for (int i = 0; i < args.length; i++) {
            System.setProperty("start.arg." + i, args[i]);
        }
        // Any exception thrown inside Run, including one from a single call, ends up here only as
        // a recorded failure, and its trace is printed below.
        Result result = new JUnitCore().run(Run.class);
        for (Failure f : result.getFailures()) {
            System.out.println("failed: " + f.getTrace());
        }
        // Exits with 0 only when the test passed and 1 otherwise, so a script can check the
        // status.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Decides whether the next word is the previous method's argument rather than the next method
     * name. Objects, arrays, quoted strings, null, true, false and plain numbers count. For
     * example, "getInfo {"uid":"1"} logout" gives getInfo that map and logout a null argument.
     */
    private static boolean looksLikeJson(String s) {
        String t = s.trim();
        return t.startsWith("{") || t.startsWith("[") || t.startsWith("\"") || t.equals("null")
                || t.equals("true") || t.equals("false") || t.matches("-?[0-9.]+");
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(sdk = 35)
    public static class Run {

        @Test
        public void run() throws Exception {
            AppHarness h = AppHarness.start();
            System.out.println("== started; calls that reached Dart:");
            // seen is the number of Dart calls already printed, so each block lists only the calls
            // recorded since the previous one.
            int seen = printDartCalls(h, 0);
            printScreen(h);
            int n = Integer.parseInt(System.getProperty("start.args", "0"));
            for (int i = 0; i < n; i++) {
                String method = System.getProperty("start.arg." + i);
                // The first word after a finished call is always taken as a method name, even if
                // it looks like JSON.
                String next = i + 1 < n ? System.getProperty("start.arg." + (i + 1)) : null;
                // Wrapping the word in brackets lets JSONArray parse bare values such as 5 or "x"
                // as well; plain then turns the result into maps, lists and values.
                Object arguments = next != null && looksLikeJson(next) ? plain(new JSONArray("[" + next + "]").get(0)) : null;
                // The argument word is consumed here, so the loop's own increment moves on to the
                // following method name.
                if (next != null && looksLikeJson(next)) {
                    i++;
                }
                System.out.println("== call " + method + " " + arguments);
                Object reply = h.call(method, arguments);
                // Waits for the call's network work to finish before printing, so the screen and
                // the Dart calls reflect its reply.
                settle(h);
                System.out.println("== reply: " + reply);
                System.out.println("== calls that reached Dart:");
                seen = printDartCalls(h, seen);
                printScreen(h);
            }
            h.close();
        }

        /** Runs the app until no request has been under way for 0.5 s (at most 15 s). */
        private static void settle(AppHarness h) throws Exception {
            long end = System.currentTimeMillis() + 15000;
            int quiet = 0;
            // quiet counts consecutive 20 ms rounds with no running or queued OkHttp call. 25 such
            // rounds make the half second, and any busy round resets the count to 0. After 15 s
            // the loop returns without error, even if requests are still under way.
            while (quiet < 25 && System.currentTimeMillis() < end) {
                h.idle();
                okhttp3.Dispatcher d = ZTHttpService.getHttpClient().dispatcher();
                quiet = d.runningCallsCount() + d.queuedCallsCount() == 0 ? quiet + 1 : 0;
                Thread.sleep(20);
            }
        }

        private static int printDartCalls(AppHarness h, int from) {
            List<io.flutter.plugin.common.MethodCall> all = h.dartCalls();
            for (int i = from; i < all.size(); i++) {
                System.out.println("  " + all.get(i).method + " " + all.get(i).arguments);
            }
            // Returned as the new start index for the next print.
            return all.size();
        }

        private static void printScreen(AppHarness h) {
            Activity top = h.topActivity();
            Fragment page = h.topFragment();
            System.out.println("== screen: " + top.getClass().getName()
                    + (page == null ? "" : " / " + page.getClass().getName()));
            printTexts(top.getWindow().getDecorView(), "  ");
            // Only the most recent dialog is looked at, and a dismissed one is skipped by the
            // isShowing check.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog:");
                printTexts(dialog.getWindow().getDecorView(), "  ");
            }
            // The latest toast is printed after every call, even if it was shown by an earlier
            // call.
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("== latest toast: " + ShadowToast.getTextOfLatestToast());
            }
        }

        private static void printTexts(View v, String indent) {
            // An invisible or gone view hides its whole subtree, because its children are never
            // visited.
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            if (v instanceof TextView) {
                TextView t = (TextView) v;
                // An empty text falls back to the hint, which is marked "(hint)". When both are
                // empty or the hint is null, nothing is printed.
                CharSequence text = t.getText().length() > 0 ? t.getText() : t.getHint();
                if (text != null && text.length() > 0) {
                    System.out.println(indent + (t.getText().length() > 0 ? "" : "(hint) ") + text);
                }
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    printTexts(g.getChildAt(i), indent);
                }
            }
        }

        /** JSON as the plain maps, lists and values Dart's codec hands a plugin. */
        private static Object plain(Object json) throws Exception {
            if (json instanceof JSONObject) {
                Map<String, Object> m = new LinkedHashMap<>();
                for (Iterator<String> it = ((JSONObject) json).keys(); it.hasNext(); ) {
                    String k = it.next();
                    m.put(k, plain(((JSONObject) json).get(k)));
                }
                return m;
            }
            if (json instanceof JSONArray) {
                List<Object> l = new ArrayList<>();
                for (int i = 0; i < ((JSONArray) json).length(); i++) {
                    l.add(plain(((JSONArray) json).get(i)));
                }
                return l;
            }
            // JSONObject.NULL becomes Java null. Strings, numbers and booleans pass through as
            // parsed, and map keys keep the order keys() gives.
            return json == JSONObject.NULL ? null : json;
        }
    }
}
