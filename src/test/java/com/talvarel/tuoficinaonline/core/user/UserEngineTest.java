/*
 * Drives User against the backend. It reads and updates the profile, changes the password, reads
 * and saves the unified registry, and checks that a former client is refused. Each test signs in
 * through Auth first, and the second test signs in again with the new password to show the change
 * took effect.
 */
package com.talvarel.tuoficinaonline.core.user;

import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.core.auth.Auth;
import com.talvarel.tuoficinaonline.domain.model.UserData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.talvarel.tuoficinaonline.instrument.InjectorKt.inject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The User engine against the stand-in backend: profile, its update, password, unified registry and former clients. */
@RunWith(RobolectricTestRunner.class)
public class UserEngineTest {

    private User user;

    @Before
    public void setUp() {
        TestApp.start();
        user = inject(User.class);
    }

    @Test
    public void profileIsReadAndUpdated() throws Exception {
        inject(Auth.class).access("12345678Z", "Clave123", false);
        UserData me = user.getUser();
        assertEquals("María", me.name);
        assertEquals(5000001L, me.customerId);
        // Before any change, no e-mail confirmation is pending.
        assertFalse(me.showPendingEmailConfirmation);

        // The profile screen passes (e-mail, mobile, landline).
        user.updateUser("maria.nueva@example.com", "611222333", "912345678");
        // Fetches again, so the values come from the server and not from the arguments.
        me = user.getUser();
        assertEquals("maria.nueva@example.com", me.email);
        assertEquals("611222333", me.mobileNumber);
        assertEquals("912345678", me.phoneNumber);
        // A changed e-mail leaves a confirmation pending until it is confirmed.
        assertTrue(me.showPendingEmailConfirmation);
        user.resendConfirmEmail(me.email);
    }

    @Test
    public void passwordAndUnifiedRegistryChangesAreChecked() throws Exception {
        inject(Auth.class).access("12345678Z", "Clave123", false);
        assertEquals(UserException.REASON_WRONG_CURRENT_PASSWORD,
                assertThrows(UserException.class, () -> user.changePassword("Otra0000", "Nueva123")).reason);
        user.changePassword("Clave123", "Nueva123");
        // Signing in with the new password succeeds.
        inject(Auth.class).access("12345678Z", "Nueva123", false);

        // The registry's id is passed back unchanged when saving.
        String id = user.getUnifiedRegistry().getId();
        assertEquals(UserException.REASON_REPEATED_UNIFIED_REGISTRY_EMAIL, assertThrows(UserException.class,
                () -> user.saveUnifiedRegistry("maria.garcia@example.com", id, "maria.garcia@example.com")).reason);
        user.saveUnifiedRegistry("maria@example.org", id, "maria.garcia@example.com");
        // The saved e-mail is what the next read returns.
        assertEquals("maria@example.org", user.getUnifiedRegistry().getEmail());
    }

    @Test
    public void formerClientIsRefused() throws Exception {
        inject(Auth.class).access("87654321X", "Antiguo1", false);
        // This account signs in, but fetching its profile fails with the former-client reason.
        assertEquals(UserException.REASON_FORMER_CLIENT, assertThrows(UserException.class, user::getUser).reason);
    }
}
