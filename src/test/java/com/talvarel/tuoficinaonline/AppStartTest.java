package com.talvarel.tuoficinaonline;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.talvarel.tuoficinaonline.core.deps.OnMaintenanceEvent;
import com.talvarel.tuoficinaonline.instrument.InjectorKt;
import com.talvarel.tuoficinaonline.support.events.EventPublisher;
import com.talvarel.tuoficinaonline.ui.feats.landing.LandingActivity;
import com.talvarel.tuoficinaonline.ui.feats.maintenance.MaintenanceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S1 app start and L1 launch gate. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        TestApp.start();
    }

    @Test
    public void applicationStartsInFull() {
        assertEquals("es", Locale.getDefault().getLanguage());
        assertEquals(Backend.BASE_URL, AppConstants.BASE_URL);
        assertFalse(AppConstants.ORIGIN_HEADER_VALUE.isEmpty());
        // The event bus handler is subscribed: a maintenance event opens the maintenance screen.
        InjectorKt.inject(EventPublisher.class).postEvent(new OnMaintenanceEvent("Parada"));
        TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MaintenanceActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launchGoesOnWhenTheVersionMayRun() {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        // The splash goes on by itself (to the welcome screen, with no session saved).
        assertTrue(TestApp.waitFor(() -> shown(landing) != null));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void launchShowsTheUpdateDialogWhenTheVersionMustUpdate() {
        Backend.setMinimumVersion("9.0.0");
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        assertTrue(TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.custom_view_app_update_version_textview));
        assertNull(shown(landing));
    }

    static Fragment shown(LandingActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.landing_activity_frame_layout);
    }
}
