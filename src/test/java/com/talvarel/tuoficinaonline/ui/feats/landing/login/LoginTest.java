/*
 * Robolectric tests of the login screen and the fingerprint flow, built on LandingTest's helpers.
 * The first test walks one login screen through an empty submit, a wrong password and a passport
 * login. The second enrols a fingerprint, logs in by password, accepts the fingerprint offer, then
 * removes the session and logs in again by scan. dialogView and homeStarted read Robolectric's
 * list of shown dialogs and its queue of started intents, which outlive a single screen, so they
 * search for a match instead of taking the first entry.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing.login;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.core.auth.Auth;
import com.talvarel.tuoficinaonline.core.user.User;
import com.talvarel.tuoficinaonline.instrument.InjectorKt;
import com.talvarel.tuoficinaonline.ui.feats.home.HomeActivity;
import com.talvarel.tuoficinaonline.ui.feats.landing.LandingActivity;
import com.talvarel.tuoficinaonline.ui.feats.landing.LandingTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import device.Device;

import static com.talvarel.tuoficinaonline.ui.feats.landing.LandingTest.click;
import static com.talvarel.tuoficinaonline.ui.feats.landing.LandingTest.shown;
import static com.talvarel.tuoficinaonline.ui.feats.landing.LandingTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Login with document or passport; fingerprint enrolment and fingerprint login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        TestApp.start();
    }

    @Test
    public void logsInWithDocumentOrPassport() {
        // Empty document and password: enter is still clicked, and the refusal must show as the
        // username field's error while the login fragment stays.
        LandingActivity landing = LandingTest.login("", "");
        // Empty fields are refused before any request.
        TextInputLayout username = landing.findViewById(R.id.login_fragment_username_textinputlayout);
        // String.valueOf turns a missing error into the text "null", so the comparison fails
        // cleanly instead of throwing.
        assertEquals(landing.getString(R.string.invalid_empty_username), String.valueOf(username.getError()));
        assertTrue(shown(landing) instanceof LoginFragment);

        type(landing, R.id.login_fragment_username_edittext, "12345678Z");
        type(landing, R.id.login_fragment_password_edittext, "Mala1234");
        click(landing, R.id.login_fragment_enter_button);
        // A valid document with a wrong password gets past the field checks and must come back as
        // the invalid-credentials text.
        assertTrue(TestApp.waitFor(() -> TestApp.texts(landing).contains(landing.getString(R.string.invalid_username_or_password))));

        // Not a document: the screen offers the passport entry, which logs in as a passport.
        type(landing, R.id.login_fragment_username_edittext, "XA1234567");
        type(landing, R.id.login_fragment_password_edittext, "Pasaporte1");
        // The first enter with a non-document value must leave the screen offering the passport
        // choice; tapping type_access switches to passport, and the second enter sends it.
        click(landing, R.id.login_fragment_enter_button);
        click(landing, R.id.login_fragment_type_access_textview);
        click(landing, R.id.login_fragment_enter_button);
        assertTrue(TestApp.follow(landing) instanceof HomeActivity);
    }

    @Test
    public void fingerprintIsEnrolledThenLogsIn() throws Exception {
        // Enrolled before the login, so the login screen finds a fingerprint when it decides
        // whether to offer fingerprint access.
        Device.enrolFingerprint();
        LandingActivity landing = LandingTest.login("12345678Z", "Clave123");
        // After the password login a new user is offered the fingerprint; the scan stores the credentials.
        assertTrue(TestApp.waitFor(() -> dialogView(R.id.accessFingerPrintButtonOk) != null));
        dialogView(R.id.accessFingerPrintButtonOk).performClick();
        touchSensor();
        assertTrue(TestApp.follow(landing) instanceof HomeActivity);
        // A non-empty encodeResult shows that the scan left credentials stored with the user.
        assertTrue(InjectorKt.inject(User.class).loadUser().credentials.encodeResult.length > 0);

        // Next start without a session: the known user's scan unlocks the stored credentials and logs in.
        InjectorKt.inject(Auth.class).remove();
        // What the first home screen started meanwhile is not this start's.
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // welcome now finds no session, and the drained queue means homeStarted later sees only
        // the intents of this start.
        LandingActivity next = LandingTest.welcome();
        click(next, R.id.welcome_fragment_login_button);
        // For the known user, the login button must open the fingerprint authentication dialog,
        // found by its Ko button.
        assertTrue(TestApp.waitFor(() -> dialogView(R.id.authFingerPrintButtonKo) != null));
        touchSensor();
        // Home is detected in the started-intent queue rather than through follow, because the
        // first home screen may still be starting other screens.
        assertTrue(TestApp.waitFor(LoginTest::homeStarted));
    }

    /** Whether home was started; the first home screen, still running, may start other screens meanwhile. */
    public static boolean homeStarted() {
        Intent started;
        // Each call consumes the intents it reads; non-home intents are dropped for good, so a
        // later call cannot see them.
        while ((started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Intents with no component, such as implicit ones, are skipped.
            if (started.getComponent() != null && HomeActivity.class.getName().equals(started.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static View dialogView(int id) {
        // Any dialog on screen: the home screen left behind may show its own pop-ups meanwhile.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The list also keeps dialogs that were shown and later dismissed, so isShowing
            // filters those out.
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog.findViewById(id);
            }
        }
        return null;
    }

    /**
     * Settles first so the screen has begun listening; authenticationSucceeds then reports success
     * to the screen's pending authenticate callback, and the second settle lets that callback's
     * work run.
     */
    public static void touchSensor() {
        TestApp.settle();
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.authenticationSucceeds();
        TestApp.settle();
    }
}
