/*
 * Checks the time-based gates in User that decide which dashboard pop-ups appear. Settings are
 * stored per user in KeyValueKeeper, and config rewrites them to move timestamps into the past
 * without waiting. Each gate is shown to open, close after the user acts, and open again once
 * enough simulated time has passed. Both tests need a signed-in user, because the settings key
 * includes loadUser().id.
 */
package com.talvarel.tuoficinaonline.core.user;

import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.core.auth.Auth;
import com.talvarel.tuoficinaonline.domain.model.NewMlAppAdviceVisibility;
import com.talvarel.tuoficinaonline.domain.model.RatedAppData;
import com.talvarel.tuoficinaonline.domain.model.UserConfigData;
import com.talvarel.tuoficinaonline.instrument.InjectorKt;
import com.talvarel.tuoficinaonline.support.KeyValueKeeper;
import com.talvarel.tuoficinaonline.ui.feats.landing.LandingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The dashboard pop-up gates in UserEngine: rate the app, poll, partner app, itemization prompt. */
@RunWith(RobolectricTestRunner.class)
public class PopupGatesTest {

    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private User user;

    @Before
    public void setUp() {
        TestApp.start();
    }

    @Test
    public void rateAppAndPollWaitForUseAndStopOnceAnswered() throws Exception {
        TestApp.signIn("12345678Z", "Clave123");
        user = InjectorKt.inject(User.class);
        // Rate the app: a first access over 5 days old and 3 consumption visits within 30 days.
        config(c -> c.firstAccess = System.currentTimeMillis() - 4 * DAY);
        // Records three consumption visits, the count the gate needs.
        for (int i = 0; i < 3; i++) user.saveLastAccessConsumption();
        // A first access 4 days ago is under the 5 days required, so the prompt stays hidden
        // despite the visits.
        assertFalse(user.shouldShowRateApp());
        config(c -> c.firstAccess = System.currentTimeMillis() - 6 * DAY);
        // Moving the first access to 6 days ago opens the gate.
        assertTrue(user.shouldShowRateApp());
        user.saveRatedAppStatus(RatedAppData.RATE_LATER);
        // "Rate later" hides the prompt at once.
        assertFalse(user.shouldShowRateApp());
        config(c -> c.ratedAppDataTimeStamp = System.currentTimeMillis() - 11 * DAY);
        // Once the "rate later" timestamp is 11 days old, the prompt returns.
        assertTrue(user.shouldShowRateApp());
        user.saveRatedAppStatus(RatedAppData.RATED);
        // After RATED, the prompt stays hidden even though every other condition holds.
        assertFalse(user.shouldShowRateApp());

        // Poll: more than 3 accesses, the backend's consent, none answered in 30 days.
        config(c -> c.accessNumber = 3);
        // Three accesses are not enough for the poll.
        assertFalse(user.shouldShowPoll());
        // Raises the count to 4, which passes "more than 3" alongside the backend's consent.
        user.saveAccessNumber();
        assertTrue(user.shouldShowPoll());
        user.savePollAnswerTimestamp();
        // An answer just given hides the poll.
        assertFalse(user.shouldShowPoll());
        config(c -> c.pollAnswerTimestamp = System.currentTimeMillis() - 31 * DAY);
        // An answer 31 days old is outside the 30-day window, so the poll returns.
        assertTrue(user.shouldShowPoll());
    }

    @Test
    public void partnerAppAndItemizationPromptsComeBackWeekly() throws Exception {
        // A client already in the partner app gets neither banner nor header.
        TestApp.signIn("12345678Z", "Clave123");
        user = InjectorKt.inject(User.class);
        NewMlAppAdviceVisibility inApp = user.shouldShowNewAppMlDialog();
        // Neither the banner nor the header shows for this user.
        assertFalse(inApp.getBannerVisible() || inApp.getHeaderVisible());

        // Itemization prompt: at most weekly, never after "don't show again".
        assertTrue(user.shouldShowItemization());
        // Recording a display hides the itemization prompt for now.
        user.saveLastShowItemization();
        assertFalse(user.shouldShowItemization());
        config(c -> c.lastShowItemization = System.currentTimeMillis() - 8 * DAY);
        // With the last display 8 days back, more than a week has passed and it shows again.
        assertTrue(user.shouldShowItemization());
        user.saveDoNotShowItemization();
        // "Don't show again" wins over the elapsed week.
        assertFalse(user.shouldShowItemization());

        // A client outside it: banner and header, then the banner waits a week.
        InjectorKt.inject(Auth.class).access("XA1234567", "Pasaporte1", true);
        // The landing activity is built and followed after the new access. From here, config and
        // the gates read the second client's settings, because the key comes from loadUser().id.
        TestApp.follow(Robolectric.buildActivity(LandingActivity.class).setup().get());
        // This client gets the banner on first check.
        assertTrue(user.shouldShowNewAppMlDialog().getBannerVisible());
        user.saveLastNewMlAppTime();
        // Saving the display time hides the banner, but the header stays.
        assertFalse(user.shouldShowNewAppMlDialog().getBannerVisible());
        assertTrue(user.shouldShowNewAppMlDialog().getHeaderVisible());
        config(c -> c.lastShowNewMlApp = System.currentTimeMillis() - 8 * DAY);
        // With the last display 8 days back, the banner comes back.
        assertTrue(user.shouldShowNewAppMlDialog().getBannerVisible());
    }

    /** Changes the signed-in user's stored settings, as time passing would. */
    private void config(Consumer<UserConfigData> change) throws Exception {
        KeyValueKeeper keeper = InjectorKt.inject(KeyValueKeeper.class);
        // Settings are kept per user under "USER_CONFIG" followed by the stored user's id, so
        // loadUser must succeed first.
        String key = "USER_CONFIG" + user.loadUser().id;
        // Starts from a fresh UserConfigData when nothing is stored yet.
        UserConfigData config = keeper.load(key, new UserConfigData(), UserConfigData.class);
        change.accept(config);
        // Writes the change back, so the next gate check reads it.
        keeper.save(key, config);
    }
}
