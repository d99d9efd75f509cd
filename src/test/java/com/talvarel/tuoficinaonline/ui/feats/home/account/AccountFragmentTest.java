/*
 * Opens the account tab for the default contract and checks the profile name, that the kWh switch
 * keeps its state after leaving and coming back to the tab, that the change-contract entry starts
 * ContractChangerActivity, and that confirmed logout starts LandingActivity and clears the
 * selected contract.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account;

import android.app.Activity;
import android.widget.Switch;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.core.contract.Contract;
import com.talvarel.tuoficinaonline.instrument.InjectorKt;
import com.talvarel.tuoficinaonline.ui.feats.contractchanger.ContractChangerActivity;
import com.talvarel.tuoficinaonline.ui.feats.landing.LandingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.talvarel.tuoficinaonline.ui.feats.home.account.AccountScreens.click;
import static com.talvarel.tuoficinaonline.ui.feats.home.account.AccountScreens.clickInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account menu (its consumption-plan entry is taken by the plan tests). */
@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {

    @Before
    public void setUp() {
        TestApp.start();
    }

    @Test
    public void accountMenuKeepsTheKwhChoiceOpensTheChangerAndLogsOut() throws Exception {
        // null asks AccountScreens for the default contract of 12345678Z.
        Activity home = AccountScreens.account(null);
        assertTrue(AccountScreens.shows(home, "María García López"));
        Switch kwh = home.findViewById(R.id.account_profile_settings_fragment_kwh_switch);
        assertTrue(kwh.isShown());
        // The kWh choice starts off.
        assertFalse(kwh.isChecked());
        click(kwh);
        // Back on the account tab later, the choice is kept.
        click(home, home.getString(R.string.menu_home));
        click(home, home.getString(R.string.menu_account));
        assertTrue(((Switch) home.findViewById(R.id.account_profile_settings_fragment_kwh_switch)).isChecked());

        click(home, home.getString(R.string.lbl_change_contract));
        // getNextStartedActivity also takes the intent off the queue, so the check after logout
        // sees only the start that logout made.
        assertEquals(ContractChangerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        click(home, home.getString(R.string.lbl_logout));
        clickInDialog(R.id.closeSessionButtonOk);
        assertEquals(LandingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Logout leaves no contract selected.
        assertFalse(InjectorKt.inject(Contract.class).isContractSelected());
    }
}
