/*
 * Robolectric tests of the landing flow. They cover how the splash routes a saved session, the
 * welcome screen's navigation, the post-login rejection of a former client, the password e-mail
 * request and setting a new password through a mailed link. Each test drives real activities by
 * clicking and typing into views by id, then checks which fragment fills the landing frame. The
 * public static helpers are also used by LoginTest, RegisterTest and MaintenanceTest, so changing
 * how they click, type or wait changes those tests too. type only sets text, so a typed value is
 * read only when a later click submits the form.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.core.auth.Auth;
import com.talvarel.tuoficinaonline.core.internal.token.Token;
import com.talvarel.tuoficinaonline.instrument.InjectorKt;
import com.talvarel.tuoficinaonline.ui.feats.deeplinking.DeepLinkingActivity;
import com.talvarel.tuoficinaonline.ui.feats.home.HomeActivity;
import com.talvarel.tuoficinaonline.ui.feats.landing.login.LoginFragment;
import com.talvarel.tuoficinaonline.ui.feats.landing.register.RegisterNewClientFragment;
import com.talvarel.tuoficinaonline.ui.feats.landing.requestpassword.RequestPasswordCompletedFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Splash, welcome, post-login, password e-mail, new password from the e-mailed token. */
@RunWith(RobolectricTestRunner.class)
public class LandingTest {

    /**
     * Runs before each test, so every test here relies on the state TestApp.start() sets up rather
     * than on sessions or tokens left by an earlier test.
     */
    @Before
    public void setUp() {
        TestApp.start();
    }

    /**
     * TestApp.signIn returns the activity the sign-in ends on: a current client's session must
     * reach HomeActivity, while a former client's must stay on the landing screen.
     */
    @Test
    public void splashRoutesTheSavedSession() throws Exception {
        assertTrue(TestApp.signIn("12345678Z", "Clave123") instanceof HomeActivity);
        // A former client's session is dropped and the welcome screen shown.
        Activity landing = TestApp.signIn("87654321X", "Antiguo1");
        // shown casts to LandingActivity, so this line also fails with a ClassCastException if the
        // former client was routed to any other activity.
        assertTrue(shown(landing) instanceof WelcomeFragment);
        // The stored access token must no longer be valid, which shows the session was dropped and
        // not merely hidden behind the welcome screen.
        assertFalse(InjectorKt.inject(Token.class).isAccessTokenValid());
    }

    @Test
    public void welcomeLeadsToLoginAndToRegistration() {
        LandingActivity landing = welcome();
        click(landing, R.id.welcome_fragment_login_button);
        // The fragment check goes through waitFor rather than a plain assert, so the fragment swap
        // may finish after click returns.
        assertTrue(TestApp.waitFor(() -> shown(landing) instanceof LoginFragment));
        // Back must return to the welcome fragment rather than close the activity; the
        // registration button is then looked up on that fragment.
        landing.onBackPressed();
        assertTrue(TestApp.waitFor(() -> shown(landing) instanceof WelcomeFragment));
        click(landing, R.id.welcome_fragment_register_button);
        assertTrue(TestApp.waitFor(() -> shown(landing) instanceof RegisterNewClientFragment));
    }

    @Test
    public void postLoginTurnsAFormerClientBackToLogin() {
        LandingActivity landing = login("87654321X", "Antiguo1");
        // The former-client message must appear among the screen's texts, the login fragment must
        // stay, and the token must be invalid, so the user is both told and signed out.
        assertTrue(TestApp.waitFor(() -> TestApp.texts(landing).contains(landing.getString(R.string.critical_error_not_allowed_former_client))));
        assertTrue(shown(landing) instanceof LoginFragment);
        assertFalse(InjectorKt.inject(Token.class).isAccessTokenValid());
    }

