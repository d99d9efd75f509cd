/*
 * Walks from profile settings into the payment-card menu, opens the alias editor and backs out of
 * it. It then deletes the card through the confirmation dialog. Each step is checked through the
 * fragment shown in the home activity. The end state is checked by the profile no longer listing
 * the card alias.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings.paymentcardmenu;

import android.app.Activity;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.ui.feats.home.account.AccountScreens;
import com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings.AccountProfileSettingsFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings.paymentcardmenu.editpaymentcardalias.EditPaymentCardAliasFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.talvarel.tuoficinaonline.ui.feats.home.account.AccountScreens.click;
import static com.talvarel.tuoficinaonline.ui.feats.home.account.AccountScreens.clickInDialog;
import static com.talvarel.tuoficinaonline.ui.feats.home.account.AccountScreens.shown;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Payment-card menu: edit alias and delete (add / replace belongs to the card registration). */
@RunWith(RobolectricTestRunner.class)
public class PaymentCardMenuFragmentTest {

    @Before
    public void setUp() {
        TestApp.start();
    }

    @Test
    public void menuOpensTheAliasEditorAndDeletesTheCard() throws Exception {
        Activity home = AccountScreens.account(null);
        click(home, home.getString(R.string.account_profile_settings_title));
        // Tapping the card row of the profile opens the payment-card menu.
        click(home, R.id.account_profile_settings_fragment_settings_credit_card_content);
        assertTrue(shown(home) instanceof PaymentCardMenuFragment);

        click(home, R.id.payment_menu_button_edit_alias);
        assertTrue(shown(home) instanceof EditPaymentCardAliasFragment);
        // Back must pop only the alias editor. The settle lets the fragment transaction finish
        // before the next check.
        home.onBackPressed();
        TestApp.settle();
        assertTrue(shown(home) instanceof PaymentCardMenuFragment);

        click(home, R.id.payment_menu_button_delete_payment_card);
        // The deletion only happens after the dialog's accept button, and it returns to the
        // profile settings.
        clickInDialog(R.id.removePaymentCardButtonAccept);
        assertTrue(shown(home) instanceof AccountProfileSettingsFragment);
        // Reloaded from the server, the profile has no card any more.
        assertTrue(AccountScreens.shows(home, "maria.garcia@example.com"));
        // "Mi tarjeta" is the alias the saved card shows on the profile. Its absence means the
        // reload no longer returns a card.
        assertFalse(TestApp.texts(home).contains("Mi tarjeta"));
    }
}
