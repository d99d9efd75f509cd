/*
 * Renames the saved card from the profile. The test opens the card menu and the alias editor,
 * types a new alias and submits it. It then expects to land back on the profile showing the new
 * alias instead of "Mi tarjeta".
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings.paymentcardmenu.editpaymentcardalias;

import android.app.Activity;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.ui.feats.home.account.AccountScreens;
import com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings.AccountProfileSettingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.talvarel.tuoficinaonline.ui.feats.home.account.AccountScreens.click;
import static com.talvarel.tuoficinaonline.ui.feats.home.account.AccountScreens.shown;
import static com.talvarel.tuoficinaonline.ui.feats.home.account.AccountScreens.shows;
import static com.talvarel.tuoficinaonline.ui.feats.home.account.AccountScreens.type;
import static org.junit.Assert.assertTrue;

/** Alias of the saved card. */
@RunWith(RobolectricTestRunner.class)
public class EditPaymentCardAliasFragmentTest {

    @Before
    public void setUp() {
        TestApp.start();
    }

    @Test
    public void newAliasIsShownOnTheProfile() throws Exception {
        Activity home = AccountScreens.account(null);
        click(home, home.getString(R.string.account_profile_settings_title));
        // The card starts with the alias "Mi tarjeta". Checking it first shows the later text is
        // really a change.
        assertTrue(shows(home, "Mi tarjeta"));
        click(home, R.id.account_profile_settings_fragment_settings_credit_card_content);
        click(home, R.id.payment_menu_button_edit_alias);

        type(home, R.id.payment_card_change_alias_fragment_alias_edit_text, "Visa casa");
        // The add-alias text view acts as the submit control. Submitting closes the editor and
        // returns to the profile settings.
        click(home, R.id.payment_card_change_alias_fragment_add_alias_text_view);
        assertTrue(shown(home) instanceof AccountProfileSettingsFragment);
        assertTrue(shows(home, "Visa casa"));
    }
}
