/*
 * Covers the direct-debit offer after paying and the IBAN helper behind it. The UI test pays
 * through the shared path, then follows the bank account advice to BankAccountFragment. A wrong
 * IBAN there shows an error and disables the button. A valid one is saved on the contract in
 * compact form. A second test pins IbanUtils on its own: a valid IBAN, a wrong check, a too-short
 * number and an unknown country, plus how format regroups the input.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.invoices.paid.bankaccount;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.instrument.InjectorKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.TpvScreens.click;
import static com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.TpvScreens.openPayment;
import static com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.TpvScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.talvarel.tuoficinaonline.core.contract.Contract;
import com.talvarel.tuoficinaonline.support.ui.IbanUtils;

import backend.Backend;

/** Direct debit after paying: a valid IBAN is registered, a wrong one refused. */
@RunWith(RobolectricTestRunner.class)
public class BankAccountTest {

    @Before
    public void setUp() {
        TestApp.start();
    }

    @Test
    public void ibanIsRegisteredAfterPayingAndAWrongOneRefused() throws Exception {
        // Contract 100001 starts with no bank account, so the final contract lookup can only match
        // if this screen stored the IBAN.
        Backend.setBankAccount("100001", null);
        Activity home = openPayment();
        home.findViewById(R.id.invoice_selected_fragment_next_step_button).performClick();
        TestApp.settle();
        home.findViewById(R.id.associate_card_information_fragment_next_step_text_view).performClick();
        TestApp.settle();
        // The paid screen offers direct debit; this button leads to the bank account form.
        home.findViewById(R.id.invoice_paid_fragment_ok_bank_account_advise_button).performClick();
        TestApp.settle();
        assertTrue(shown(home) instanceof BankAccountFragment);
        EditText input = home.findViewById(R.id.bank_account_fragment_input);
        // The same account with check digits 00 instead of 76 is refused. The field shows the
        // error, and the save button is disabled, not merely ignored.
        input.setText("ES00 2077 0024 0031 0257 5766");
        home.findViewById(R.id.bank_account_fragment_buttom).performClick();
        TestApp.settle();
        assertEquals("El IBAN no es válido.", String.valueOf(((TextInputLayout) home.findViewById(R.id.bank_account_fragment_textinput)).getError()));
        assertFalse(home.findViewById(R.id.bank_account_fragment_buttom).isEnabled());
        // Setting new text must re-enable the button, or the next click would do nothing and the
        // save assertion would fail.
        input.setText("ES76 2077 0024 0031 0257 5766");
        home.findViewById(R.id.bank_account_fragment_buttom).performClick();
        TestApp.settle();
        assertTrue(TestApp.texts(home).contains("Cuenta guardada"));
        // The IBAN is stored without the spaces typed in the field.
        assertEquals("ES7620770024003102575766", InjectorKt.inject(Contract.class).getContract("100001").bankAccount);
    }

    @Test
    public void ibanRules() {
        assertTrue(IbanUtils.validate("ES7620770024003102575766"));
        assertFalse(IbanUtils.validate("ES0020770024003102575766"));
        assertFalse(IbanUtils.validate("ES76207700240031"));
        assertFalse(IbanUtils.validate("XX7620770024003102575766"));
        // format accepts mixed spaces and hyphens and regroups the characters into blocks of four.
        assertEquals("ES76 2077 0024 0031 0257 5766", IbanUtils.format("ES76 20770024 0031-0257 5766"));
    }
}
