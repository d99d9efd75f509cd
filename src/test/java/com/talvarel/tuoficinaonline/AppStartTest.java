/*
 * Resets the backend and device before each test, then launches LandingActivity. With an allowed
 * version, the splash places a fragment in the frame and no dialog appears. With a minimum above
 * the app's version, the update dialog shows and no fragment is placed.
 */
package com.talvarel.tuoficinaonline;

import androidx.fragment.app.Fragment;

import com.talvarel.tuoficinaonline.ui.feats.landing.LandingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** App start and launch gate (its event bus handler: MaintenanceTest's 503). */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        TestApp.start();
    }

    @Test
    public void launchGoesOnWhenTheVersionMayRun() {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        // The splash goes on by itself (to the welcome screen, with no session saved).
        assertTrue(TestApp.waitFor(() -> shown(landing) != null));
        // No dialog at all, not only no update dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void launchShowsTheUpdateDialogWhenTheVersionMustUpdate() {
        // The minimum is raised above the app's own version, which the launch gate must refuse.
        Backend.setMinimumVersion("9.0.0");
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        assertTrue(TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.custom_view_app_update_version_textview));
        // The gate keeps the splash from placing any fragment while the dialog is up.
        assertNull(shown(landing));
    }

    static Fragment shown(LandingActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.landing_activity_frame_layout);
    }
}
