/*
 * Renders the paid-invoices screen from the invoice_paid_fragment layout and reports user actions
 * to the fragment through InvoicePaidListener. The fragment drives the states. showLoading hides
 * the content and fades in the loader. paintInvoicesPaid and paintTransactionData fill in the
 * content, and hideLoading or showCriticalError end the loading state. The transaction text is
 * shown either as an email confirmation with part of its text restyled, or as a download prompt.
 * In both cases a keyword becomes a link that starts the receipt download. Retrying from the
 * critical error screen shows the loader again and asks the fragment to charge again.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.invoices.paid;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.domain.model.TransactionData;
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils;
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView;
import com.talvarel.tuoficinaonline.ui.feats.CriticalErrorDelegate;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.InvoiceSelectRenderer;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.TpvViewSupport;

import java.util.List;

class InvoicePaidView extends BaseFragmentView {

    private RelativeLayout rlGeneralData;
    private RelativeLayout rlLoading;
    private Button btReturnInvoices;
    private RecyclerView recyclerView;
    private InvoiceSelectRenderer invoiceSelectRenderer;
    private TextView tvAddressContract;
    private TextView tvTitleInvoicePaid;
    private TextView tvSubtitleInvoicePaid;
    private TextView tvTransactionId;
    private TextView tvConfirmTransaction;
    private TextView tvDownloadPayment;
    private TextView tvFailedInvoicePaid;

    private Button btAddBankAccount;
    private ConstraintLayout bankAccountAdviceContent;

    private CriticalErrorDelegate criticalErrorDelegate;
    private InvoicePaidListener listener;

    private boolean lacksBankAccount;

    /**
     * lacksBankAccount is read only in setUpView, so it must be known when the view is
     * constructed.
     */
    InvoicePaidView(boolean lacksBankAccount, InvoicePaidListener listener) {
        super(R.layout.invoice_paid_fragment);
        this.listener = listener;
        this.lacksBankAccount = lacksBankAccount;
    }

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
        rlGeneralData = view.findViewById(R.id.invoice_paid_fragment_general_container);
        rlLoading = view.findViewById(R.id.invoice_paid_fragment_container_relative_layout);
        btReturnInvoices = view.findViewById(R.id.invoice_paid_fragment_return_invoices_button);
        recyclerView = view.findViewById(R.id.invoice_paid_fragment_last_invoices_recycler_view);
        tvAddressContract = view.findViewById(R.id.invoice_paid_fragment_contract_item_title_text_view);
        tvTitleInvoicePaid = view.findViewById(R.id.invoice_paid_fragment_ok_title_textview);
        tvSubtitleInvoicePaid = view.findViewById(R.id.invoice_paid_fragment_invoice_selected);
        tvTransactionId = view.findViewById(R.id.invoice_paid_fragment_transaction_number_textview);
        tvConfirmTransaction = view.findViewById(R.id.invoice_paid_fragment_confirm_payment_textview);
        tvFailedInvoicePaid = view.findViewById(R.id.invoice_paid_fragment_failed_paid_textview);
        tvDownloadPayment = view.findViewById(R.id.invoice_paid_fragment_download_payment_textview);
        btAddBankAccount = view.findViewById(R.id.invoice_paid_fragment_ok_bank_account_advise_button);
        // Retry from the critical error screen goes through onRetry.
        criticalErrorDelegate = new CriticalErrorDelegate(view, false, this::onRetry
        );

        bankAccountAdviceContent = view.findViewById(R.id.invoice_paid_fragment_ok_bank_account_advise_content);

        // This is the only code that changes the advice visibility. When the flag is false, the
        // advice keeps its layout visibility.
        if (lacksBankAccount) {
            bankAccountAdviceContent.setVisibility(View.VISIBLE);
        }

        setUpListener();
    }

    private void setUpListener() {
        invoiceSelectRenderer = new InvoiceSelectRenderer(recyclerView, null);
        btReturnInvoices.setOnClickListener(view -> listener.onNavigateToInvoices());


        btAddBankAccount.setOnClickListener(view -> listener.onAddBankAccount());
    }

    void paintAddress(String address) {
        TpvViewSupport.paintAddress(tvAddressContract, address);
    }

    void paintInvoicesPaid(List<InvoiceData> invoicesToPay, boolean isSingleInvoice) {
        rlGeneralData.setVisibility(View.VISIBLE);
        paintTitles(isSingleInvoice);
        invoiceSelectRenderer.render(invoicesToPay, false, false);
    }

    private void paintTitles(boolean isSingleInvoice) {
        String title = isSingleInvoice ? tvTitleInvoicePaid.getContext().getString(R.string.correct_one_invoice_paid) :
                tvTitleInvoicePaid.getContext().getString(R.string.correct_invoices_paid);
        tvTitleInvoicePaid.setText(title);

        String subtitle = isSingleInvoice ? tvTitleInvoicePaid.getContext().getString(R.string.paid_invoice) :
                tvTitleInvoicePaid.getContext().getString(R.string.paid_invoices);
        tvSubtitleInvoicePaid.setText(subtitle);
    }

    void paintTransactionData(TransactionData transactionData, boolean isSendEmailFailed, boolean isFailedInvoicePaid) {

        String stringFormatTransaction = tvTransactionId.getResources().getString(R.string.transaction_number);
        String transaction = transactionData.transaction;
        // Reads transaction.length(), so a transaction with a null number cannot be painted.
        SpannableString stringSpannableTransaction = TpvViewSupport.setSpannableStyle(String.format(stringFormatTransaction, transaction),
                transaction.length() + 1, Typeface.BOLD);

        tvTransactionId.setText(stringSpannableTransaction);
        String stringFormatPayment = tvConfirmTransaction.getResources().getString(R.string.confirm_payment);
        String stringToPaint ;

        // A failed receipt email switches the message to the download prompt in tvDownloadPayment.
        // Otherwise tvConfirmTransaction shows the confirmation text formatted with the email
        // address.
        if (isSendEmailFailed) {
            stringToPaint = tvDownloadPayment.getContext().getString(R.string.download_payment);
        } else {
            stringToPaint = String.format(stringFormatPayment, transactionData.email);
        }

        TextView textViewToPaint = isSendEmailFailed ? tvDownloadPayment : tvConfirmTransaction;
        SpannableString stringSpannableEmail = new SpannableString(stringToPaint);

        if (!isSendEmailFailed) {
            int lengthMax = stringToPaint.length();
            String index = tvDownloadPayment.getContext().getString(R.string.confirm_paid_search_index);
            int finalIndex = TpvViewSupport.getEndIndex(index, stringToPaint);
            String email = transactionData.email;
            // Both offsets are derived from the text length, the email length and the index that
            // getEndIndex returns for the search keyword. For example, a 60-character text, an
            // index of 10 and a 20-character email pass 49 and 28.
            stringSpannableEmail = TpvViewSupport.setSpannableStyle(stringToPaint, lengthMax - 1 - finalIndex, lengthMax - finalIndex - email.length() - 2);
        }

        // The download link is attached to whichever text view is being shown.
        setClickableSpan(SpannableString.valueOf(stringSpannableEmail), textViewToPaint);
        // Only one of the two messages is visible at a time, and the failed-payment notice depends
        // on its own flag.
        tvConfirmTransaction.setVisibility(isSendEmailFailed ? View.GONE : View.VISIBLE);
        tvDownloadPayment.setVisibility(isSendEmailFailed ? View.VISIBLE : View.GONE);
        tvFailedInvoicePaid.setVisibility(isFailedInvoicePaid ? View.VISIBLE : View.GONE);
        // Painting the transaction always ends the loading state.
        hideLoading();
    }

    /**
     * Makes the download keyword clickable. The span starts at the position getStartIndex returns
     * and covers the keyword's length. For example, a start of 25 and a 9-character keyword give
     * the span 25 to 34. LinkMovementMethod is required for the TextView to deliver clicks on the
     * span.
     */
    private void setClickableSpan(SpannableString spannableString, TextView textViewToPaint) {
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                listener.downloadPaymentReceiptPdf();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the default link styling but removes the underline.
                ds.setUnderlineText(false);
            }
        };

        String index = textViewToPaint.getContext().getString(R.string.download_payment_index);
        int finalIndex = TpvViewSupport.getStartIndex(index, spannableString.toString());

        spannableString.setSpan(clickableSpan, finalIndex, index.length() + finalIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textViewToPaint.setText(spannableString);
        textViewToPaint.setMovementMethod(LinkMovementMethod.getInstance());
    }

    void showLoading() {
        // Hiding the content while loading keeps stale data off screen.
        rlGeneralData.setVisibility(View.GONE);
        AnimationUtils.fadeIn(rlLoading);
    }

    void hideLoading() {
        AnimationUtils.fadeOut(rlLoading);
        rlGeneralData.setVisibility(View.VISIBLE);
    }

    void showCriticalError(int title, int description, int icon) {
        // The content stays hidden while the error screen is up, until onRetry shows the loader
        // and a new result is painted.
        rlGeneralData.setVisibility(View.GONE);
        criticalErrorDelegate.show(title, description, icon);
    }

    /**
     * Hides the error first, then shows the loader before the new charge attempt.
     */
    private void onRetry() {
        criticalErrorDelegate.hide();
        showLoading();
        listener.retryPayInvoices();
    }

    /**
     * Implemented by the fragment, which turns each callback into navigation, a new charge or the
     * receipt download.
     */
    interface InvoicePaidListener {
        void onNavigateToInvoices();

        void retryPayInvoices();

        void downloadPaymentReceiptPdf();

        void onAddBankAccount();
    }
}
