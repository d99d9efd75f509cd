/*
 * Checks the selected-invoices screen against the backend. The invoices are fetched through the
 * injected Invoice service. Each one must appear as a row labelled Factura and its id, and the
 * shown total must start with the sum of their debts, formatted with two decimals for a Spanish
 * locale. The next step then leads to AssociatePaymentCardFragment, because the test user has a
 * saved card.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.invoices.selected;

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

import com.talvarel.tuoficinaonline.core.invoice.Invoice;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.paymentcard.associate.AssociatePaymentCardFragment;

import java.util.Locale;

/** Choose the invoices to pay and go on to the card step. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceSelectedTest {

    @Before
    public void setUp() {
        TestApp.start();
    }

    @Test
    public void pendingInvoicesAreListedWithTheirTotalAndLeadToTheSavedCard() throws Exception {
        Activity home = openPayment();
        assertTrue(shown(home) instanceof InvoiceSelectedFragment);
        double debt = 0;
        // The backend's unpaid list is the reference, so the test keeps up with whatever invoices
        // it holds.
        for (InvoiceData invoice : InjectorKt.inject(Invoice.class).getUnpaidInvoices().listData) {
            assertTrue(TestApp.texts(home).contains("Factura " + invoice.id));
            debt += invoice.debt;
        }
        String total = ((TextView) home.findViewById(R.id.invoice_selected_fragment_total_payment_item_amount_text_view)).getText().toString();
        // Spanish formatting uses a decimal comma, so a debt of 12.5 must show as 12,50.
        // startsWith leaves room for what follows the number, such as the currency.
        assertTrue(total, total.startsWith(String.format(new Locale("es"), "%.2f", debt)));
        home.findViewById(R.id.invoice_selected_fragment_next_step_button).performClick();
        TestApp.settle();
        assertTrue(shown(home) instanceof AssociatePaymentCardFragment);
    }
}
