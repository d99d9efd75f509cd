/*
 * Registers a card through the gateway page with the test acting as the browser. The WebView
 * shadow records the form the app posts. returnFromGateway sends that form to the gateway over
 * HTTP and reads the order number from the reply. It submits card details to the page's form
 * action and hands the 302 redirect target to the app's WebViewClient, as a browser would. A
 * refused card leads to the validation screen. Its retry reopens registration, and an accepted
 * card is saved with the entered expiry, returning to the card step.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.paymentcard.register;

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

import android.webkit.WebView;

import com.talvarel.tuoficinaonline.core.transaction.Transaction;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.paymentcard.associate.AssociatePaymentCardFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.paymentcard.register.validate.ValidatePaymentCardFragment;

import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/** Register a card on the gateway page: a refusal leads to the validation screen, whose retry registers it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RegisterPaymentCardTest.PostingWebView.class)
public class RegisterPaymentCardTest {

    /** Robolectric's WebView keeps no posted form: this one keeps the last, for the test to act as the browser. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Static so the test, which has no shadow instance, can read the last post; each post
         * overwrites them.
         */
        static String url;
        static byte[] form;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            PostingWebView.url = url;
            PostingWebView.form = postData;
        }
    }

    @Before
    public void setUp() {
        TestApp.start();
    }

    @Test
    public void refusedCardLeadsToValidationWhoseRetryRegistersTheCard() throws Exception {
        Activity home = openPayment();
        InjectorKt.inject(Transaction.class).removePaymentCard();
        home.findViewById(R.id.invoice_selected_fragment_next_step_button).performClick();
        TestApp.settle();
        home.findViewById(R.id.payment_card_fragment_button_next_step_text_view).performClick();
        TestApp.settle();
        assertTrue(shown(home) instanceof RegisterPaymentCardFragment);
        // The app must post to the registration address from its resources.
        assertEquals(home.getString(R.string.tpv_register_payment_card_url), PostingWebView.url);
        // The gateway refuses this card: back to the KO address, the validation screen offers a retry.
        returnFromGateway(home, "4000000000000002");
        assertTrue(shown(home) instanceof ValidatePaymentCardFragment);
        assertTrue(TestApp.texts(home).contains("No hemos podido validar la tarjeta."));
        home.findViewById(R.id.validate_payment_card_fragment_retry_button).performClick();
        TestApp.settle();
        assertTrue(shown(home) instanceof RegisterPaymentCardFragment);
        // Accepted: the card is registered and the payment goes on with it.
        returnFromGateway(home, "4548812049400004");
        assertTrue(shown(home) instanceof AssociatePaymentCardFragment);
        assertEquals("12/30", InjectorKt.inject(Transaction.class).getInfoPaymentCard().expiryDate);
    }

    /** Posts the app's form to the gateway, fills in its card form and hands the redirect back to the app's WebView. */
    private static void returnFromGateway(Activity home, String card) throws Exception {
        String page = post(PostingWebView.url, PostingWebView.form, 200);
        // The gateway page carries the order number in a hidden field; without it the card submit
        // cannot refer to this registration.
        Matcher order = Pattern.compile("name=\"order\" value=\"([0-9]+)\"").matcher(page);
        assertTrue(page, order.find());
        // The card fields are URL-encoded where needed: the slash in the expiry becomes %2F.
        String fields = "order=" + order.group(1) + "&card=" + card + "&expiry=" + URLEncoder.encode("12/30", "UTF-8") + "&cvv=123&action=pay";
        // (?s) lets .* span lines, so the whole page is replaced by the form's action address.
        // Because the leading .* is greedy, the last action attribute on the page wins.
        HttpURLConnection pay = connection(page.replaceAll("(?s).*action=\"([^\"]+)\".*", "$1"), fields.getBytes(StandardCharsets.UTF_8));
        // Redirects are not followed, so the gateway's answer arrives as a 302 whose Location is
        // the app's OK or KO address.
        assertEquals(302, pay.getResponseCode());
        WebView webView = home.findViewById(R.id.register_payment_card_fragment_webview);
        // The client must claim the redirect by returning true. This is how the app learns the
        // result and changes screen.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, pay.getHeaderField("Location")));
        TestApp.settle();
    }

    /**
     * Posts a form, requires the given status and returns the body decoded as UTF-8.
     */
    private static String post(String url, byte[] form, int status) throws Exception {
        HttpURLConnection connection = connection(url, form);
        assertEquals(status, connection.getResponseCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * setDoOutput makes this a POST, and writing the body sends the request. The caller reads the
     * status and headers afterwards.
     */
    private static HttpURLConnection connection(String url, byte[] form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Off here so callers see the gateway's 302 and its Location themselves.
        connection.setInstanceFollowRedirects(false);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form);
        }
        return connection;
    }
}
