/*
 * Drives a full payment with the saved card and checks the paid screen. The private pay helper
 * runs the shared path: the pending invoices, the next step and the card step, ending on
 * InvoicePaidFragment. The first test checks the backend afterwards. No unpaid invoices are left,
 * and the card is gone because its reference was not kept. The second test taps the receipt link
 * in the confirmation text. It reads the PDF written to Downloads, named after the transaction
 * number, and checks the chooser intent that opens it.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.invoices.paid;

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

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import com.talvarel.tuoficinaonline.core.invoice.Invoice;
import com.talvarel.tuoficinaonline.core.invoice.InvoiceException;
import com.talvarel.tuoficinaonline.core.transaction.Transaction;
import com.talvarel.tuoficinaonline.core.transaction.TransactionException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Charge the invoices and show the result; the receipt PDF. */
@RunWith(RobolectricTestRunner.class)
public class InvoicePaidTest {

    @Before
    public void setUp() {
        TestApp.start();
    }

    @Test
    public void chargePaysTheInvoicesAndDropsTheCardNotKept() throws Exception {
        Activity home = pay();
        String transaction = transaction(home);
        // The transaction number is a T followed by digits; the message shows the actual text if
        // the match fails.
        assertTrue(transaction, transaction.matches("T[0-9]+"));
        assertTrue(TestApp.texts(home).contains("Hemos enviado el justificante a tu correo maria.garcia@example.com. Descargar justificante"));
        // The backend has the invoices paid, and the card whose reference was not kept is gone.
        try {
            // With every invoice paid, getUnpaidInvoices throws rather than returning an empty
            // list. The test expects reason code 1 on that exception.
            InjectorKt.inject(Invoice.class).getUnpaidInvoices();
            fail("no unpaid invoices are left");
        } catch (InvoiceException expected) {
            assertEquals(1, expected.reason);
        }
        try {
            // The card was not kept, because the keep-reference checkbox was never ticked on the
            // card step. Looking it up must therefore fail with the card-reference-not-found
            // reason.
            InjectorKt.inject(Transaction.class).getInfoPaymentCard();
            fail("the card was removed");
        } catch (TransactionException expected) {
            assertEquals(TransactionException.REASON_CARD_REFERENCE_NOT_FOUND, expected.reason);
        }
    }

    @Test
    public void receiptIsDownloadedAndOpened() throws Exception {
        Activity home = pay();
        // The download writes to public external storage, so the permission is granted first;
        // otherwise the receipt file would not be written.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // One external storage root, as on a device (Robolectric keeps the public folders under another one).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        TextView confirm = home.findViewById(R.id.invoice_paid_fragment_confirm_payment_textview);
        // The confirmation text carries the download link as a span, not as a separate view. The
        // first ClickableSpan is that link, and calling onClick runs what tapping it would.
        ClickableSpan[] links = ((Spanned) confirm.getText()).getSpans(0, confirm.getText().length(), ClickableSpan.class);
        links[0].onClick(confirm);
        TestApp.settle();
        // The receipt is saved in Downloads as the transaction number plus .pdf, for example
        // T123.pdf.
        File receipt = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), transaction(home) + ".pdf");
        // ISO-8859-1 maps every byte to exactly one char, so the binary PDF decodes without loss
        // and its header and text literals can be searched as strings.
        String pdf = new String(Files.readAllBytes(receipt.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-"));
        // PDF text operators hold strings in parentheses, so the title appears literally as
        // (Justificante de pago T123).
        assertTrue(pdf.contains("(Justificante de pago " + transaction(home) + ")"));
        // Opening the receipt starts a chooser wrapping a view intent. The inner intent must carry
        // the PDF type and a content URI from the asserted provider authority.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
        assertEquals("com.talvarel.clientes.provider", view.getData().getAuthority());
    }

    /**
     * The path to the paid screen: the next step on the selected invoices, then the card step's
     * next step, which pays with the saved card. Each tap is followed by a settle.
     */
    private static Activity pay() throws Exception {
        Activity home = openPayment();
        home.findViewById(R.id.invoice_selected_fragment_next_step_button).performClick();
        TestApp.settle();
        home.findViewById(R.id.associate_card_information_fragment_next_step_text_view).performClick();
        TestApp.settle();
        assertTrue(shown(home) instanceof InvoicePaidFragment);
        return home;
    }

    private static String transaction(Activity home) {
        String text = ((TextView) home.findViewById(R.id.invoice_paid_fragment_transaction_number_textview)).getText().toString();
        // The number is the last space-separated word of the label, so "Nº de transacción T123"
        // gives T123. With no space, lastIndexOf returns -1 and the whole text is returned.
        return text.substring(text.lastIndexOf(' ') + 1);
    }
}
