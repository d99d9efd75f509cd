/*
 * Drives the change of contracted power for contract 100003 through the screens. It picks the
 * "4,6" entry in the first power spinner, sends the request and accepts the confirmation dialog.
 * It then checks the result title on screen and reads the contract back through the injector,
 * expecting power1 to be 4.6 and power2 to be 3.45.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.accountcontractdetail.changepower;

import android.app.Activity;
import android.widget.Spinner;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.core.contract.Contract;
import com.talvarel.tuoficinaonline.instrument.InjectorKt;
import com.talvarel.tuoficinaonline.ui.feats.home.account.AccountScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.talvarel.tuoficinaonline.ui.feats.home.account.AccountScreens.click;
import static com.talvarel.tuoficinaonline.ui.feats.home.account.AccountScreens.clickInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Change of contracted power. */
@RunWith(RobolectricTestRunner.class)
public class ChangePowerFragmentTest {

    @Before
    public void setUp() {
        TestApp.start();
    }

    @Test
    public void changedPeakPowerIsRequested() throws Exception {
        Activity home = AccountScreens.account("100003");
        click(home, home.getString(R.string.account_contract_title));
        click(home, home.getString(R.string.lbl_change_power));

        // The edit button of the first power is pressed before its spinner is looked up and
        // changed.
        click(home, R.id.change_power_fragment_edit_button_1);
        Spinner power1 = home.findViewById(R.id.change_power_fragment_spinner_values_1);
        // The entry is chosen by label prefix, not by position. The trailing space keeps longer
        // labels that also begin with "4,6" from matching. The loop never breaks, so the last
        // match wins. If nothing matches, the selection stays as it was and the assert on power1
        // fails.
        for (int i = 0; i < power1.getCount(); i++) {
            if (power1.getItemAtPosition(i).toString().startsWith("4,6 ")) {
                power1.setSelection(i);
            }
        }
        // Lets the selection reach the screen before the send button is pressed.
        TestApp.settle();
        click(home, R.id.change_power_fragment_send);
        clickInDialog(R.id.changePowersButtonAccept);

        assertTrue(AccountScreens.shows(home, home.getString(R.string.change_power_result_title_ok)));
        // Both asserts compare doubles with a tolerance of 0.001.
        assertEquals(4.6, InjectorKt.inject(Contract.class).getContract("100003").power1, 0.001);
        assertEquals(3.45, InjectorKt.inject(Contract.class).getContract("100003").power2, 0.001);
    }
}
