/*
 * Checks TransactionEngine's charge call. It collects the ids and summed debt of the unpaid
 * invoices, then shows that a wrong total is refused, that a matching total returns three result
 * codes in order, and that the same charge is refused once the saved card is removed. assertReason
 * turns "the charge throws with this reason" into one assertion.
 */
package com.talvarel.tuoficinaonline.core.transaction;

import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.core.invoice.Invoice;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.domain.model.TransactionData;
import com.talvarel.tuoficinaonline.instrument.InjectorKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** TransactionEngine's charge: its result codes and the reasons of a refused charge. */
@RunWith(RobolectricTestRunner.class)
public class TransactionChargeTest {

    private Transaction transaction;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        TestApp.signIn("12345678Z", "Clave123");
        transaction = InjectorKt.inject(Transaction.class);
    }

    @Test
    public void chargeResultCodesAndRefusals() throws Exception {
        ArrayList<String> ids = new ArrayList<>();
        double debt = 0;
        // The amount charged must equal the sum of the debts of exactly these ids.
        for (InvoiceData invoice : InjectorKt.inject(Invoice.class).getUnpaidInvoices().listData) {
            ids.add(invoice.id);
            debt += invoice.debt;
        }
        // A total that is not the invoices' debt: bad request.
        assertReason(TransactionException.REASON_BAD_REQUEST, ids, "1.00");
        // "%.2f" formats in the default locale, so the decimal separator is the device's, and the
        // amount has two decimals.
        TransactionData paid = transaction.chargeInvoices(ids, String.format("%.2f", debt));
        // The codes arrive in this order: payment, e-mail, then marking the invoices paid.
        assertEquals(Arrays.asList("payment_ok", "email_sent", "invoice_set_paid"), Arrays.asList(paid.code));
        assertEquals("maria.garcia@example.com", paid.email);
        // The transaction reference starts with "T".
        assertTrue(paid.transaction.startsWith("T"));
        // Without a saved card the charge is refused as "card reference not found".
        transaction.removePaymentCard();
        assertReason(TransactionException.REASON_CARD_REFERENCE_NOT_FOUND, ids, String.format("%.2f", debt));
    }

    /**
     * Fails the test if the charge goes through, and otherwise compares the exception's reason
     * code.
     */
    private void assertReason(int reason, ArrayList<String> ids, String total) {
        try {
            transaction.chargeInvoices(ids, total);
            fail("the charge is refused");
        } catch (TransactionException expected) {
            assertEquals(reason, expected.reason);
        }
    }
}
