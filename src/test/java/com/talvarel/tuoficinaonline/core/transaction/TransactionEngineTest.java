/*
 * Runs Transaction against a signed-in session with contract 100001 selected. It covers renaming
 * and removing the saved card, paying every unpaid invoice, and downloading the receipt PDF. After
 * payment, the invoice engine reports no unpaid invoices, which shows the charge updated the
 * backend state that Invoice reads.
 */
package com.talvarel.tuoficinaonline.core.transaction;

import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.core.auth.Auth;
import com.talvarel.tuoficinaonline.core.contract.Contract;
import com.talvarel.tuoficinaonline.core.invoice.Invoice;
import com.talvarel.tuoficinaonline.core.invoice.InvoiceException;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.domain.model.TransactionData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.talvarel.tuoficinaonline.instrument.InjectorKt.inject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The Transaction engine against the stand-in backend: the saved card, paying unpaid invoices and the receipt. */
@RunWith(RobolectricTestRunner.class)
public class TransactionEngineTest {

    private Transaction transaction;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        inject(Auth.class).access("12345678Z", "Clave123", false);
        inject(Contract.class).getContracts();
        // Selects contract 100001 before Transaction is injected, so the card and the charges
        // belong to that contract.
        inject(Contract.class).getContract("100001");
        transaction = inject(Transaction.class);
    }

    @Test
    public void unpaidInvoicesArePaidWithTheSavedCard() throws Exception {
        transaction.changeAliasPaymentCard("Visa");
        // The alias change is visible on the next read of the card.
        assertEquals("Visa", transaction.getInfoPaymentCard().alias);

        List<InvoiceData> unpaid = inject(Invoice.class).getUnpaidInvoices().listData;
        ArrayList<String> ids = new ArrayList<>();
        double debt = 0;
        for (InvoiceData i : unpaid) {
            ids.add(i.id);
            debt += i.debt;
        }
        // The payment screen sends the amount formatted in the device's (Spanish) locale.
        TransactionData paid = transaction.chargeInvoices(ids, String.format("%.2f", debt));
        // The confirmation e-mail address comes back with the transaction.
        assertEquals("maria.garcia@example.com", paid.email);

        // The receipt goes to the app's cache directory, named after the transaction reference.
        File receipt = new File(RuntimeEnvironment.getApplication().getCacheDir(), paid.transaction + ".pdf");
        // The download needs the paid invoices and the transaction reference from the charge.
        transaction.downloadPaymentReceiptPdf(unpaid, paid.transaction, receipt);
        // ISO-8859-1 maps each byte to one char, so this compares the file's first bytes with the
        // PDF header "%PDF".
        assertTrue(new String(Files.readAllBytes(receipt.toPath()), "ISO-8859-1").startsWith("%PDF"));

        // Every unpaid invoice is now paid, so the unpaid list fails with the "no invoices"
        // reason.
        InvoiceException none = assertThrows(InvoiceException.class, () -> inject(Invoice.class).getUnpaidInvoices());
        assertEquals(InvoiceException.REASON_NOT_INVOICES_FOUND, none.reason);
    }

    @Test
    public void removedCardIsNotFound() throws Exception {
        transaction.removePaymentCard();
        // Without a saved card, reading it fails, not returning an empty card.
        TransactionException e = assertThrows(TransactionException.class, transaction::getInfoPaymentCard);
        assertEquals(TransactionException.REASON_CARD_REFERENCE_NOT_FOUND, e.reason);
    }
}
