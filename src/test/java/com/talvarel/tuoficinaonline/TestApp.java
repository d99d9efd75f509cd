/*
 * Prepares each run and drives Robolectric's paused main looper while background threads work.
 * start must come first in a test: it waits out work left by the previous test, then starts and
 * resets the backend and installs the device. step is the unit of progress, advancing the looper
 * clock 50 ms and sleeping 10 ms of real time. waitFor, settle and follow repeat it until a
 * condition holds, the looper goes quiet or no further activity starts.
 */
package com.talvarel.tuoficinaonline;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.talvarel.tuoficinaonline.core.auth.Auth;
import com.talvarel.tuoficinaonline.core.auth.AuthException;
import com.talvarel.tuoficinaonline.instrument.InjectorKt;
import com.talvarel.tuoficinaonline.ui.feats.landing.LandingActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import backend.Backend;
import device.Device;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the launcher and the tests share: the stand-in backend and device, and a main looper that is run
 * while the app's background work (kommander's threads) delivers its results.
 */
public final class TestApp {

    private TestApp() {
    }

    public static void start() {
        // Runs before the backend restarts, so late results from the previous test cannot land in
        // this one.
        dropLeftovers();
        Backend.start();
        Backend.reset();
        Device.install();
    }

    /**
     * Each test runs a new Application, but kommander's threads outlive it: a test that ends while its screens'
     * requests still run would have their results delivered to this test's main looper, on a torn-down activity.
     * Waits for those threads (15 s at most) and drops what they delivered.
     */
    private static void dropLeftovers() {
        // A deadline rather than a count, so a thread stuck in an action costs at most 15 s, after
        // which the queue is reset anyway.
        long end = System.currentTimeMillis() + 15_000;
        while (kommanderBusy() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ((ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue())).reset();
    }

    /** Whether a kommander thread is running an action rather than waiting in its pool for one. */
    private static boolean kommanderBusy() {
        // Threads are recognised only by the "kommander-" name prefix.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey().getName().startsWith("kommander-")
                    && Arrays.stream(thread.getValue()).noneMatch(frame -> frame.getMethodName().equals("getTask"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Logs in through the app's own Auth engine, as the login screen does, then starts the app as the launcher
     * does: the splash restores the session and opens home or the contract changer. Returns the shown activity.
     */
    public static Activity signIn(String user, String password) throws AuthException {
        InjectorKt.inject(Auth.class).access(user, password, false);
        return follow(Robolectric.buildActivity(LandingActivity.class).setup().get());
    }

    /** Runs the main looper until the condition holds (or 15 s pass); returns the condition. */
    public static boolean waitFor(BooleanSupplier condition) {
        // The looper is stepped before the first check, so even a condition already true costs one
        // step.
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return condition.getAsBoolean();
    }

    /** Runs the main looper until nothing has been scheduled on it for a while (15 s at most). */
    public static void settle() {
        int quiet = 0;
        long end = System.currentTimeMillis() + 15_000;
        while (quiet < 20 && System.currentTimeMillis() < end) {
            // A zero next-task time counts as a quiet step and any scheduled task resets the
            // count; 20 quiet steps in a row mean 1 s of looper clock and about 200 ms of real
            // time.
            quiet = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() == 0 ? quiet + 1 : 0;
            step();
        }
    }

    /** Lets 50 ms pass on the main looper's clock, and a little real time for the background threads. */
    private static void step() {
        // idleFor moves the paused looper's clock forward and runs every task due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Settles, then opens each activity that the shown one starts, as the system would; returns the last. */
    public static Activity follow(Activity activity) {
        settle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Stops at an intent without a component, since only an explicit class can be built.
        while (next != null && next.getComponent() != null) {
            try {
                // setup takes the new activity through create, start and resume with the started
                // intent.
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            settle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    public static void png(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so an unmeasured window still yields
        // a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out; the order is depth-first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
