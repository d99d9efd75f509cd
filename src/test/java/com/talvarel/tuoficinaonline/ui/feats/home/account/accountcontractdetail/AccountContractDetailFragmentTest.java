/*
 * Opens the contract detail of contract 100003 from the account tab and edits it through the
 * screen: alias, default flag, e-billing, bank account and supply address. Each change is then
 * checked both on screen and in the data that Contract returns. Address errors from the form and
 * from the server are checked on the form. The power-change gate is tested by swapping the
 * fragment's contractData and calling changePower directly.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.accountcontractdetail;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.core.contract.Contract;
import com.talvarel.tuoficinaonline.domain.model.AddressContractData;
import com.talvarel.tuoficinaonline.domain.model.ContractData;
import com.talvarel.tuoficinaonline.instrument.InjectorKt;
import com.talvarel.tuoficinaonline.ui.feats.home.account.AccountScreens;
import com.talvarel.tuoficinaonline.ui.feats.home.account.accountcontractdetail.changepower.ChangePowerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.talvarel.tuoficinaonline.ui.feats.home.account.AccountScreens.click;
import static com.talvarel.tuoficinaonline.ui.feats.home.account.AccountScreens.clickDialogPositive;
import static com.talvarel.tuoficinaonline.ui.feats.home.account.AccountScreens.dialog;
import static com.talvarel.tuoficinaonline.ui.feats.home.account.AccountScreens.shown;
import static com.talvarel.tuoficinaonline.ui.feats.home.account.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Contract detail, supply address, and the address and power checks. */
@RunWith(RobolectricTestRunner.class)
public class AccountContractDetailFragmentTest {

    /**
     * A TD20, non-flat contract with a Valencia supply address, as the tests below expect.
     */
    private static final String CONTRACT = "100003";

    @Before
    public void setUp() {
        TestApp.start();
    }

    /**
     * Home on the account tab for CONTRACT, then its detail entry.
     */
    private static Activity detail() throws Exception {
        Activity home = AccountScreens.account(CONTRACT);
        click(home, home.getString(R.string.account_contract_title));
        return home;
    }

    /**
     * Picks CONTRACT out of Contract's list; if it is missing, an AssertionError naming the id
     * fails the test.
     */
    private static ContractData fromServer() throws Exception {
        for (ContractData c : InjectorKt.inject(Contract.class).getContracts()) {
            if (c.id.equals(CONTRACT)) {
                return c;
            }
        }
        throw new AssertionError(CONTRACT);
    }

    @Test
    public void contractDetailChangesAliasDefaultEbillingAndBankAccount() throws Exception {
        Activity home = detail();
        click(home, R.id.account_contract_detail_fragment_edit_alias_imageview);
        type(home, R.id.account_contract_detail_fragment_edit_alias_edittext, "Playa");
        click(home, R.id.account_contract_detail_fragment_edit_alias_accept_button);
        assertEquals("Playa", ((TextView) home.findViewById(R.id.account_contract_detail_fragment_alias_textview)).getText().toString());

        CheckBox asDefault = home.findViewById(R.id.account_contract_detail_fragment_default_contract_checkbox);
        click(asDefault);
        // One click on the default checkbox is enough to mark it checked.
        assertTrue(asDefault.isChecked());

        click(home, R.id.account_contract_detail_fragment_ebilling_action);
        // Turning e-billing off asks for confirmation; the positive button confirms and clears the
        // checkbox.
        clickDialogPositive();
        assertFalse(((CheckBox) home.findViewById(R.id.account_contract_detail_fragment_ebilling)).isChecked());

        click(home, R.id.account_contract_detail_fragment_edit_bank_account_imageview);
        type(home, R.id.account_contract_detail_fragment_edit_bank_account_edittext, "ES6000491500051234567892");
        click(home, R.id.account_contract_detail_fragment_edit_bank_account_accept_button);
        // A success title confirms the bank account was accepted.
        assertTrue(AccountScreens.shows(home, home.getString(R.string.change_bank_account_uppercase_advice_added_succesfully_title)));

        // The screen changes must also be in the data Contract returns.
        ContractData saved = fromServer();
        assertEquals("Playa", saved.name);
        assertTrue(saved.isDefault);
        assertFalse(saved.ebilling);
        assertEquals("ES6000491500051234567892", saved.bankAccount);
    }

