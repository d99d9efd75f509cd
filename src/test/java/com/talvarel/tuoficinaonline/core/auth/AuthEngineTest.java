/*
 * Runs the Auth engine against the backend the tests run against: password login, sign-up through
 * verify and register, and restore through a mailed token. It also covers what happens on a 401.
 * Each step's effect is read back through Token, which must hold a valid access token after a good
 * login, and through Contract, whose list shows which holder is logged in. The last test needs the
 * refresh to run on its own inside a failed call, and the logout to start LandingActivity
 * asynchronously.
 */
package com.talvarel.tuoficinaonline.core.auth;

import android.content.Intent;

import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.core.contract.Contract;
import com.talvarel.tuoficinaonline.core.contract.ContractException;
import com.talvarel.tuoficinaonline.core.internal.token.Token;
import com.talvarel.tuoficinaonline.ui.feats.landing.LandingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import static com.talvarel.tuoficinaonline.instrument.InjectorKt.inject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Auth engine against the stand-in backend: login, sign-up, password restore and the 401 refresh. */
@RunWith(RobolectricTestRunner.class)
public class AuthEngineTest {

    private Auth auth;

    @Before
    public void setUp() {
        TestApp.start();
        // One Auth instance per test, injected after TestApp.start() so it belongs to that test's
        // app start.
        auth = inject(Auth.class);
    }

    @Test
    public void accessChecksThePasswordAndStoresTheSession() throws Exception {
        // A wrong password gives REASON_BAD_REQUEST and leaves no valid token.
        AuthException wrong = assertThrows(AuthException.class, () -> auth.access("12345678Z", "Mala1234", false));
        assertEquals(AuthException.REASON_BAD_REQUEST, wrong.reason);
        assertFalse(inject(Token.class).isAccessTokenValid());

        auth.access("12345678Z", "Clave123", false);
        assertTrue(inject(Token.class).isAccessTokenValid());
        // This holder owns four contracts. The passport holder below owns one, so the list size
        // tells which login is active.
        assertEquals(4, inject(Contract.class).getContracts().size());

        // A passport holder logs in through the passport variant.
        auth.access("XA1234567", "Pasaporte1", true);
        assertEquals(1, inject(Contract.class).getContracts().size());
    }

    @Test
    public void verifyAndRegisterSignUpAHolder() throws Exception {
        // Verify checks the identity number together with a contract number and returns the
        // holder's name before any account exists.
        assertEquals("Lucía Fernández Ruiz", auth.verify("11111111H", "1200000007", false));
        // Register sets the password that access then uses. The new holder's only contract is
        // 100007.
        auth.register("11111111H", "1200000007", "Nueva123", "lucia@example.com", false);
        auth.access("11111111H", "Nueva123", false);
        assertEquals("100007", inject(Contract.class).getContracts().get(0).id);

        // Verify has three failure reasons: the user already exists, the identity number and
        // contract number do not match, or the user is registered in OOLv2.
        assertEquals(AuthException.REASON_USER_ALREADY_EXIT,
                assertThrows(AuthException.class, () -> auth.verify("12345678Z", "1200000001", false)).reason);
        assertEquals(AuthException.REASON_WRONG_USERNAME_CONTRACT_NUMBER,
                assertThrows(AuthException.class, () -> auth.verify("12345678Z", "1299999999", false)).reason);
        assertEquals(AuthException.REASON_USER_REGISTER_IN_OOLV2,
                assertThrows(AuthException.class, () -> auth.verify("22222222J", "1200000008", false)).reason);
    }

    @Test
    public void mailedTokenRestoresThePassword() throws Exception {
        // The order matters. requestPassword causes a token to be mailed, saveRestoreToken stores
        // it in Auth, and restorePassword then takes only the new password, so it depends on the
        // stored token.
        auth.requestPassword("12345678Z", false);
        auth.saveRestoreToken(Backend.lastMailedToken());
        auth.restorePassword("Otra1234", false);

        // After the restore, the old password is refused in the same way as a wrong one.
        assertEquals(AuthException.REASON_BAD_REQUEST,
                assertThrows(AuthException.class, () -> auth.access("12345678Z", "Clave123", false)).reason);
        auth.access("12345678Z", "Otra1234", false);
    }

    @Test
    public void expiredTokenIsRefreshedAndAnEndedSessionLogsOut() throws Exception {
        auth.access("12345678Z", "Clave123", false);
        String first = inject(Token.class).getAccessToken();

        // 401: the requester refreshes the token and repeats the call.
        Backend.expireSessions();
        assertEquals(4, inject(Contract.class).getContracts().size());
        // A different access token shows that a refresh happened between the 401 and the repeated
        // call.
        assertNotEquals(first, inject(Token.class).getAccessToken());

        // The backend forgets every session: the refresh fails too, the call fails and the app logs out.
        Backend.reset();
        assertThrows(ContractException.class, () -> inject(Contract.class).getContracts());
        // The logout starts its activity asynchronously, so the test polls until an activity start
        // has been recorded.
        TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());
        // After the logout, no valid access token remains.
        assertFalse(inject(Token.class).isAccessTokenValid());
    }
}
