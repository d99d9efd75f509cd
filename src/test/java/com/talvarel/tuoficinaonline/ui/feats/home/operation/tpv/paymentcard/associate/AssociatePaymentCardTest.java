/*
 * Pays with the user's saved card and checks its alias and kept reference. After the next step on
 * the selected invoices, the card step shows the saved card's alias and expiry. Editing the alias
 * stores it in the backend at once, before any payment. Ticking the keep-reference checkbox before
 * paying leaves the card saved, with the new alias, once the paid screen is reached.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.paymentcard.associate;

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

import android.widget.CheckBox;
import android.widget.EditText;

import com.talvarel.tuoficinaonline.core.transaction.Transaction;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.invoices.paid.InvoicePaidFragment;

/** Pay with the saved card: its alias and keeping its reference. */
@RunWith(RobolectricTestRunner.class)
public class AssociatePaymentCardTest {

    @Before
    public void setUp() {
        TestApp.start();
    }

    @Test
    public void savedCardGetsAnAliasAndIsKeptAfterPaying() throws Exception {
        Activity home = openPayment();
        home.findViewById(R.id.invoice_selected_fragment_next_step_button).performClick();
        TestApp.settle();
        assertTrue(shown(home) instanceof AssociatePaymentCardFragment);
        // The saved card's starting alias and expiry as shown on the card step.
        assertTrue(TestApp.texts(home).containsAll(java.util.Arrays.asList("Mi tarjeta", "Caduca:12/29")));
        // The edit link reveals the alias field, and the add link sends the typed alias.
        home.findViewById(R.id.associate_card_information_fragment_description_edit_alias_text_view).performClick();
        ((EditText) home.findViewById(R.id.associate_card_information_fragment_alias_edit_text)).setText("Tarjeta de casa");
        home.findViewById(R.id.associate_card_information_fragment_add_alias_text_view).performClick();
        TestApp.settle();
        // The alias is saved before any payment, as the backend lookup right after settling shows.
        assertEquals("Tarjeta de casa", InjectorKt.inject(Transaction.class).getInfoPaymentCard().alias);
        // Keep the card reference, then pay: the card is still saved afterwards.
        ((CheckBox) home.findViewById(R.id.associate_card_information_fragment_checkbox)).performClick();
        home.findViewById(R.id.associate_card_information_fragment_next_step_text_view).performClick();
        TestApp.settle();
        assertTrue(shown(home) instanceof InvoicePaidFragment);
        assertTrue(TestApp.texts(home).contains("Facturas pagadas"));
        assertEquals("Tarjeta de casa", InjectorKt.inject(Transaction.class).getInfoPaymentCard().alias);
    }
}
