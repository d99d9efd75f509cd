package com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings;

import android.app.Activity;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.core.auth.Auth;
import com.talvarel.tuoficinaonline.core.user.User;
import com.talvarel.tuoficinaonline.domain.model.UserData;
import com.talvarel.tuoficinaonline.instrument.InjectorKt;
import com.talvarel.tuoficinaonline.ui.feats.home.account.AccountScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.talvarel.tuoficinaonline.ui.feats.home.account.AccountScreens.click;
import static com.talvarel.tuoficinaonline.ui.feats.home.account.AccountScreens.shows;
import static com.talvarel.tuoficinaonline.ui.feats.home.account.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A5 profile settings and A6 change of password (on a device without fingerprint). */
@RunWith(RobolectricTestRunner.class)
public class AccountProfileSettingsFragmentTest {

    @Before
    public void setUp() {
        TestApp.start();
    }

    private static Activity settings(String contractId) throws Exception {
        Activity home = AccountScreens.account(contractId);
        click(home, home.getString(R.string.account_profile_settings_title));
        return home;
    }

    @Test
    public void profileShowsTheUserAndUpdatesTheMobile() throws Exception {
        Activity home = settings("100003");
        assertTrue(shows(home, "maria.garcia@example.com"));
        assertTrue(shows(home, "600111222"));
        assertTrue(shows(home, "910000001"));

        click(home, R.id.account_profile_settings_fragment_edit_mobile_number_imageview);
        type(home, R.id.account_profile_settings_fragment_edit_mobile_number_edittext, "611222333");
        click(home, R.id.account_profile_settings_fragment_edit_mobile_number_accept_button);
        assertTrue(shows(home, "611222333"));

        // The request carried each value in its own field.
        UserData user = InjectorKt.inject(User.class).getUser();
        assertEquals("611222333", user.mobileNumber);
        assertEquals("maria.garcia@example.com", user.email);
        assertEquals("910000001", user.phoneNumber);

        // An emptied phone is sent as a blank and clears it.
        click(home, R.id.account_profile_settings_fragment_edit_phone_number_imageview);
        type(home, R.id.account_profile_settings_fragment_edit_phone_number_edittext, "");
        click(home, R.id.account_profile_settings_fragment_edit_phone_number_accept_button);
        assertEquals("", InjectorKt.inject(User.class).getUser().phoneNumber);
    }

    @Test
    public void passwordIsChangedOnlyWithTheRightCurrentOne() throws Exception {
        Activity home = settings(null);
        click(home, R.id.account_profile_settings_fragment_edit_password_imageview);
        type(home, R.id.account_profile_settings_fragment_edit_password_old_edittext, "Otra123");
        type(home, R.id.account_profile_settings_fragment_edit_password_new_edittext, "Nueva123");
        type(home, R.id.account_profile_settings_fragment_edit_password_new_repeat_edittext, "Nueva123");
        click(home, R.id.account_profile_settings_fragment_edit_password_accept_button);
        assertTrue(shows(home, home.getString(R.string.wrong_current_password)));

        type(home, R.id.account_profile_settings_fragment_edit_password_old_edittext, "Clave123");
        click(home, R.id.account_profile_settings_fragment_edit_password_accept_button);
        InjectorKt.inject(Auth.class).access("12345678Z", "Nueva123", false);
    }
}
