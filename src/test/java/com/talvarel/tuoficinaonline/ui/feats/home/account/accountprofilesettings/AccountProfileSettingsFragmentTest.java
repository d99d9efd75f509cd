/*
 * Covers the profile settings screen reached from the account menu: the contact numbers, the check
 * of the current password, and a password change while fingerprint login is enrolled. The
 * fingerprint test chains a login, the fingerprint offer and a sensor touch. It then changes the
 * password and starts again without a session, to prove the stored credentials now hold the new
 * password.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings;

import android.app.Activity;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.core.auth.Auth;
import com.talvarel.tuoficinaonline.core.user.User;
import com.talvarel.tuoficinaonline.domain.model.UserData;
import com.talvarel.tuoficinaonline.instrument.InjectorKt;
import com.talvarel.tuoficinaonline.ui.feats.home.account.AccountScreens;
import com.talvarel.tuoficinaonline.ui.feats.landing.LandingActivity;
import com.talvarel.tuoficinaonline.ui.feats.landing.LandingTest;
import com.talvarel.tuoficinaonline.ui.feats.landing.login.LoginTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import device.Device;

import static com.talvarel.tuoficinaonline.ui.feats.home.account.AccountScreens.click;
import static com.talvarel.tuoficinaonline.ui.feats.home.account.AccountScreens.shows;
import static com.talvarel.tuoficinaonline.ui.feats.home.account.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Profile settings and change of password, on a device without and with fingerprint. */
@RunWith(RobolectricTestRunner.class)
public class AccountProfileSettingsFragmentTest {

    @Before
    public void setUp() {
        TestApp.start();
    }

    /**
     * Opens the account home for the given contract id, then taps the profile settings title. It
     * returns the same home activity, because the settings screen is shown inside it.
     */
    private static Activity settings(String contractId) throws Exception {
        Activity home = AccountScreens.account(contractId);
        click(home, home.getString(R.string.account_profile_settings_title));
        return home;
    }

    @Test
    public void profileShowsTheUserAndUpdatesTheMobile() throws Exception {
        // These three values are the e-mail, mobile and fixed phone the profile shows for this
        // user before any edit.
        Activity home = settings("100003");
        assertTrue(shows(home, "maria.garcia@example.com"));
        assertTrue(shows(home, "600111222"));
        assertTrue(shows(home, "910000001"));

        click(home, R.id.account_profile_settings_fragment_edit_mobile_number_imageview);
        // The mobile editor is opened, filled and accepted in that order. The accept button sends
        // the change.
        type(home, R.id.account_profile_settings_fragment_edit_mobile_number_edittext, "611222333");
        click(home, R.id.account_profile_settings_fragment_edit_mobile_number_accept_button);
        assertTrue(shows(home, "611222333"));

        // The request carried each value in its own field.
        UserData user = InjectorKt.inject(User.class).getUser();
        // The e-mail and phone are asserted unchanged next to the new mobile, so a mix-up between
        // fields fails here.
        assertEquals("611222333", user.mobileNumber);
        assertEquals("maria.garcia@example.com", user.email);
        assertEquals("910000001", user.phoneNumber);

        // An emptied phone is sent as a blank and clears it.
        click(home, R.id.account_profile_settings_fragment_edit_phone_number_imageview);
        // An empty string is typed on purpose. The assert below expects the stored phone to become
        // "" rather than keep 910000001.
        type(home, R.id.account_profile_settings_fragment_edit_phone_number_edittext, "");
        click(home, R.id.account_profile_settings_fragment_edit_phone_number_accept_button);
        assertEquals("", InjectorKt.inject(User.class).getUser().phoneNumber);
    }

    @Test
    public void passwordIsChangedOnlyWithTheRightCurrentOne() throws Exception {
        // No contract id is passed. This test only uses profile-level controls.
        Activity home = settings(null);
        click(home, R.id.account_profile_settings_fragment_edit_password_imageview);
        // "Otra123" differs from "Clave123", the password this user logs in with elsewhere, so the
        // screen must show the wrong-password message.
        type(home, R.id.account_profile_settings_fragment_edit_password_old_edittext, "Otra123");
        type(home, R.id.account_profile_settings_fragment_edit_password_new_edittext, "Nueva123");
        type(home, R.id.account_profile_settings_fragment_edit_password_new_repeat_edittext, "Nueva123");
        click(home, R.id.account_profile_settings_fragment_edit_password_accept_button);
        assertTrue(shows(home, home.getString(R.string.wrong_current_password)));

        // Only the current-password field is retyped. The two new-password fields still hold
        // "Nueva123" from the failed try.
        type(home, R.id.account_profile_settings_fragment_edit_password_old_edittext, "Clave123");
        click(home, R.id.account_profile_settings_fragment_edit_password_accept_button);
        // No assert follows. The test's outcome rests on this login with the new password
        // completing.
        InjectorKt.inject(Auth.class).access("12345678Z", "Nueva123", false);
    }

    @Test
    public void withFingerprintTheNewPasswordIsWhatTheNextScanUnlocks() throws Exception {
        // A user who enrolled the fingerprint at login.
        Device.enrolFingerprint();
        // Fingerprint is enrolled on the device before login, so the login flow can offer
        // fingerprint access.
        LandingActivity landing = LandingTest.login("12345678Z", "Clave123");
        // waitFor polls until the offer dialog's OK button exists, because the dialog appears
        // asynchronously.
        assertTrue(TestApp.waitFor(() -> LoginTest.dialogView(R.id.accessFingerPrintButtonOk) != null));
        // Accepting the offer and touching the sensor stores the credentials behind the
        // fingerprint.
        LoginTest.dialogView(R.id.accessFingerPrintButtonOk).performClick();
        LoginTest.touchSensor();
        // Moves from the landing activity to the activity it started, the home.
        Activity home = TestApp.follow(landing);
        click(home, home.getString(R.string.menu_account));
        click(home, home.getString(R.string.account_profile_settings_title));

        // The change waits for a scan, then re-encrypts the stored credentials with the new password.
        click(home, R.id.account_profile_settings_fragment_edit_password_imageview);
        type(home, R.id.account_profile_settings_fragment_edit_password_old_edittext, "Clave123");
        type(home, R.id.account_profile_settings_fragment_edit_password_new_edittext, "Nueva123");
        type(home, R.id.account_profile_settings_fragment_edit_password_new_repeat_edittext, "Nueva123");
        click(home, R.id.account_profile_settings_fragment_edit_password_accept_button);
        // With fingerprint in use, the password change first shows the fingerprint dialog,
        // detected by its cancel button id. The change only goes ahead after the touch.
        assertTrue(TestApp.waitFor(() -> LoginTest.dialogView(R.id.authFingerPrintButtonKo) != null));
        LoginTest.touchSensor();

        // Next start without a session: the scan unlocks credentials that the backend takes.
        InjectorKt.inject(Auth.class).remove();
        // Each getNextStartedActivity call consumes one queued start. The empty loop drains the
        // queue, so the welcome flow below begins with no leftover intents.
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        LandingActivity next = LandingTest.welcome();
        LandingTest.click(next, R.id.welcome_fragment_login_button);
        assertTrue(TestApp.waitFor(() -> LoginTest.dialogView(R.id.authFingerPrintButtonKo) != null));
        LoginTest.touchSensor();
        // Reaching home here means the credentials unlocked by the scan were accepted with the new
        // password.
        assertTrue(TestApp.waitFor(LoginTest::homeStarted));
    }
}
