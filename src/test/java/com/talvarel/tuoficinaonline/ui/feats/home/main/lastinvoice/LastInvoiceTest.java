/*
 * Robolectric test of the last-invoice home, which sign-in shows when the backend locks the
 * CONSUMPTIONS section. It checks the invoice header, the pending banner, the smart-meter and
 * interstitial dialogs, the invoice paging, the PDF download and the pay banner. It then reopens
 * home after extra accesses to check the poll and that the smart-meter advice does not repeat.
 * Finally it opens a custom smart-product contract and follows its plan button. The helpers mirror
 * those of the dashboard tests.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.main.lastinvoice;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.core.user.User;
import com.talvarel.tuoficinaonline.instrument.InjectorKt;
import com.talvarel.tuoficinaonline.ui.feats.home.HomeActivity;
import com.talvarel.tuoficinaonline.ui.feats.home.account.consumptionplanspcustom.ConsumptionPlanSpCustomFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.invoices.selected.InvoiceSelectedFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Last-invoice home. */
@RunWith(RobolectricTestRunner.class)
public class LastInvoiceTest {

    @Before
    public void setUp() {
        TestApp.start();
    }

    @Test
    public void lastInvoiceHomeShowsTheInvoiceHistoryPdfPollAndPlanCard() throws Exception {
        // Set before signing in, so the home built at sign-in already sees the section locked and
        // shows LastInvoiceFragment.
        Backend.setSectionLocked("CONSUMPTIONS", true);
        Activity home = TestApp.signIn("12345678Z", "Clave123");
        assertTrue(shown(home) instanceof LastInvoiceFragment);
        // The header text must start with "Factura del " and end with the invoice number; the date
        // in between is not checked.
        assertTrue(TestApp.texts(home).stream().anyMatch(t -> t.startsWith("Factura del ") && t.endsWith("nº FE1-01")));
        assertTrue(TestApp.texts(home).contains("Tienes dos facturas pendientes por 155,00 €"));
        // The smart-meter advice and the interstitial pop up.
        assertTrue(dialogShowing(home.getString(R.string.lbl_smartmeter_title)));
        assertTrue(dialogShowing("No volver a mostrar"));

        RecyclerView invoices = home.findViewById(R.id.last_invoice_fragment_last_invoices_recyclerview);
        assertEquals(24, invoices.getAdapter().getItemCount());
        invoices.scrollToPosition(23);
        assertTrue(TestApp.waitFor(() -> invoices.getAdapter().getItemCount() == 30));

        // The storage permission is granted before the PDF tap. The test then waits until the
        // DownloadManager shadow records exactly one request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.last_invoice_fragment_pdf_button).performClick();
        DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        assertTrue(TestApp.waitFor(() -> shadowOf(downloads).getRequestCount() == 1));
        // Takes request 0, or request 1 when slot 0 is null. Its path must end with the invoice's
        // PDF endpoint.
        DownloadManager.Request pdf = shadowOf(downloads).getRequest(0) != null ? shadowOf(downloads).getRequest(0) : shadowOf(downloads).getRequest(1);
        assertTrue(shadowOf(pdf).getUri().getPath().endsWith("/invoice/FE1-01/pdf"));

        home.findViewById(R.id.view_pending_payment_banner_action).performClick();
        assertTrue(TestApp.waitFor(() -> shown(home) instanceof InvoiceSelectedFragment));

        // Back after more than three accesses: the poll is shown and its answer saved; the advice is not shown twice.
        User user = InjectorKt.inject(User.class);
        // Four more accesses put the user past three. The dialog log is cleared so only the
        // reopened home's dialogs are searched.
        for (int i = 0; i < 4; i++) user.saveAccessNumber();
        ShadowDialog.reset();
        Activity again = open(home, "100001");
        assertFalse(dialogShowing(home.getString(R.string.lbl_smartmeter_title)));
        WebView page = null;
        // The poll dialog is found by its web view; the last match wins. Calling onPageFinished
        // with the last loaded URL marks the poll answered.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.view_poll_webview) != null) page = d.findViewById(R.id.view_poll_webview);
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        TestApp.settle();
        assertFalse(user.shouldShowPoll());

        // A custom smart-product contract offers its plan.
        Activity beach = open(again, "100003");
        assertTrue(TestApp.texts(beach).contains(beach.getString(R.string.sp_custom_discount_hours_name)));
        beach.findViewById(R.id.last_invoice_fragment_sp_hours_button_hours).performClick();
        assertTrue(TestApp.waitFor(() -> shown(beach) instanceof ConsumptionPlanSpCustomFragment));
    }

    /**
     * Only dialogs still showing count, and their text must match exactly.
     */
    private static boolean dialogShowing(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) return true;
        }
        return false;
    }

    static Activity open(Activity from, String contractId) {
        Intent intent = new Intent(from, HomeActivity.class).putExtras(HomeActivity.getBundleExtra(contractId));
        return TestApp.follow(Robolectric.buildActivity(HomeActivity.class, intent).setup().get());
    }

    static Fragment shown(Activity home) {
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.home_activity_frame_layout);
    }

    private static List<String> texts(View view) {
        List<String> texts = new java.util.ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Unlike DashboardPopupsTest.collect, empty TextView texts are kept; hidden views and
        // their children are still skipped.
        if (view instanceof android.widget.TextView) texts.add(((android.widget.TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), texts);
        }
    }
}
