/*
 * Owns the invoice screen's widgets: a full-screen loading overlay, an info-message area for empty
 * and error states, a maintenance message, a pending-payment banner and the list handed to
 * InvoicesRenderer. The fragment calls its show and paint methods. User actions flow back through
 * InvoicesListener, which the banner and the renderer share.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.invoices;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils;
import com.talvarel.tuoficinaonline.support.ui.PendingPaymentBanner;
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView;
import com.talvarel.tuoficinaonline.ui.feats.FeedbackDelegate;
import com.talvarel.tuoficinaonline.ui.feats.home.common.InfoMessageDelegate;

import java.util.List;

class InvoicesView extends BaseFragmentView {

    private InvoicesRenderer renderer;
    private FrameLayout flLoading;
    private FeedbackDelegate feedbackDelegate;
    private InfoMessageDelegate infoMessageDelegate;
    private InvoicesListener listener;
    private PendingPaymentBanner pendingPaymentBanner;


    InvoicesView(InvoicesListener listener) {
        super(R.layout.invoices_fragment);
        this.listener = listener;
    }

    @Override
    protected void setUpView(View v) {
        feedbackDelegate = new FeedbackDelegate(v);
        flLoading = v.findViewById(R.id.view_full_loading_container);
        infoMessageDelegate = new InfoMessageDelegate(v);
        pendingPaymentBanner = v.findViewById(R.id.pending_payment);
        // The banner's action only forwards to the fragment, which decides whether there is
        // anything to open.
        pendingPaymentBanner.setAction(() -> {
            listener.onPendingPayment();
            return null;
        });
        RecyclerView recyclerView = v.findViewById(R.id.invoices_fragment_recyclerview);
        // The renderer is built here in setUpView, so paint must not be called before the view has
        // been set up.
        renderer = new InvoicesRenderer(recyclerView, listener);
    }

    void showLoading() {
        AnimationUtils.fadeIn(flLoading);
    }

    void hideLoading() {
        AnimationUtils.fadeOut(flLoading);
    }

    void showEmpty() {
        infoMessageDelegate.showInfo(R.string.empty_invoices);
    }

    void showError(int textId, int imageId) {
        infoMessageDelegate.showError(textId, imageId);
    }

    public void paint(List<InvoiceData> listData) {
        paint(listData, null);
    }

    public void paint(List<InvoiceData> listData, Double maxTotalEur) {
        renderer.paintInvoices(listData, maxTotalEur);
        // Hides any empty or error message once rows are drawn.
        infoMessageDelegate.hide();
    }

    void showPendingPayment(List<InvoiceData> listData) {
        double totalAmount = 0;
        // The banner total is the sum of each invoice's debt. Debts of 30.5 and 20 render as 2
        // invoices totalling 50.5.
        for (InvoiceData each : listData) {
            totalAmount += each.debt;
        }
        pendingPaymentBanner.render(listData.size(), totalAmount);
    }

    void hidePendingPayment() {
        pendingPaymentBanner.hide();
    }

    void showSectionLocked(String title, String message) {
        // Hides the loading overlay first so that it does not cover the maintenance message.
        hideLoading();
        feedbackDelegate.showSectionLocked(title, message);
    }


    /**
     * Callbacks from the screen back to its fragment for a row tap, a scroll-triggered next page
     * and the pending-payment banner action.
     */
    interface InvoicesListener {
        void onInvoiceSelected(InvoiceData invoice);

        void onLoadMore();

        void onPendingPayment();
    }
}
