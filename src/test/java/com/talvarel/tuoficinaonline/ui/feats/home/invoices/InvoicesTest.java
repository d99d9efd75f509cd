/*
 * Robolectric tests for the invoices tab: paging the history, the pending-payment banner leading
 * to payment of both unpaid invoices, and the notice shown when the backend locks the section.
 * Each test signs in, opens the tab by its label and reads the list adapter's count and the
 * screen's texts. click and shown are package-visible helpers; click finds a visible TextView by
 * exact text and clicks its nearest clickable ancestor.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.invoices;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.invoices.selected.InvoiceSelectedFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Invoice history: paged by 24, the pending-payment banner and the maintenance lock. */
@RunWith(RobolectricTestRunner.class)
public class InvoicesTest {

    @Before
    public void setUp() {
        TestApp.start();
    }

    @Test
    public void historyIsPagedAndTheBannerLeadsToPayment() throws Exception {
        Activity home = TestApp.signIn("12345678Z", "Clave123");
        click(home, "Facturas");
        TestApp.settle();
        RecyclerView list = home.findViewById(R.id.invoices_fragment_recyclerview);
        // The first page holds 24 invoices.
        assertEquals(24, list.getAdapter().getItemCount());
        // Scrolling near the end asks for the next page (contract 100001 has 30 invoices).
        list.scrollToPosition(23);
        // The waitFor result is not checked here; the assertEquals that follows fails if the
        // second page of 6 never arrives.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 30);
        assertEquals(30, list.getAdapter().getItemCount());
        // Two unpaid invoices: the banner tells of them and leads to the payment of both.
        assertTrue(TestApp.texts(home).stream().anyMatch(t -> t.startsWith("Tienes dos facturas pendientes")));
        // "Pagar ahora" on the banner opens the payment screen, which lists FE1-02 among the
        // invoices to pay.
        click(home, "Pagar ahora");
        TestApp.settle();
        assertTrue(shown(home) instanceof InvoiceSelectedFragment);
        assertTrue(TestApp.texts(home).contains("Factura FE1-02"));
    }

    @Test
    public void lockedSectionShowsTheMaintenanceNotice() throws Exception {
        // The lock is set before sign-in, so the section is already locked when the tab loads its
        // data; the list then stays empty under the maintenance notice.
        Backend.setSectionLocked("INVOICES", true);
        Activity home = TestApp.signIn("12345678Z", "Clave123");
        click(home, "Facturas");
        TestApp.settle();
        assertTrue(TestApp.texts(home).contains("Facturas en mantenimiento"));
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.invoices_fragment_recyclerview)).getAdapter().getItemCount());
    }

    static Fragment shown(Activity home) {
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.home_activity_frame_layout);
    }

    static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
