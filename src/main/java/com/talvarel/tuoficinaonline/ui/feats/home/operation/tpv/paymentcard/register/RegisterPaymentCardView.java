/*
 * Hosts the gateway's card page in a WebView: loadGateway posts the signed form fields, and the
 * WebViewClient watches every address the page moves to. handleReturnUrl matches an address by
 * prefix against urlOk and urlKo and reports through the listener once per load. resultHandled
 * carries that state between the two hooks, and each new loadGateway clears it. setUpView must run
 * first, since it assigns the WebView, overlay and error delegate that every other method uses.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.paymentcard.register;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.RegisterCardData;
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils;
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView;
import com.talvarel.tuoficinaonline.ui.feats.CriticalErrorDelegate;

import java.nio.charset.StandardCharsets;

/**
 * Shows the gateway's card page in a WebView and reports the page's return: the gateway sends the
 * browser to urlOk or urlKo, and those addresses are never loaded.
 */
class RegisterPaymentCardView extends BaseFragmentView {

    /**
     * Form field names posted to the gateway; the merchant one is also read back from the OK
     * return address.
     */
    private static final String PARAM_SIGNATURE_VERSION = "Ds_SignatureVersion";
    private static final String PARAM_MERCHANT_PARAMETERS = "Ds_MerchantParameters";
    private static final String PARAM_SIGNATURE = "Ds_Signature";

    private final String urlOk;
    private final String urlKo;
    private final RegisterPaymentCardListener listener;

    private WebView webView;
    private RelativeLayout rlLoading;
    private CriticalErrorDelegate criticalErrorDelegate;

    /**
     * A return address can be seen twice (override and page start); only the first one counts.
     */
    private boolean resultHandled;

    RegisterPaymentCardView(String urlOk, String urlKo, RegisterPaymentCardListener listener) {
        super(R.layout.register_payment_card_fragment);
        this.urlOk = urlOk;
        this.urlKo = urlKo;
        this.listener = listener;
    }

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);

        webView = view.findViewById(R.id.register_payment_card_fragment_webview);
        rlLoading = view.findViewById(R.id.register_payment_card_fragment_loading_container_relative_layout);
        criticalErrorDelegate = new CriticalErrorDelegate(view, false, this::onRetry);

        // The gateway page runs scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels the WebView's own load of a return address; any other
                // address gets false and loads normally.
                return handleReturnUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Covers a return address whose load starts without passing the override hook;
                // stopping it keeps the return page from loading.
                if (handleReturnUrl(url)) {
                    view.stopLoading();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every page, gateway pages included, so the overlay fades out each
                // time one finishes.
                hideLoading();
            }
        });
    }

    /**
     * Posts the signed form to the gateway page, as its own form fields.
     */
    void loadGateway(String gatewayUrl, RegisterCardData data) {
        // Cleared so a reload after a retry can report its result again.
        resultHandled = false;
        criticalErrorDelegate.hide();
        // Uri.encode percent-encodes the base64 values, e.g. "a+b/c=" becomes "a%2Bb%2Fc%3D", so
        // '+', '/' and '=' survive as form data.
        String form = PARAM_SIGNATURE_VERSION + "=" + Uri.encode(data.verificationKey)
                + "&" + PARAM_MERCHANT_PARAMETERS + "=" + Uri.encode(data.merchantData)
                + "&" + PARAM_SIGNATURE + "=" + Uri.encode(data.signature);
        webView.postUrl(gatewayUrl, form.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * True when url is one of the return addresses. The OK return carries the result in
     * Ds_MerchantParameters; without it the registration cannot go on, so it counts as KO.
     */
    private boolean handleReturnUrl(String url) {
        if (url == null) {
            return false;
        }
        // Prefix match, so a return address followed by a query (urlOk +
        // "?Ds_MerchantParameters=...") still counts.
        boolean isOk = url.startsWith(urlOk);
        if (!isOk && !url.startsWith(urlKo)) {
            return false;
        }
        if (!resultHandled) {
            resultHandled = true;
            // getQueryParameter decodes the value, so escaped characters arrive plain; a KO return
            // never reads it.
            String merchantParameters = isOk ? Uri.parse(url).getQueryParameter(PARAM_MERCHANT_PARAMETERS) : null;
            if (merchantParameters != null && !merchantParameters.isEmpty()) {
                listener.onGatewayOk(merchantParameters);
            } else {
                listener.onGatewayKo();
            }
        }
        // True even for a repeated return, so the WebView keeps being stopped after the result is
        // reported.
        return true;
    }

    /**
     * Steps back inside the gateway pages; false when there is no page to go back to.
     */
    boolean goBackInGateway() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    void showLoading() {
        AnimationUtils.fadeIn(rlLoading);
    }

    void hideLoading() {
        AnimationUtils.fadeOut(rlLoading);
    }

    void showCriticalError(@StringRes int title, @StringRes int description, @DrawableRes int image) {
        hideLoading();
        criticalErrorDelegate.show(title, description, image);
    }

    private void onRetry() {
        criticalErrorDelegate.hide();
        listener.onRetry();
    }

    interface RegisterPaymentCardListener {
        void onGatewayOk(String merchantParameters);

        void onGatewayKo();

        void onRetry();
    }
}
