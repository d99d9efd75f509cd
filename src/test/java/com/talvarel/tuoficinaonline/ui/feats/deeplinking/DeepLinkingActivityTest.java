/*
 * Signs in as 12345678Z before every test, then feeds DeepLinkingActivity VIEW intents under
 * Backend.BASE_URL and follows the activity it starts. /app/contract/{id}/{screen} links must
 * reach HomeActivity on the matching fragment; notification links go to NotificationActivity; a
 * link the contract cannot take restarts through LandingActivity; a restoreToken query leads to
 * the reset-password landing. homeAfter joins link and home, returning whatever fragment home
 * shows.
 */
package com.talvarel.tuoficinaonline.ui.feats.deeplinking;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.Screens;
import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.core.auth.Auth;
import com.talvarel.tuoficinaonline.domain.model.DeepLinkingData;
import com.talvarel.tuoficinaonline.domain.model.DeepScreenData;
import com.talvarel.tuoficinaonline.instrument.InjectorKt;
import com.talvarel.tuoficinaonline.ui.feats.home.HomeActivity;
import com.talvarel.tuoficinaonline.ui.feats.home.account.AccountFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.consumption.ConsumptionFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.invoice.InvoiceFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.invoices.InvoicesFragment;
import com.talvarel.tuoficinaonline.ui.feats.landing.LandingActivity;
import com.talvarel.tuoficinaonline.ui.feats.notifications.NotificationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** App links, restore-password token links (the registration link: RegisterTest), the bundle form. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkingActivityTest {

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        TestApp.signIn("12345678Z", "Clave123");
    }

    @Test
    public void appLinkOpensTheNamedScreenOfTheContract() {
        Intent link = view("/app/contract/100001/invoice/FE1-01");
        // Resolution goes through the manifest, so the test also checks that the host and path are
        // routed to DeepLinkingActivity.
        assertEquals(DeepLinkingActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // With an invoice id the link opens a single invoice; without one, the invoices list.
        assertTrue(homeAfter(link) instanceof InvoiceFragment);
        assertTrue(homeAfter(view("/app/contract/100001/invoice")) instanceof InvoicesFragment);
        assertTrue(homeAfter(view("/app/contract/100001/accumulated")) instanceof ConsumptionFragment);
        assertTrue(homeAfter(view("/app/contract/100001/user")) instanceof AccountFragment);
        // Daily consumption: the consumption tab, on its daily page.
        Fragment consumption = (Fragment) homeAfter(view("/app/contract/100001/daily"));
        TabLayout pages = consumption.getView().findViewById(R.id.consumption_fragment_tablayout);
        assertEquals(consumption.getString(R.string.consumption_tab_daily), pages.getTabAt(pages.getSelectedTabPosition()).getText().toString());
    }

    @Test
    public void notificationsLinkOpensTheInboxAndALinkTheContractCannotTakeRestarts() {
        Robolectric.buildActivity(DeepLinkingActivity.class, view("/app/contract/100001/notifications")).setup();
        assertNotNull(Screens.awaitStarted(NotificationActivity.class));
        // A gas contract has no daily consumption: the start runs again with the default contract.
        Robolectric.buildActivity(DeepLinkingActivity.class, view("/app/contract/100002/daily")).setup();
        // The restart is sent to LandingActivity with the SPLASH redirect.
        assertEquals("SPLASH", Screens.awaitStarted(LandingActivity.class).getStringExtra("EXTRA_REDIRECT"));
    }

    @Test
    public void restorePasswordLinkLandsOnRestorePasswordWithTheMailedToken() throws Exception {
        Auth auth = InjectorKt.inject(Auth.class);
        // The request makes Backend mail a token, which lastMailedToken then reads for the link.
        auth.requestPassword("12345678Z", false);
        Robolectric.buildActivity(DeepLinkingActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(Backend.BASE_URL + "/app?restoreToken=" + Backend.lastMailedToken()))).setup();
        Intent landing = Screens.awaitStarted(LandingActivity.class);
        assertEquals("RESET_PASSWORD", landing.getStringExtra("EXTRA_REDIRECT"));
        // The default given is true, so this passes only if the extra is present and false.
        assertFalse(landing.getBooleanExtra("NEW_REGISTRATION", true));
        // The stored token is the mailed one: the backend takes the new password with it.
        auth.restorePassword("Nueva123", false);
        auth.access("12345678Z", "Nueva123", false);
    }

    @Test
    public void bundleFormOpensHomeOnTheScreen() {
        // Builds the same request as a bundle, with no URL to parse.
        Intent intent = DeepLinkingActivity.getDeepLinkingIntent(RuntimeEnvironment.getApplication(),
                new DeepLinkingData("100001", DeepScreenData.INVOICES, null));
        assertTrue(homeAfter(intent) instanceof InvoicesFragment);
    }

    private static Intent view(String path) {
        // Every path is put under BASE_URL so the manifest's link filter can match it.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(Backend.BASE_URL + path));
    }

    /** Opens the link, then the home it starts; returns the screen shown in home. */
    private static Object homeAfter(Intent link) {
        // The link activity only routes; the HomeActivity intent it starts is then read back and
        // built, so this suits only links that end in home.
        Robolectric.buildActivity(DeepLinkingActivity.class, link).setup();
        Activity home = TestApp.follow(Robolectric.buildActivity(HomeActivity.class, Screens.awaitStarted(HomeActivity.class)).setup().get());
        return Screens.shown(home, R.id.home_activity_frame_layout);
    }
}
