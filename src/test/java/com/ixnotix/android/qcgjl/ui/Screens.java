package com.ixnotix.android.qcgjl.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.StandInServer;

/** What the tests share: one back-end stand-in for the JVM, and moving through the screens as a user does. */
public final class Screens {
    private static StandInServer server;

    private Screens() {
    }

    /** The stand-in, fresh from its seed, with every HTTP request of the app pointed at it. */
    public static StandInServer backend() {
        if (server == null) {
            server = StandInServer.startAndUseAsProxy();
        } else {
            server.reset();
        }
        return server;
    }

    /** Runs the main looper, letting background requests answer, until the condition holds (at most 5 s). */
    public static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 5000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the stand-in has served a request to this path (e.g. "/v4.3/home/banner"). */
    public static void served(final String path) {
        until(new Callable<Boolean>() {
            public Boolean call() {
                for (String r : server.requests()) {
                    if (r.endsWith(path)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** Lets time pass on the main looper (delayed messages run). */
    public static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Opens the screen that the activity started last, checking its class. */
    public static <T extends Activity> T opened(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Every text shown under the view, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
