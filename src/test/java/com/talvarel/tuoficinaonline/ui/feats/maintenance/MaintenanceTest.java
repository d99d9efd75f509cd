/*
 * Robolectric tests of two checks that act outside any single screen. The first is a maintenance
 * reply that turns a launch into the maintenance screen; the second is a minimum-version recheck
 * when the app returns to the foreground. The first test toggles Backend's maintenance flag around
 * a retry. The second drives a home screen and the notification screen through an interleaved
 * lifecycle by hand, then raises the minimum version between a stop and a restart.
 * freshProcessLifecycle must run before those lifecycle steps so the started-activity count behind
 * the recheck reflects only this test's activities.
 */
package com.talvarel.tuoficinaonline.ui.feats.maintenance;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.talvarel.tuoficinaonline.ActivityLifecycle;
import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.Screens;
import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.ui.feats.home.HomeActivity;
import com.talvarel.tuoficinaonline.ui.feats.landing.LandingActivity;
import com.talvarel.tuoficinaonline.ui.feats.landing.LandingTest;
import com.talvarel.tuoficinaonline.ui.feats.landing.WelcomeFragment;
import com.talvarel.tuoficinaonline.ui.feats.notifications.NotificationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Maintenance screen on a 503; version recheck on every return to the foreground. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceTest {

    @Before
    public void setUp() {
        TestApp.start();
    }

    @Test
    public void maintenanceScreenShowsTheBackendMessage() {
        Backend.setMaintenance(true);
        // Launching the landing screen during maintenance must end on MaintenanceActivity showing
        // the backend's message text exactly.
        Activity maintenance = TestApp.follow(Robolectric.buildActivity(LandingActivity.class).setup().get());
        assertTrue(maintenance instanceof MaintenanceActivity);
        assertTrue(TestApp.texts(maintenance).contains("Estamos mejorando el servicio. Vuelve a intentarlo en unos minutos."));

        Backend.setMaintenance(false);
        // Maintenance is turned off before the retry, so the retry must lead back to the landing
        // screen and its welcome fragment.
        LandingTest.click(maintenance, R.id.maintenance_activity_retry_button);
        Activity landing = TestApp.follow(maintenance);
        assertTrue(TestApp.waitFor(() -> LandingTest.shown(landing) instanceof WelcomeFragment));
    }

    @Test
    public void versionIsRecheckedOnReturnToTheForeground() throws Exception {
        // Only the signed-in home screen's intent is kept, so a new home screen can be built from
        // it after the lifecycle reset.
        Intent signedIn = TestApp.signIn("12345678Z", "Clave123").getIntent();
        // Reset before the home screen is built, so its start is counted by the new callbacks.
        freshProcessLifecycle();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, signedIn).setup();
        // A visit to the notifications and back, as a device orders the two screens' steps.
        home.get().findViewById(R.id.home_activity_notification_icon_imagebutton).performClick();
        ActivityController<NotificationActivity> inbox = Robolectric.buildActivity(NotificationActivity.class,
                Screens.awaitStarted(NotificationActivity.class));
        // Counting started activities through these steps: home 1, inbox set up 2, home stopped 1,
        // home restarted 2, inbox stopped 1. The count never reaches 0, so no trip to the
        // background is seen during the visit.
        home.pause();
        inbox.setup();
        home.stop();
        inbox.pause();
        home.restart().resume();
        inbox.stop().destroy();
        // To the background and back, now that the app must update.
        home.pause().stop();
        // Raised while home is stopped and the count is 0, so only the return to the foreground
        // can pick it up.
        Backend.setMinimumVersion("5.0.16");
        // The restart takes the count from 0 to 1, which is the return to the foreground that must
        // trigger the recheck.
        home.restart().resume();
        assertTrue(TestApp.waitFor(() -> updateDialog() != null));
        Dialog update = updateDialog();
        Context shownOn = update.getContext();
        // A dialog's context may be a ContextWrapper around the activity, so it is unwrapped until
        // an Activity is reached.
        while (!(shownOn instanceof Activity)) {
            shownOn = ((ContextWrapper) shownOn).getBaseContext();
        }
        // The update dialog must be shown on the resumed home screen, not on the destroyed
        // notification screen.
        assertSame(home.get(), shownOn);
        update.findViewById(R.id.custom_view_app_update_version_textview).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only the ACTION_VIEW action of the started intent is checked, not its data.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
    }

    /** The shown "new version" dialog (the home screen's own pop-ups may come after it), or null. */
    private static Dialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.custom_view_app_update_version_textview) != null) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * ActivityLifecycle counts started activities in static fields, registered on the first Application only;
     * each test runs a new Application in the same JVM, so this test starts the count afresh on its own.
     */
    private static void freshProcessLifecycle() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Field instance = ActivityLifecycle.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The old instance's callbacks are unregistered first; otherwise they would keep counting
        // alongside the new ones.
        application.unregisterActivityLifecycleCallbacks((ActivityLifecycle) instance.get(null));
        // Clearing the static field is what lets init register again on this test's Application.
        instance.set(null, null);
        ActivityLifecycle.init(application);
    }
}
