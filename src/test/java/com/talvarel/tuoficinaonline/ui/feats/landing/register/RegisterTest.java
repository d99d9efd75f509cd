/*
 * Robolectric tests drive the landing screens through new-client registration, from the welcome
 * screen's register button to activating the account by e-mail. Before each test the app is
 * started through TestApp. Each test then opens the welcome screen and reaches the new-client
 * advice through newClientChoice. verify fills in the document and contract number and presses
 * next. Outcomes that depend on the backend are checked through TestApp.waitFor, and later checks
 * read the backend's state by logging in with the injected Auth and reading the injected User.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing.register;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.core.auth.Auth;
import com.talvarel.tuoficinaonline.core.user.User;
import com.talvarel.tuoficinaonline.instrument.InjectorKt;
import com.talvarel.tuoficinaonline.ui.feats.deeplinking.DeepLinkingActivity;
import com.talvarel.tuoficinaonline.ui.feats.landing.FindContractNumberFragment;
import com.talvarel.tuoficinaonline.ui.feats.landing.LandingActivity;
import com.talvarel.tuoficinaonline.ui.feats.landing.LandingTest;
import com.talvarel.tuoficinaonline.ui.feats.landing.TermOfUseFragment;
import com.talvarel.tuoficinaonline.ui.feats.landing.WelcomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import static com.talvarel.tuoficinaonline.ui.feats.landing.LandingTest.click;
import static com.talvarel.tuoficinaonline.ui.feats.landing.LandingTest.shown;
import static com.talvarel.tuoficinaonline.ui.feats.landing.LandingTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** New-client choice, verify document and contract number, create the account, its activation link. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Before
    public void setUp() {
        // Runs before every test method; the tests keep no fields, so each builds its own landing
        // activity after this call.
        TestApp.start();
    }

    @Test
    public void newClientChoice() {
        LandingActivity landing = newClientChoice(LandingTest.welcome());
        // The "ko" button is pressed first: it starts an outside activity whose data is the
        // new-client URL, while the advice stays shown so its "ok" button can be pressed next.
        click(landing, R.id.register_new_client_fragment_client_advise_ko_button);
        // getNextStartedActivity returns the intent that the click started, read from the shadow
        // application.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(landing.getString(R.string.new_client_url), browser.getDataString());
        click(landing, R.id.register_new_client_fragment_client_advise_ok_button);
        assertTrue(shown(landing) instanceof RegisterVerifyFragment);
    }

    @Test
    public void documentAndContractNumberAreVerified() {
        LandingActivity landing = newClientChoice(LandingTest.welcome());
        click(landing, R.id.register_new_client_fragment_client_advise_ok_button);
        click(landing, R.id.register_verify_fragment_find_contract_number_textview);
        assertTrue(shown(landing) instanceof FindContractNumberFragment);
        // Back leaves the contract-number help and returns to the verify form; settle lets the
        // screen change finish before more typing.
        landing.onBackPressed();
        TestApp.settle();

        // With the same document, "1200000008" brings the not-valid message, while "1200000007"
        // leads on to the register form.
        verify(landing, "1200000008");
        assertTrue(TestApp.waitFor(() -> TestApp.texts(landing).contains(landing.getString(R.string.username_or_contract_not_valid))));
        verify(landing, "1200000007");
        assertTrue(TestApp.waitFor(() -> shown(landing) instanceof RegisterFragment));
        // The title is the register_title string with the contract holder's full name filled in,
        // so this checks that the name came back from verification.
        assertTrue(TestApp.texts(landing).contains(landing.getString(R.string.register_title, "Lucía Fernández Ruiz")));
    }

    @Test
    public void accountIsCreatedWithTheTermsOfUse() throws Exception {
        LandingActivity landing = newClientChoice(LandingTest.welcome());
        click(landing, R.id.register_new_client_fragment_client_advise_ok_button);
        verify(landing, "1200000007");
        assertTrue(TestApp.waitFor(() -> shown(landing) instanceof RegisterFragment));
        click(landing, R.id.register_fragment_conditions_textview);
        assertTrue(shown(landing) instanceof TermOfUseFragment);
        landing.onBackPressed();
        TestApp.settle();

        type(landing, R.id.register_fragment_email_edittext, "lucia@example.com");
        type(landing, R.id.register_fragment_password_edittext, "Lucia123");
        ((CheckBox) landing.findViewById(R.id.register_fragment_conditions_checkbox)).setChecked(true);
        // With the e-mail, the password and the ticked conditions box in place, finish is expected
        // to reach the confirm screen once the backend answers.
        click(landing, R.id.register_fragment_finish_button);
        assertTrue(TestApp.waitFor(() -> shown(landing) instanceof RegisterConfirmFragment));
        click(landing, R.id.register_confirm_fragment_client_advise_ok_button);
        // The confirm screen's "ok" returns to welcome; the checks below use the injected services
        // rather than the UI.
        assertTrue(shown(landing) instanceof WelcomeFragment);
        // The backend now knows the account.
        InjectorKt.inject(Auth.class).access("11111111H", "Lucia123", false);
        // A login with the registration password works, but the user still carries the pending
        // e-mail confirmation flag.
        assertTrue(InjectorKt.inject(User.class).getUser().showPendingEmailConfirmation);

        // The mailed activation link opens the password screen; setting the password there confirms the e-mail.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(Backend.BASE_URL + "/app?registrationToken=" + Backend.lastMailedToken()));
        // The deep-link activity is built from the link and set up; TestApp.follow gives the
        // activity the link leads to, and the new password is set there.
        Activity activation = TestApp.follow(Robolectric.buildActivity(DeepLinkingActivity.class, link).setup().get());
        LandingTest.setNewPassword(activation, "Lucia456");
        InjectorKt.inject(Auth.class).access("11111111H", "Lucia456", false);
        // The login with the new password shows that the password changed, and the cleared flag
        // shows that the e-mail counts as confirmed.
        assertFalse(InjectorKt.inject(User.class).getUser().showPendingEmailConfirmation);
    }

    @Test
    public void anAccountMadeMeanwhileIsToldAsAlreadyRegistered() throws Exception {
        LandingActivity landing = newClientChoice(LandingTest.welcome());
        click(landing, R.id.register_new_client_fragment_client_advise_ok_button);
        verify(landing, "1200000007");
        assertTrue(TestApp.waitFor(() -> shown(landing) instanceof RegisterFragment));
        // The same account is created elsewhere while the form is being filled in.
        InjectorKt.inject(Auth.class).register("11111111H", "1200000007", "Lucia123", "lucia@example.com", false);

        type(landing, R.id.register_fragment_email_edittext, "lucia@example.com");
        type(landing, R.id.register_fragment_password_edittext, "Lucia123");
        ((CheckBox) landing.findViewById(R.id.register_fragment_conditions_checkbox)).setChecked(true);
        // Finishing now repeats a registration that already exists, so the backend refuses it.
        click(landing, R.id.register_fragment_finish_button);
        assertTrue(TestApp.waitFor(() -> TestApp.texts(landing).contains(landing.getString(R.string.username_already_exist))));
        // After the refusal the form stays shown, so the user can change the details instead of
        // being sent on.
        assertTrue(shown(landing) instanceof RegisterFragment);
    }

    /**
     * Returns the same activity it was given, so a test can chain it as
     * newClientChoice(LandingTest.welcome()).
     */
    private static LandingActivity newClientChoice(LandingActivity landing) {
        click(landing, R.id.welcome_fragment_register_button);
        assertTrue(shown(landing) instanceof RegisterNewClientFragment);
        return landing;
    }

    /**
     * The document "11111111H" is fixed, and it is the same one the later logins use. The method
     * does not wait for the answer, so each caller checks the result with waitFor.
     */
    private static void verify(LandingActivity landing, String contractNumber) {
        type(landing, R.id.register_verify_fragment_username_edittext, "11111111H");
        type(landing, R.id.register_verify_fragment_contract_number_edittext, contractNumber);
        click(landing, R.id.register_verify_fragment_next_button);
    }
}
