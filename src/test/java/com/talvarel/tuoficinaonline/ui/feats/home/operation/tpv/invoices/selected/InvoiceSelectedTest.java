package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.invoices.selected;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.instrument.InjectorKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talvarel.tuoficinaonline.core.invoice.Invoice;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.paymentcard.associate.AssociatePaymentCardFragment;

import java.util.Locale;

/** T1 choose the invoices to pay and go on to the card step. */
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
        for (InvoiceData invoice : InjectorKt.inject(Invoice.class).getUnpaidInvoices().listData) {
            assertTrue(TestApp.texts(home).contains("Factura " + invoice.id));
            debt += invoice.debt;
        }
        String total = ((TextView) home.findViewById(R.id.invoice_selected_fragment_total_payment_item_amount_text_view)).getText().toString();
        assertTrue(total, total.startsWith(String.format(new Locale("es"), "%.2f", debt)));
        home.findViewById(R.id.invoice_selected_fragment_next_step_button).performClick();
        TestApp.settle();
        assertTrue(shown(home) instanceof AssociatePaymentCardFragment);
    }

    private static Activity openPayment() throws Exception {
        Activity home = TestApp.signIn("12345678Z", "Clave123");
        click(home, "Facturas");
        TestApp.settle();
        click(home, "Pagar ahora");
        TestApp.settle();
        return home;
    }

    private static Fragment shown(Activity home) {
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.home_activity_frame_layout);
    }

    private static void click(Activity activity, String text) {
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