    @Test
    public void supplyAddressIsEditedWithTheConfiguredStreetTypesAndProvinces() throws Exception {
        Activity home = detail();
        // Empty fields leave a double space; after a community is set, the gap between "46011" and
        // "Valencia" holds "Comunidad Valenciana".
        assertTrue(AccountScreens.shows(home, "AV del Mar 5  1 A 46011  Valencia"));
        click(home, R.id.account_contract_detail_fragment_edit_address_imageview);
        // The stored street type AV is preselected in the spinner as "Avenida", and the province
        // as "Valencia".
        assertEquals("Avenida", ((android.widget.Spinner) home.findViewById(R.id.account_contract_detail_fragment_address_street_type_spinner)).getSelectedItem().toString());
        assertEquals("Valencia", ((android.widget.Spinner) home.findViewById(R.id.account_contract_detail_fragment_address_street_province_spinner)).getSelectedItem().toString());
        type(home, R.id.account_contract_detail_fragment_address_street_name_textview, "del Sol");
        type(home, R.id.account_contract_detail_fragment_address_community_textview, "Comunidad Valenciana");
        click(home, R.id.account_contract_detail_fragment_edit_contract_address_accept_button);

        assertTrue(AccountScreens.shows(home, "AV del Sol 5  1 A 46011 Comunidad Valenciana Valencia"));
        AddressContractData saved = InjectorKt.inject(Contract.class).getContractAddress(CONTRACT);
        assertEquals("del Sol", saved.getStreet());
    }

    @Test
    public void addressErrorsAreShownOnTheForm() throws Exception {
        Activity home = detail();
        click(home, R.id.account_contract_detail_fragment_edit_address_imageview);
        // A blank mandatory field is refused before any request.
        click(home, R.id.account_contract_detail_fragment_edit_contract_address_accept_button);
        // The empty-fields error shows on the form.
        assertTrue(AccountScreens.shows(home, home.getString(R.string.error_code_empty_params)));

        // The server refuses a postal code of another province.
        type(home, R.id.account_contract_detail_fragment_address_community_textview, "Comunidad Valenciana");
        type(home, R.id.account_contract_detail_fragment_address_postal_code_textview, "08001");
        TestApp.settle(); // typing fades the earlier error out
        click(home, R.id.account_contract_detail_fragment_edit_contract_address_accept_button);
        assertTrue(AccountScreens.shows(home, home.getString(R.string.error_code_province_error)));
        // The refused request leaves the stored postal code at 46011.
        assertEquals("46011", InjectorKt.inject(Contract.class).getContractAddress(CONTRACT).getPostalCode());
    }

    @Test
    public void powerChangeOpensOnlyForTd20RatesThatAreNotFlat() throws Exception {
        Activity home = detail();
        AccountContractDetailFragment fragment = (AccountContractDetailFragment) shown(home);
        // The real TD20 data is kept so it can be restored after the two swaps below.
        ContractData td20 = fragment.contractData;

        // Without available curves the contract counts as flat rate, and changePower only shows
        // the flat-rate notice.
        fragment.contractData = ContractData.Builder.from(td20).availableCurves(null).build();
        fragment.changePower();
        TestApp.settle();
        assertEquals(home.getString(R.string.change_power_flat_rate_info),
                ((TextView) dialog().findViewById(R.id.dialog_default_understand_description)).getText().toString());
        // OK closes the notice before the next swap.
        click(dialog().findViewById(R.id.dialog_default_understand_ok));

        // Any rate type other than TD20 gets the 3.0TD-and-above notice instead.
        fragment.contractData = ContractData.Builder.from(td20).rateType(ContractData.ContractRateType.OTHERS).build();
        fragment.changePower();
        TestApp.settle();
        assertEquals(home.getString(R.string.change_power_30td_and_upper_title),
                ((TextView) dialog().findViewById(R.id.dialog_default_understand_title)).getText().toString());
        click(dialog().findViewById(R.id.dialog_default_understand_ok));

        fragment.contractData = td20;
        // With the original data the power change opens through its label.
        click(home, home.getString(R.string.lbl_change_power));
        assertTrue(shown(home) instanceof ChangePowerFragment);
    }
}
