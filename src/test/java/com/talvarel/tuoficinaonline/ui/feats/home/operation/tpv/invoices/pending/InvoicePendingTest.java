/*
 * Covers changing which invoices are paid and the list model behind it. The UI test removes the
 * newest invoice from the selected list, which brings up the add-invoices bar. On the pending
 * screen it checks the removed invoice back in and returns, and the list shows newest first again.
 * The model test shows that ModifyInvoiceToPay holds the caller's list itself: sorting and
 * clearing act on that list. InvoiceToPayComparator orders by end date, latest first.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.invoices.pending;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.TestApp;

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

import androidx.recyclerview.widget.RecyclerView;

import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.ModifyInvoiceToPay;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.ModifyInvoiceToPayManager;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.invoices.selected.InvoiceSelectedFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** Add other pending invoices to the payment; the to-pay list and its order. */
@RunWith(RobolectricTestRunner.class)
public class InvoicePendingTest {

    @Before
    public void setUp() {
        TestApp.start();
    }

    @Test
    public void removedInvoiceIsAddedBackNewestFirst() throws Exception {
        Activity home = openPayment();
        RecyclerView selected = home.findViewById(R.id.invoice_selected_fragment_last_invoices_recycler_view);
        // Drop the newest invoice (FE1-01): the bar to add pending invoices appears.
        selected.getChildAt(0).findViewById(R.id.invoice_selected_trash).performClick();
        TestApp.settle();
        // Only FE1-02 remains among the rows that carry an invoice id.
        assertEquals(Collections.singletonList("Factura FE1-02"), rows(selected));
        home.findViewById(R.id.invoice_selected_fragment_add_invoices_item).performClick();
        TestApp.settle();
        assertTrue(shown(home) instanceof InvoicePendingFragment);
        // Both unpaid invoices are offered; FE1-02 is already checked. Check FE1-01 too and add.
        RecyclerView pending = home.findViewById(R.id.invoice_pending_fragment_recycler_view);
        // The pending screen lists every unpaid invoice, including ones already chosen, so the
        // count stays 2 after the removal.
        assertEquals(2, pending.getAdapter().getItemCount());
        android.widget.CheckBox first = pending.getChildAt(0).findViewById(R.id.invoice_added_checkbox);
        // FE1-01 is first and unchecked because it was removed; one click checks it before adding.
        assertFalse(first.isChecked());
        first.performClick();
        home.findViewById(R.id.invoice_pending_fragment_add_invoices_payment_text_view).performClick();
        TestApp.settle();
        assertTrue(shown(home) instanceof InvoiceSelectedFragment);
        // The add step merges the checked invoices back in newest first, not in the order they
        // were checked.
        assertEquals(Arrays.asList("Factura FE1-01", "Factura FE1-02"), rows(home.findViewById(R.id.invoice_selected_fragment_last_invoices_recycler_view)));
    }

    @Test
    public void toPayListIsKeptAsGivenAndSortedNewestFirst() {
        ModifyInvoiceToPayManager manager = new ModifyInvoiceToPay();
        // End days 10, 30 and 20 give B, C, A once sorted latest first.
        List<InvoiceData> invoices = new ArrayList<>(Arrays.asList(invoice("A", 10), invoice("B", 30), invoice("C", 20)));
        manager.updateInvoicesToPay(invoices);
        // The manager keeps the very list passed in, not a copy, which is why sorting through
        // obtainInvoicesToPay reorders the test's own list.
        assertTrue(manager.obtainInvoicesToPay() == invoices);
        Collections.sort(manager.obtainInvoicesToPay(), new InvoiceToPayComparator());
        assertEquals(Arrays.asList("B", "C", "A"), ids(invoices));
        // removeInvoicesToPay empties that shared list, so the caller's reference sees the clear
        // too.
        manager.removeInvoicesToPay();
        assertTrue(manager.obtainInvoicesToPay().isEmpty());
        assertTrue(invoices.isEmpty());
    }

    private static InvoiceData invoice(String id, long endDay) {
        // endDay counts days since the epoch: day 10 is 864,000,000 ms, and all three dates of the
        // invoice use it.
        Date end = new Date(endDay * 86_400_000L);
        return InvoiceData.newInstanceList(id, id, end, end, end, 1, 1, InvoiceData.PaymentStatus.UNPAID, null);
    }

    /**
     * Reads the invoice id text of each laid-out row. Rows without that view, such as a total or
     * bar, are skipped, so only invoice rows are compared.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView id = list.getChildAt(i).findViewById(R.id.invoice_selected_item_id_text_view);
            if (id != null) rows.add(id.getText().toString());
        }
        return rows;
    }

    private static List<String> ids(List<InvoiceData> invoices) {
        List<String> ids = new ArrayList<>();
        for (InvoiceData invoice : invoices) ids.add(invoice.id);
        return ids;
    }
}
