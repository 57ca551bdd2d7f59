/*
 * A Robolectric shadow of SystemClock whose sleep depends on the calling thread: on the main
 * looper's thread it advances the paused test clock, and on any other thread it blocks for real.
 */
package com.ixnotix.android.qcgjl.ui;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.time.Duration;

/**
 * The host's clock as a device has it: SystemClock.sleep on a background thread really waits (Robolectric
 * would only move its clock, so a thread that ticks with it, like the home banner's, would spin), while on
 * the main thread it moves the test clock as usual.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class DeviceSleep extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowPausedSystemClock.advanceBy(Duration.ofMillis(millis));
        } else {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                // Re-setting the interrupt flag lets the sleeping thread's own loop see the
                // interruption; the sleep then returns early and no clock is moved.
                Thread.currentThread().interrupt();
            }
        }
    }
}
