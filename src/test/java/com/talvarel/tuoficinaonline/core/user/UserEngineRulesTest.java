/*
 * Checks UserEngine's local rules. It refuses a missing user and empty input, and keeps
 * device-only fields when the profile is refreshed from the server. It also shows that updating
 * the profile empties the cache directory and that the kWh preference follows the stored user. The
 * second test overwrites the stored "USER" entry directly to plant local values, then checks which
 * of them survive a refresh.
 */
package com.talvarel.tuoficinaonline.core.user;

import android.content.Context;

import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.core.auth.Auth;
import com.talvarel.tuoficinaonline.domain.model.AesCbcEncryptResultData;
import com.talvarel.tuoficinaonline.domain.model.UserData;
import com.talvarel.tuoficinaonline.instrument.InjectorKt;
import com.talvarel.tuoficinaonline.support.KeyValueKeeper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** UserEngine: validation, the stored user and its refresh, per-user preferences and the cache wipe. */
@RunWith(RobolectricTestRunner.class)
public class UserEngineRulesTest {

    private User user;

    @Before
    public void setUp() {
        TestApp.start();
        user = InjectorKt.inject(User.class);
    }

    @Test
    public void missingUserAndEmptyValuesAreRefused() {
        // With no stored user, loadUser throws UserException rather than returning null.
        assertThrows(UserException.class, user::loadUser);
        // Saving a null user is refused with UserException.
        assertThrows(UserException.class, () -> user.saveUser(null));
        // An empty e-mail fails with IllegalStateException before any request.
        assertThrows(IllegalStateException.class, () -> user.resendConfirmEmail(""));
    }

    @Test
    public void refreshKeepsLocalSecretsAndPreferencesFollowTheUser() throws Exception {
        InjectorKt.inject(Auth.class).access("12345678Z", "Clave123", false);
        UserData fetched = user.getUser();
        // getUser stores the fetched profile, and loadUser reads that stored copy.
        assertEquals("600111222", user.loadUser().mobileNumber);

        // Credentials and the fingerprint flag stored on the device survive a refresh from the server.
        AesCbcEncryptResultData secret = new AesCbcEncryptResultData(new byte[]{1}, new byte[]{2});
        // Replaces the stored user with a copy carrying an encrypted credential and the
        // fingerprint flag set to true. Neither of these comes from the server.
        InjectorKt.inject(KeyValueKeeper.class).save("USER", new UserData(fetched.id, fetched.customerId, fetched.username,
                fetched.email, fetched.name, fetched.surname, secret, true, false, fetched.companyName, false, "", ""));
        // Refreshes from the server over the planted copy.
        user.getUser();
        assertTrue(user.loadUser().isEnabledFingerPrint);
        // The local credential survives the refresh. Its encodeResult is the second array given to
        // the constructor.
        assertArrayEquals(new byte[]{2}, user.loadUser().credentials.encodeResult);
        // Server fields still take the server's values after the merge.
        assertEquals("600111222", user.loadUser().mobileNumber);

        // An update reaches the server and wipes the cache.
        File cached = new File(InjectorKt.inject(Context.class).getCacheDir(), "answer");
        // Puts a file in the cache so its removal can be detected.
        assertTrue(cached.createNewFile());
        user.updateUser("maria.garcia@example.com", "622333444", "910000001");
        // A successful update deletes cached files.
        assertFalse(cached.exists());
        // The new mobile number comes back from the server on the next fetch.
        assertEquals("622333444", user.getUser().mobileNumber);

        // The kWh preference belongs to the stored user; without one the shared default applies.
        user.saveShowKwh(true);
        // With a stored user, the preference is saved under that user.
        assertTrue(user.loadShowKwh());
        user.saveUserNoFingerPrint();
        user.removeUser();
        // With the user removed, the shared default applies, and it is false.
        assertFalse(user.loadShowKwh());
    }
}
