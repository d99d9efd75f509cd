/*
 * Changes the login e-mail through the unified registry. Tapping the e-mail edit icon in profile
 * settings starts a separate activity. That activity walks through a notice, a form with a
 * repeated address and a result screen. The new e-mail is checked through User's stored registry
 * data, and the result screen's retry and OK buttons are exercised.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings.unifiedregistry;

import android.app.Activity;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.core.user.User;
import com.talvarel.tuoficinaonline.instrument.InjectorKt;
import com.talvarel.tuoficinaonline.ui.feats.home.account.AccountScreens;
import com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings.unifiedregistry.result.UnifiedRegistryResultFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.talvarel.tuoficinaonline.ui.feats.home.account.AccountScreens.click;
import static com.talvarel.tuoficinaonline.ui.feats.home.account.AccountScreens.shown;
import static com.talvarel.tuoficinaonline.ui.feats.home.account.AccountScreens.shows;
import static com.talvarel.tuoficinaonline.ui.feats.home.account.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Change of the login e-mail through the unified registry. */
@RunWith(RobolectricTestRunner.class)
public class UnifiedRegistryActivityTest {

    @Before
    public void setUp() {
        TestApp.start();
    }

    @Test
    public void newEmailIsSavedInTheRegistryAndCanBeResent() throws Exception {
        Activity home = AccountScreens.account(null);
        click(home, home.getString(R.string.account_profile_settings_title));
        click(home, R.id.account_profile_settings_fragment_edit_email_imageview);
        // The registry runs in its own activity, so follow takes the activity that home started.
        Activity registry = TestApp.follow(home);
        assertTrue(registry instanceof UnifiedRegistryActivity);

        // The notice screen comes first. Its edit button leads to the form, which shows the
        // current e-mail.
        click(registry, R.id.bt_unified_registry_edit_email_notice_edit_mail);
        assertTrue(shows(registry, "maria.garcia@example.com"));
        type(registry, R.id.et_unified_registry_new_email_new, "maria@example.org");
        // The same address goes into both fields. The new and repeat values must agree for the
        // save to go through.
        type(registry, R.id.et_unified_registry_new_email_repeat, "maria@example.org");
        click(registry, R.id.bt_unified_registry_new_email_save);
        assertTrue(shown(registry) instanceof UnifiedRegistryResultFragment);
        // The saved address is read from User's registry data, not from the screen.
        assertEquals("maria@example.org", InjectorKt.inject(User.class).getUnifiedRegistry().getEmail());

        click(registry, R.id.bt_unified_registry_edit_email_result_retry);
        // After retry, the loading overlay must not be left showing.
        assertFalse(registry.findViewById(R.id.cl_loading).isShown());
        click(registry, R.id.bt_unified_registry_edit_email_result_ok);
        // OK on the result screen finishes the registry activity and hands control back to home.
        assertTrue(registry.isFinishing());
    }
}
