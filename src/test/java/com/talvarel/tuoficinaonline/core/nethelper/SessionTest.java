/*
 * Covers session handling on protected calls. An access token the backend rejects is refreshed
 * with the stored refresh token and the call is retried without any user-visible effect. When the
 * backend has dropped every session, the call fails, the token is invalidated, and the app opens
 * LandingActivity on the welcome redirect. Setup signs in and clears any recorded activity starts,
 * so each test sees only the starts its own calls cause.
 */
package com.talvarel.tuoficinaonline.core.nethelper;

import android.content.Intent;

import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.core.internal.token.Token;
import com.talvarel.tuoficinaonline.core.user.User;
import com.talvarel.tuoficinaonline.core.user.UserException;
import com.talvarel.tuoficinaonline.domain.model.AuthData;
import com.talvarel.tuoficinaonline.instrument.InjectorKt;
import com.talvarel.tuoficinaonline.ui.feats.landing.LandingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The auth header, refresh and retry once on a 401, logout to welcome on a final 401. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        TestApp.signIn("12345678Z", "Clave123");
        // Without this, starts left over from sign-in would be taken for a logout.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @Test
    public void expiredAccessTokenIsRefreshedAndTheCallRetried() throws Exception {
        Token token = InjectorKt.inject(Token.class);
        AuthData session = token.getAuthData();
        // Keeps the refresh token, expiry and obtain time and swaps only the access token, so the
        // next call gets a 401 that refreshing can recover from.
        token.setAuthData(new AuthData("caducado", session.getRefreshToken(), session.getExpiresIn(), session.getObtainAt()));

        // The call still returns the profile, which shows the retry after the refresh succeeded.
        assertEquals("María", InjectorKt.inject(User.class).getUser().name);
        // The refresh stored a new access token.
        assertNotEquals("caducado", token.getAccessToken());
        // No activity was started, so a recovered 401 never logs the user out.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void finalUnauthorizedLogsOutToWelcome() {
        Backend.reset(); // the backend forgets every session
        try {
            // The refresh token is gone from the backend too, so the retry also gets a 401.
            InjectorKt.inject(User.class).getUser();
            fail();
        } catch (UserException expected) {
            // the call is refused
        }
        // Runs TestApp.settle before checking, so work queued by the refused call has taken
        // effect.
        TestApp.settle();
        // The final 401 leaves no valid access token behind.
        assertFalse(InjectorKt.inject(Token.class).isAccessTokenValid());
        Intent landing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), landing.getComponent().getClassName());
        // The redirect extra asks LandingActivity for the welcome screen without animation.
        assertEquals("WELCOME_NO_ANIM", landing.getStringExtra("EXTRA_REDIRECT"));
    }
}
