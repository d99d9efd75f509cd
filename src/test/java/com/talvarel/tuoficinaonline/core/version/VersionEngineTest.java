/*
 * Checks that retrieveAppVersion rates a version string against the Backend's minimum as OK,
 * SHOULD_UPDATE or MUST_UPDATE, and that the Version getters afterwards return the section
 * maintenance configuration and version message that came with that call. With maintenance
 * switched on in Backend, the same call throws VersionException and the app also starts
 * MaintenanceActivity, which the test waits for. Each test starts TestApp afresh before Version is
 * injected, so no backend setting carries over from another test.
 */
package com.talvarel.tuoficinaonline.core.version;

import android.content.Intent;

import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.domain.model.AppVersionData;
import com.talvarel.tuoficinaonline.domain.model.SectionData;
import com.talvarel.tuoficinaonline.ui.feats.maintenance.MaintenanceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import static com.talvarel.tuoficinaonline.instrument.InjectorKt.inject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

/** The Version engine against the stand-in backend: the update rule, the stored maintenance config and the 503. */
@RunWith(RobolectricTestRunner.class)
public class VersionEngineTest {

    /**
     * Taken from the injector after TestApp.start, so it is the instance the app itself uses.
     */
    private Version version;

    @Before
    public void setUp() {
        TestApp.start();
        version = inject(Version.class);
    }

    @Test
    public void versionIsRatedAndItsConfigStored() throws Exception {
        // This call has to run before the getters below, whose values the test expects to be
        // filled by it: two section configs, the invoices title, and the version message.
        assertEquals(AppVersionData.OK, version.retrieveAppVersion("5.0.15"));
        assertEquals(2, version.getSectionMaintenanceConfigList().size());
        assertEquals("Facturas en mantenimiento", version.getSectionMaintenandceConfig(SectionData.INVOICES).getTitle());
        assertFalse(version.isInvoicesLocked());
        assertFalse(version.isVersionMessageEnabled());
        assertEquals("Novedades", version.getVersionMessage().getTitle());

        assertEquals(AppVersionData.SHOULD_UPDATE, version.retrieveAppVersion("5.0.1"));
        // Raising the minimum to "6.0" moves the same "5.0.15" from OK to MUST_UPDATE, so the
        // rating follows the backend's minimum at the time of each call.
        Backend.setMinimumVersion("6.0");
        assertEquals(AppVersionData.MUST_UPDATE, version.retrieveAppVersion("5.0.15"));
    }

    @Test
    public void maintenanceFailsTheCheckAndOpensTheMaintenanceScreen() {
        Backend.setMaintenance(true);
        assertThrows(VersionException.class, () -> version.retrieveAppVersion("5.0.15"));
        // The screen start can come after the exception; peekNextStartedActivity only looks and
        // leaves the intent queued for getNextStartedActivity below, which takes it.
        TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MaintenanceActivity.class.getName(), next.getComponent().getClassName());
    }
}
