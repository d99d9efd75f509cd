/*
 * Checks how invoices are mapped into InvoiceData, both in the list and in the detail, and how the
 * history's paging cursor moves. Setup signs in through TestApp, and the invoice calls then read
 * the contract that sign-in leaves selected. The second test mixes unpaid and detail requests
 * between pages to show the cursor follows only the history.
 */
package com.talvarel.tuoficinaonline.core.invoice;

import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.domain.model.ContractType;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.domain.model.InvoiceTemplateType;
import com.talvarel.tuoficinaonline.domain.model.InvoicesData;
import com.talvarel.tuoficinaonline.instrument.InjectorKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** InvoiceProcessor's mapping of the list and the detail, and the paging cursor of the invoice history. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceRulesTest {

    private Invoice invoice;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        TestApp.signIn("12345678Z", "Clave123");
        invoice = InjectorKt.inject(Invoice.class);
    }

    @Test
    public void listAndDetailAreMapped() throws Exception {
        InvoicesData page = invoice.getInvoices();
        // maxTotalEur is derived from the page and comes out positive here.
        assertTrue(page.maxTotalEur > 0);
        // Entries 0, 2 and 3 sit in the backend's order and cover the three payment statuses.
        // Entry 1 is used further down as the previous invoice.
        InvoiceData unpaid = page.listData.get(0), pending = page.listData.get(2), paid = page.listData.get(3);
        assertEquals("FE1-01", unpaid.id);
        assertTrue(unpaid.invoiceNumber.startsWith("FT"));
        assertEquals(InvoiceData.PaymentStatus.UNPAID, unpaid.paymentStatus);
        // An unpaid invoice owes its whole total, while a paid one owes 0.
        assertEquals(unpaid.totalEur, unpaid.debt, 0.001);
        assertEquals(InvoiceData.PaymentStatus.PENDING, pending.paymentStatus);
        assertEquals(InvoiceData.PaymentStatus.PAID, paid.paymentStatus);
        assertEquals(0, paid.debt, 0.001);
        // Print date is the day after the period ends (dd/MM/yyyy parsed).
        assertEquals(86_400_000L, unpaid.printDate.getTime() - unpaid.endDate.getTime());

        // The detail is fetched by the id taken from the list.
        InvoiceData detail = invoice.getInvoice("FE1-01");
        assertEquals(ContractType.LIGHT, detail.type);
        assertEquals(InvoiceTemplateType.DEFAULT, detail.template);
        assertEquals(unpaid.totalEur, detail.totalEur, 0.001);
        assertEquals(unpaid.debt, detail.debt, 0.001);
        // The detail's lastInvoiceData matches list entry 1, the invoice just before this one.
        assertEquals(page.listData.get(1).totalEur, detail.lastInvoiceData.totalEur, 0.001);
        // There is at least one consumption entry for each of the countDays days.
        assertTrue(detail.consumption.size() >= detail.countDays);
        // The detail mapping leaves printDate null, even though the list entry has one.
        assertNull(detail.printDate);
    }

    @Test
    public void historyPagesFromItsLastInvoiceWhateverTheUnpaidListDid() throws Exception {
        List<InvoiceData> first = invoice.getInvoices().listData;
        // The first page is full at 24, so more invoices may follow.
        assertEquals(24, first.size());
        // The unpaid request in between must not move the history cursor.
        assertEquals(2, invoice.getUnpaidInvoices().listData.size());
        List<InvoiceData> second = invoice.getMoreInvoices().listData;
        assertEquals(6, second.size());
        // The second page starts at FE1-25, right after the 24 ids of the first page.
        assertEquals("FE1-25", second.get(0).id);
        // A short page ends the history without another request, and the last invoice's own
        // request doesn't move the cursor back to the first page.
        invoice.getLastInvoice();
        assertTrue(invoice.getMoreInvoices().listData.isEmpty());
    }
}
