/*
 * Runs the Invoice engine against a signed-in session: paging through the history, the unpaid
 * filter, the latest invoice's detail, and a contract with nothing to pay. Setup signs in and
 * loads contracts. Each test then picks a contract with getContract before any Invoice call, and
 * those calls act on that contract.
 */
package com.talvarel.tuoficinaonline.core.invoice;

import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.core.auth.Auth;
import com.talvarel.tuoficinaonline.core.contract.Contract;
import com.talvarel.tuoficinaonline.domain.model.ContractType;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.domain.model.InvoicesData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.talvarel.tuoficinaonline.instrument.InjectorKt.inject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The Invoice engine against the stand-in backend: pages, the unpaid filter, the detail and "no invoices". */
@RunWith(RobolectricTestRunner.class)
public class InvoiceEngineTest {

    private Invoice invoice;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        // The session and the contracts have to exist before Invoice is injected and used.
        inject(Auth.class).access("12345678Z", "Clave123", false);
        inject(Contract.class).getContracts();
        invoice = inject(Invoice.class);
    }

    @Test
    public void invoicesArePagedFilteredAndDetailed() throws Exception {
        // Selects contract 100001, and the invoice calls that follow read its invoices.
        inject(Contract.class).getContract("100001");
        InvoicesData first = invoice.getInvoices();
        // The first page holds 24 invoices and the next holds the remaining 6, so this contract
        // has 30 in all.
        assertEquals(24, first.listData.size());
        InvoicesData more = invoice.getMoreInvoices();
        assertEquals(6, more.listData.size());
        // The second page starts after the first, so no id repeats.
        assertFalse(first.listData.stream().anyMatch(i -> i.id.equals(more.listData.get(0).id)));
        // Asking for more once the history is exhausted returns an empty page, not an error.
        assertTrue(invoice.getMoreInvoices().listData.isEmpty());

        InvoicesData unpaid = invoice.getUnpaidInvoices();
        // Only two invoices are unpaid, and each one still owes its full total.
        assertEquals(2, unpaid.listData.size());
        for (InvoiceData i : unpaid.listData) {
            assertEquals(InvoiceData.PaymentStatus.UNPAID, i.paymentStatus);
            assertEquals(i.totalEur, i.debt, 0.001);
        }

        InvoiceData last = invoice.getLastInvoice();
        // The last invoice is the first entry of the first page.
        assertEquals(first.listData.get(0).id, last.id);
        assertEquals(first.listData.get(0).totalEur, last.totalEur, 0.001);
        assertEquals(ContractType.LIGHT, last.type);
        assertFalse(last.consumption.isEmpty());
        // The detail also carries the previous invoice's data, with a positive total.
        assertTrue(last.lastInvoiceData.totalEur > 0);
    }

    @Test
    public void contractWithoutUnpaidInvoicesSaysNoInvoices() throws Exception {
        // Contract 100004 has 5 invoices, which fit one page.
        inject(Contract.class).getContract("100004");
        assertEquals(5, invoice.getInvoices().listData.size());
        // Having no unpaid invoices is reported as an InvoiceException with this reason, not as an
        // empty list.
        InvoiceException e = assertThrows(InvoiceException.class, invoice::getUnpaidInvoices);
        assertEquals(InvoiceException.REASON_NOT_INVOICES_FOUND, e.reason);
    }
}
