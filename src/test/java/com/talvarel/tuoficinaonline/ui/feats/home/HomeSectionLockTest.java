/*
 * Sets section locks in Backend before each sign-in and checks which fragment HomeActivity puts in
 * its frame: with invoices locked the dashboard stays with its invoices part gone, and with
 * consumption locked as well home becomes LastInvoiceFragment with the invoices maintenance texts.
 * The locks must be set before signing in, since they arrive with the version call made then.
 */
package com.talvarel.tuoficinaonline.ui.feats.home;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.ui.feats.home.main.dashboard.DashboardFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.main.lastinvoice.LastInvoiceFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The section locks of the version call switch HOME between the dashboard and the last invoice. */
@RunWith(RobolectricTestRunner.class)
public class HomeSectionLockTest {

    @Before
    public void setUp() {
        TestApp.start();
    }

    @Test
    public void locksSwitchHomeBetweenDashboardAndLastInvoice() throws Exception {
        // Invoices locked: the dashboard stays, without its invoices.
        Backend.setSectionLocked("INVOICES", true);
        Activity home = TestApp.signIn("12345678Z", "Clave123");
        assertTrue(shown(home) instanceof DashboardFragment);
        // GONE, not INVISIBLE: the invoices block takes no space on the dashboard.
        assertEquals(View.GONE, home.findViewById(R.id.dashboard_fragment_invoices_container_relativelayout).getVisibility());

        // Consumption locked as well: the last-invoice home, with the invoices' maintenance notice.
        Backend.setSectionLocked("CONSUMPTIONS", true);
        // Signing in again repeats the version call, now returning both locks.
        home = TestApp.signIn("12345678Z", "Clave123");
        assertTrue(shown(home) instanceof LastInvoiceFragment);
        List<String> texts = TestApp.texts(home);
        // The notice uses the INVOICES section's maintenance title and text from the version call.
        assertTrue(texts.contains("Facturas en mantenimiento"));
        assertTrue(texts.contains("Las facturas no están disponibles temporalmente."));
    }

    private static Fragment shown(Activity home) {
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.home_activity_frame_layout);
    }
}
