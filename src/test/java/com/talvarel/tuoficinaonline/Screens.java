/*
 * Helpers that read and drive the Robolectric screen. withText searches the window's visible views
 * depth-first for an exact text. tap climbs from that view to a clickable ancestor, clicks it and
 * settles the main looper through TestApp. startedClass only peeks at the next started activity,
 * while awaitStarted consumes started intents until one of the wanted class appears.
 */
package com.talvarel.tuoficinaonline;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** What the screen tests do as a user would: find what is shown, tap it, see what it started. */
public final class Screens {

    private Screens() {
    }

    /** The shown view whose text is the given text, or null. */
    public static View withText(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /** Taps the shown text (the nearest clickable view holding it) and runs the main looper on. */
    public static void tap(Activity activity, String text) {
        View view = withText(activity, text);
        if (view == null) {
            throw new AssertionError("not on screen: " + text + " in " + TestApp.texts(activity));
        }
        // If nothing up the chain is clickable, the loop ends at the decor view, whose parent is
        // not a View, and clicks that.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        TestApp.settle();
    }

    /** The fragment shown in the activity's frame of the given id. */
    public static Fragment shown(Activity activity, int frameId) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(frameId);
    }

    /** The class name of the next activity the shown one started (null when none). */
    public static String startedClass(Activity activity) {
        // peek leaves the intent queued, so a later follow or awaitStarted still sees it.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        // Null as well for an intent that names no component.
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    /** Runs the main looper until the app starts an activity of the given class; returns its intent (or null). */
    public static Intent awaitStarted(Class<? extends Activity> activityClass) {
        // One-slot array so the lambda can store the match.
        Intent[] started = new Intent[1];
        TestApp.waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Drains the queue, dropping intents of other classes: with [A, B, Target, C] queued,
            // A and B are discarded, Target is kept and C stays queued.
            while (next != null && started[0] == null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(activityClass.getName())) {
                    started[0] = next;
                }
                next = started[0] == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() : null;
            }
            return started[0] != null;
        });
        return started[0];
    }

    private static View find(View view, String text) {
        // Hidden views and their whole subtrees are skipped.
        if (!view.isShown()) {
            return null;
        }
        // Exact, case-sensitive match on the whole text; the first match in child order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
