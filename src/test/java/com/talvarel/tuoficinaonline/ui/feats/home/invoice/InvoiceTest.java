/*
 * Robolectric tests for one invoice's detail screen: breakdown, comparison, daily chart, pay link,
 * the notification bell after going back, and the PDF download. openFirstInvoice signs in, opens
 * the invoices tab and taps the first card, so each test starts on the detail of FE1-01. The PDF
 * test follows the download end to end. It reads the request the app gave the shadow
 * DownloadManager and fetches that URL with the request's headers. It then reports the download
 * complete, so the app opens the file. click and find locate views by their exact visible text,
 * walking up to the nearest clickable ancestor.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.invoice;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.invoices.selected.InvoiceSelectedFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invoice detail and the invoice PDF. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {

    @Before
    public void setUp() {
        TestApp.start();
    }

    @Test
    public void detailShowsBreakdownComparisonDaysAndOtherInvoices() throws Exception {
        Activity home = openFirstInvoice();
        List<String> texts = TestApp.texts(home);
        // The title is checked only at both ends, so the date between them is not fixed by the
        // test.
        assertTrue(texts.get(0), texts.get(0).startsWith("Factura del ") && texts.get(0).endsWith("FE1-01"));
        assertTrue(texts.containsAll(Arrays.asList("Impagada", "Desglose del gasto", "Potencia", "Alquiler de equipos", "Periodo P1")));
        // The comparison with the previous invoice and the carousel of the others (not this one).
        assertTrue(home.findViewById(R.id.invoice_fragment_comparative_relativelayout).isShown());
        assertFalse(((TextView) home.findViewById(R.id.invoice_fragment_last_invoice_eur_textview)).getText().toString().isEmpty());
        RecyclerView others = home.findViewById(R.id.invoice_fragment_last_invoices_recyclerview);
        assertTrue(others.getAdapter().getItemCount() > 0);
        // A tap on the last day's bar opens that day with its hourly breakdown.
        View chart = home.findViewById(R.id.invoice_fragment_invoice_expense_barchart);
        // Two pixels in from the right edge lands on the last day's bar; the down and up events
        // are dispatched straight to the chart.
        tap(chart, chart.getWidth() - 2);
        TestApp.settle();
        assertTrue(home.findViewById(R.id.invoice_fragment_day_content_relativelayout).isShown());
        assertFalse(((TextView) home.findViewById(R.id.invoce_fragment_day_date_textview)).getText().toString().isEmpty());
        assertTrue(home.findViewById(R.id.invoce_fragment_day_hourly_line_chart).isShown());
        // Pay leads to the payment of this invoice.
        home.findViewById(R.id.invoice_fragment_status_pay_textview).performClick();
        TestApp.settle();
        assertTrue(shown(home) instanceof InvoiceSelectedFragment);
    }

    @Test
    public void backFromTheDetailShowsTheBellAndItsCountAgain() throws Exception {
        Activity home = openFirstInvoice();
        View bell = home.findViewById(R.id.home_activity_notification_icon_imagebutton);
        // While the invoice detail is shown the bell is hidden; going back must bring back both
        // the bell and its badge count of 2.
        assertFalse(bell.isShown());
        home.onBackPressed();
        TestApp.settle();
        assertTrue(bell.isShown());
        assertEquals("2", ((TextView) home.findViewById(R.id.home_activity_notification_badge_textview)).getText().toString());
        assertTrue(home.findViewById(R.id.home_activity_notification_badge_textview).isShown());
    }

    @Test
    public void pdfIsDownloadedAndOpened() throws Exception {
        Activity home = openFirstInvoice();
        // The storage grant is given before the PDF button is clicked, so the click reaches the
        // DownloadManager.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.invoice_fragment_pdf_button).performClick();
        TestApp.settle();
        // What the app hands to the system's DownloadManager.
        DownloadManager manager = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(0));
        // The download URL names contract 100001, invoice FE1-01 and contract_type=LUZ under
        // Backend.BASE_URL.
        assertEquals(Backend.BASE_URL + "/contract/100001/invoice/FE1-01/pdf?contract_type=LUZ", request.getUri().toString());
        assertEquals("application/pdf", request.getMimeType().toString());
        // The download as the system makes it, with the headers handed over: the stand-in's PDF of this invoice.
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
        // Copying every header the app set on the request lets the fetch reach the backend as the
        // system's download would; a 200 response shows those headers are enough.
        for (Pair<String, String> header : request.getRequestHeaders()) connection.setRequestProperty(header.first, header.second);
        assertEquals(200, connection.getResponseCode());
        byte[] pdf = readAll(connection.getInputStream());
        // ISO-8859-1 maps each byte to one char, so the binary PDF can be searched as text without
        // decoding errors.
        String text = new String(pdf, StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%PDF-"));
        assertTrue(text.contains("(Factura FT"));
        // The system reports it done: the app opens it in a PDF viewer.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        home.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.getId()));
        TestApp.settle();
        // The chooser is started from the application context, so it is read from the
        // application's shadow rather than the activity's.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The viewed uri ends in the download id, tying the opened file to this request.
        assertEquals(String.valueOf(request.getId()), view.getData().getLastPathSegment());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads 4096-byte chunks until read returns -1, then closes the stream; the whole body is
        // held in memory.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static Activity openFirstInvoice() throws Exception {
        Activity home = TestApp.signIn("12345678Z", "Clave123");
        click(home, "Facturas");
        TestApp.settle();
        RecyclerView list = home.findViewById(R.id.invoices_fragment_recyclerview);
        // findViewById returns the first card in view order, which is the first invoice in the
        // list.
        list.findViewById(R.id.item_invoices_list_container_cardview).performClick();
        TestApp.settle();
        return home;
    }

    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart and 10 px from the top, are read by the
        // chart as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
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
        // Matches only a shown TextView whose text equals the given string exactly; children are
        // searched depth-first in order, so the first match wins.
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