    @Test
    public void passwordEmailIsRequested() {
        LandingActivity landing = welcome();
        click(landing, R.id.welcome_fragment_login_button);
        TestApp.settle();
        click(landing, R.id.login_fragment_forgotten_password_textview);
        TestApp.settle();
        type(landing, R.id.request_password_fragment_username_edittext, "12345678Z");
        click(landing, R.id.request_password_fragment_request_password_button);
        assertTrue(TestApp.waitFor(() -> shown(landing) instanceof RequestPasswordCompletedFragment));
        // A non-null mailed token shows the request reached the backend and a link was issued.
        assertNotNull(Backend.lastMailedToken());
    }

    @Test
    public void newPasswordIsSetFromTheMailedLink() throws Exception {
        // Asks for the mail through Auth directly, skipping the screens that
        // passwordEmailIsRequested already covers.
        InjectorKt.inject(Auth.class).requestPassword("12345678Z", false);
        // The link uses the app's own scheme and carries the mailed token as restoreToken;
        // RegisterTest builds its activation link on Backend.BASE_URL with registrationToken
        // instead.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("tuoficinaonline://app?restoreToken=" + Backend.lastMailedToken()));
        // DeepLinkingActivity is set up with the link, and TestApp.follow yields the activity it
        // leads to; setNewPassword then needs that to be a LandingActivity.
        Activity landing = TestApp.follow(Robolectric.buildActivity(DeepLinkingActivity.class, link).setup().get());
        setNewPassword(landing, "Nueva123");
        // The backend takes the new password.
        InjectorKt.inject(Auth.class).access("12345678Z", "Nueva123", false);
    }

    /** On the restore-password screen that a mailed link opened, sets the new password and waits until it is taken. */
    public static void setNewPassword(Activity landing, String password) {
        // Fails at once, before any typing, if the link did not open the restore-password screen.
        assertTrue(shown(landing) instanceof RestorePasswordFragment);
        type(landing, R.id.restore_password_fragment_password_edittext, password);
        type(landing, R.id.restore_password_fragment_repeat_password_edittext, password);
        click(landing, R.id.restore_password_fragment_button_text_view);
        // The completed fragment is the sign that the password was accepted; callers then log in
        // with it to prove the change.
        assertTrue(TestApp.waitFor(() -> shown(landing) instanceof RestorePasswordCompletedFragment));
    }

    /** Launches the app with no session: the splash goes on to the welcome screen. */
    public static LandingActivity welcome() {
        // setup() takes the activity through create, start and resume, so the splash runs at once;
        // the welcome fragment appears only after it has routed.
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        assertTrue(TestApp.waitFor(() -> shown(landing) instanceof WelcomeFragment));
        return landing;
    }

    /** From the welcome screen, logs in with a document through the login screen. */
    public static LandingActivity login(String document, String password) {
        LandingActivity landing = welcome();
        click(landing, R.id.welcome_fragment_login_button);
        TestApp.settle();
        type(landing, R.id.login_fragment_username_edittext, document);
        type(landing, R.id.login_fragment_password_edittext, password);
        // Returns right after the enter click without waiting, so each caller chooses what to wait
        // for: a field error, an error text, HomeActivity through follow, or a fingerprint dialog.
        click(landing, R.id.login_fragment_enter_button);
        return landing;
    }

    /**
     * Gives the fragment that currently fills landing_activity_frame_layout, or null if none; the
     * cast means it works only on a LandingActivity.
     */
    public static Fragment shown(Activity activity) {
        return ((LandingActivity) activity).getSupportFragmentManager().findFragmentById(R.id.landing_activity_frame_layout);
    }

    /**
     * performClick returns true only when a click listener ran, so a view with no listener fails
     * here instead of silently doing nothing; a missing id throws a NullPointerException.
     */
    public static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        TestApp.settle();
    }

    /**
     * Sets the text only: TextWatchers see the change, but no key events or editor actions are
     * sent.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Resolves the expected string on the same activity, so both sides use the run's locale and
     * configuration.
     */
    public static void assertText(Activity activity, int id, int string) {
        assertEquals(activity.getString(string), text(activity, id));
    }
}
