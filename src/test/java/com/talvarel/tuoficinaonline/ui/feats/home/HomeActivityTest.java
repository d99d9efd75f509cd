/*
 * Signs in as 12345678Z before each test and keeps the resulting home screen in home, then checks
 * the bottom tabs, the tabs a gas contract gets, the advertising id sent to Backend and the logout
 * after a final 401. tab taps a title and checks the fragment shown in the home frame.
 */
package com.talvarel.tuoficinaonline.ui.feats.home;

import android.app.Activity;
import android.content.Intent;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.Screens;
import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.ui.feats.home.account.AccountFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.consumption.ConsumptionFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.contact.ContactFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.invoices.InvoicesFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.main.dashboard.DashboardFragment;
import com.talvarel.tuoficinaonline.ui.feats.landing.LandingActivity;
import com.talvarel.tuoficinaonline.ui.feats.notifications.NotificationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import backend.Backend;
import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Home shell, advertising id, final 401 from any screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private Activity home;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        // Shared by every test and by tab and shown.
        home = TestApp.signIn("12345678Z", "Clave123");
    }

    @Test
    public void homeLoadsTheContractAndEachTabOpensItsScreen() {
        assertTrue(home instanceof HomeActivity);
        // The five bottom tab titles all appear for the default contract.
        assertTrue(TestApp.texts(home).containsAll(Arrays.asList("Inicio", "Consumo", "Facturas", "Contacto", "Cuenta")));
        assertTrue(shown() instanceof DashboardFragment);
        tab("Consumo", ConsumptionFragment.class);
        tab("Facturas", InvoicesFragment.class);
        tab("Contacto", ContactFragment.class);
        tab("Cuenta", AccountFragment.class);
        tab("Inicio", DashboardFragment.class);
        home.findViewById(R.id.home_activity_notification_icon_imagebutton).performClick();
        // The bell opens a separate activity, not a home tab.
        assertNotNull(Screens.awaitStarted(NotificationActivity.class));
    }

    @Test
    public void gasContractHasNoConsumptionTab() {
        Activity gasHome = TestApp.follow(Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtras(HomeActivity.getBundleExtra("100002"))).setup().get());
        List<String> texts = TestApp.texts(gasHome);
        assertTrue(texts.containsAll(Arrays.asList("Inicio", "Facturas", "Contacto", "Cuenta")));
        assertFalse(texts.contains("Consumo"));
    }

    @Test
    public void advertisingIdIsSentWithTheUserService() {
        // The id reaches Backend asynchronously; the wait ends as soon as Backend has one for this
        // user.
        assertTrue(TestApp.waitFor(() -> Backend.advertisingId("12345678Z") != null));
        assertEquals(Device.advertisingId(), Backend.advertisingId("12345678Z"));
    }

    @Test
    public void finalUnauthorizedLogsOutToWelcome() {
        // A new backend state knows neither the access nor the refresh token.
        Backend.reset();
        // The invoices tab makes the first request after the reset; refreshing fails as well, so
        // the app logs out.
        Screens.tap(home, "Facturas");
        Intent landing = Screens.awaitStarted(LandingActivity.class);
        assertEquals("WELCOME_NO_ANIM", landing.getStringExtra("EXTRA_REDIRECT"));
    }

    private void tab(String title, Class<?> screen) {
        Screens.tap(home, title);
        // The title is the failure message, naming the tab that opened the wrong screen.
        assertTrue(title, screen.isInstance(shown()));
    }

    private Object shown() {
        return Screens.shown(home, R.id.home_activity_frame_layout);
    }
}
