/*
 * Shows the outcome of paying the invoices picked for payment. On view creation it shows the
 * loader, sets the toolbar, loads the address and charges the invoices through the interactor. The
 * returned transaction is cached so that later calls repaint instead of charging again. Its number
 * names the receipt PDF, which is downloaded into the public Downloads folder once write
 * permission is granted and then opened. Back navigation resets the toolbar and opens a fresh
 * invoices stack. When the card was not flagged as checked, the stored payment card is removed
 * after the result is painted.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.invoices.paid;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;

import androidx.annotation.NonNull;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.ContractData;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.domain.model.TransactionData;
import com.talvarel.tuoficinaonline.instrument.Tracker;
import com.talvarel.tuoficinaonline.support.StringUtils;
import com.talvarel.tuoficinaonline.support.exceptions.CodeExceptionParser;
import com.talvarel.tuoficinaonline.support.ui.RuntimePermissions;
import com.talvarel.tuoficinaonline.support.ui.ToastUtilsKt;
import com.talvarel.tuoficinaonline.support.ui.dialog.DialogPresenterKt;
import com.talvarel.tuoficinaonline.ui.base.BaseFragment;
import com.talvarel.tuoficinaonline.ui.feats.ToolbarHandler;
import com.talvarel.tuoficinaonline.ui.feats.home.invoices.InvoicesFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.ModifyInvoiceToPayManager;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.invoices.paid.bankaccount.BankAccountFragment;
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator;
import com.talvarel.tuoficinaonline.ui.nav.NavSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InvoicePaidFragment extends BaseFragment<InvoicePaidView, InvoicePaidInteractor> {

    /**
     * Bundle key that carries the checked-card flag from newInstance to loadArguments.
     */
    private static final String ARGUMENT_CHECKED_PAYMENT_CARD = "CHECKED_PAYMENT_CARD";

    /**
     * Result of a successful charge. While it is non-null, getInvoicesPaid repaints from it
     * instead of sending a second charge.
     */
    private TransactionData transactionDataStored = null;

    /**
     * Copied from the transaction in paintPaidInvoices, before the download link is painted. It
     * becomes both the receipt file name and the transaction number sent with the download
     * request.
     */
    private String numTransaction;

    /**
     * Index into TransactionData.code of the entry compared against the email-sending failure
     * state.
     */
    private static final int EMAIL = 1;

    /**
     * Index into TransactionData.code of the entry compared against the invoice-paid failure
     * state.
     */
    private static final int ISU = 2;

    /**
     * Created in onViewCreated. Both the download click and onRequestPermissionsResult go through
     * it, so it must exist before either runs.
     */
    RuntimePermissions runtimePermissions;

    /**
     * False means the stored payment card is deleted once the transaction has been painted.
     */
    private boolean isCheckedPaymentCard;

    /**
     * The flag travels in the fragment arguments so that loadArguments can restore it.
     */
    public static InvoicePaidFragment newInstance(boolean checkedPaymentCard) {
        InvoicePaidFragment invoicePaidFragment = new InvoicePaidFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean(ARGUMENT_CHECKED_PAYMENT_CARD, checkedPaymentCard);

        invoicePaidFragment.setArguments(bundle);
        return invoicePaidFragment;
    }

    @Override
    protected void loadArguments(Bundle bundle) {
        super.loadArguments(bundle);
        isCheckedPaymentCard = bundle.getBoolean(ARGUMENT_CHECKED_PAYMENT_CARD);
    }

    @Override
    protected InvoicePaidInteractor getInteractor() {
        return new InvoicePaidInteractor();
    }

    @Override
    protected InvoicePaidView getFragmentView() {
        ContractData contract = interactor.getContract();
        // The advice is only flagged when a contract actually loads with an empty or null
        // bankAccount. A null contract (the interactor returns null when loading fails) leaves the
        // flag false.
        boolean lacksBankAccount = contract != null && StringUtils.isNullOrEmpty(contract.bankAccount);

        return new InvoicePaidView(lacksBankAccount, new InvoicePaidView.InvoicePaidListener() {
            @Override
            public void onNavigateToInvoices() {
                navigateToInvoices();
            }

            @Override
            public void retryPayInvoices() {
                getInvoicesPaid();
            }

            @Override
            public void downloadPaymentReceiptPdf() {
                // The download only starts after the storage permission check lets the callback
                // run. The callback must return a value, and it returns null because nothing is
                // needed.
                runtimePermissions.checkPermissions(() -> {
                    fragmentView.showLoading();
                    onDownloadPaymentReceiptPdf();

                    return null;
                });
            }

            @Override
            public void onAddBankAccount() {
                navigateToAddBankAccount();
            }
        });
    }

    final void navigateToAddBankAccount() {
        ActivityNavigator activityNavigator = viewContextInject(ActivityNavigator.class);
        activityNavigator.navigate(BankAccountFragment.Companion.newInstance());
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // Write access to external storage is requested because the receipt is written into the
        // public Downloads directory.
        this.runtimePermissions = new RuntimePermissions(this, new ArrayList<String>() {{
                                                             add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                                         }}
        );

        // The loader is shown first because painting a result, or failing with an error, is what
        // hides it again.
        fragmentView.showLoading();
        paintToolbarTitle();
        paintAddress();
        getInvoicesPaid();
    }

    @Override
    protected boolean onBackIntercept() {
        // Returning true consumes the back event, so the only effect is the jump to a fresh
        // invoices stack.
        navigateToInvoices();
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results so that the pending permission callback can run.
        runtimePermissions.onRequestPermissions(requestCode, grantResults);
    }

    final void onDownloadPaymentReceiptPdf() {

        Tracker tracker = viewContextInject(Tracker.class);
        tracker.sendEventTracking("Interaccion", "Descarga Factura PDF", "");

        ModifyInvoiceToPayManager modifyInvoiceToPayManager = viewContextInject(ModifyInvoiceToPayManager.class);
        // Uses the same invoice list that was charged, so the receipt matches the payment.
        List<InvoiceData> invoiceSelected = modifyInvoiceToPayManager.obtainInvoicesToPay();

        File outputDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // For example, a transaction number of "A1B2" gives Downloads/A1B2.pdf.
        File outputFile = new File(outputDir, this.numTransaction.concat(".pdf"));

        // A finished download chains straight into opening the file. A failed download hides the
        // loader and shows a generic error toast.
        interactor.downloadPaymentReceiptPdf(invoiceSelected, this.numTransaction, outputFile)
                .setOnCompleted(response -> onOpenPaymentReceiptPdf(outputFile))
                .setOnError(e -> {
                    fragmentView.hideLoading();
                    ToastUtilsKt.showToast(R.string.error);
                })
                .kommand();
    }

    private void onOpenPaymentReceiptPdf(File destinationPath) {
        interactor.openPaymentReceiptPdf(destinationPath)
                .setOnCompleted(response -> fragmentView.hideLoading())
                .setOnError(e -> {
                    fragmentView.hideLoading();
                    // Even when the file cannot be opened it is already saved, so the dialog shows
                    // its absolute path.
                    DialogPresenterKt.showPaymentDownload(requireContext(), destinationPath.getAbsolutePath());
                })
                .kommand();
    }

    final void navigateToInvoices() {
        ToolbarHandler toolbarHandler = viewContextInject(ToolbarHandler.class);
        toolbarHandler.resetToolbar();

        ActivityNavigator activityNavigator = viewContextInject(ActivityNavigator.class);
        // Opens the invoices list as a new stack without animation.
        activityNavigator.navigateNewStack(InvoicesFragment.newInstance(), new NavSettings.Builder().isAnimated(false).shouldStack(true).build());
    }

    private void paintToolbarTitle() {
        String toolbarTitle = getResources().getString(R.string.online_payment);
        ToolbarHandler toolbarHandler = viewContextInject(ToolbarHandler.class);
        toolbarHandler.changeToolbarTitle(toolbarTitle);
        // The toolbar back arrow behaves exactly like the system back button.
        toolbarHandler.showBack(this::onBackIntercept);
    }

    private void paintAddress() {
        interactor.loadAddress()
                .setOnCompleted(
                        address -> fragmentView.paintAddress(address))
                .kommand();
    }

    final void getInvoicesPaid() {
        ModifyInvoiceToPayManager modifyInvoiceToPayManager = viewContextInject(ModifyInvoiceToPayManager.class);
        List<InvoiceData> invoicesToPay = modifyInvoiceToPayManager.obtainInvoicesToPay();

        String amount = getTotalAmount(invoicesToPay);
        ArrayList<String> invoiceIds = getInvoiceIds(invoicesToPay);

        // The first call charges. Later calls reuse the cached transaction, so repainting never
        // charges twice.
        if (transactionDataStored == null) {
            chargeInvoices(invoicesToPay, invoiceIds, amount);
        } else {
            paintPaidInvoices(invoicesToPay, transactionDataStored);
        }
    }

    private void chargeInvoices(List<InvoiceData> invoicesToPay, ArrayList<String> invoiceIds, String amount) {
        interactor.chargeInvoices(invoiceIds, amount)
                .setOnCompleted(
                        transactionData -> {
                            // The transaction is cached before painting, so any later
                            // getInvoicesPaid call skips the charge.
                            transactionDataStored = transactionData;
                            paintPaidInvoices(invoicesToPay, transactionData);
                        }
                )
                .setOnError(e -> {
                    fragmentView.hideLoading();
                    // The interactor turns a TransactionException with reason 1 into
                    // CODE_NOT_CONNECTED, which gets the connectivity screen. Every other failure
                    // gets the generic payment error. Both screens offer a retry, which calls
                    // getInvoicesPaid again.
                    switch (CodeExceptionParser.codeParser(e)) {
                        case InvoicePaidInteractor.CODE_NOT_CONNECTED:
                            showNotConnectedError();
                            break;
                        default:
                            showError();
                            break;
                    }
                })
                .kommand();
    }

    private void paintPaidInvoices(List<InvoiceData> invoicesToPay, TransactionData transactionData) {
        fragmentView.hideLoading();
        this.numTransaction = transactionData.transaction;
        // Selects the singular or the plural titles in the view.
        boolean isOneInvoice = invoicesToPay.size() == 1;
        fragmentView.paintInvoicesPaid(invoicesToPay, isOneInvoice);
        checkedValidTransaction(transactionData);
    }

    private void showError() {
        fragmentView.showCriticalError(
                R.string.critical_error_title,
                R.string.critical_error_description, R.drawable.ic_error_payment_card
        );
    }

    private void showNotConnectedError() {
        fragmentView.showCriticalError(
                R.string.critical_error_not_connected_title,
                R.string.critical_error_not_connected_description, R.drawable.ic_no_connectivity_error
        );
    }

    private void checkedValidTransaction(TransactionData transactionData) {
        String[] code = transactionData.code;
        // A non-null code array must have at least three entries, because indexes EMAIL and ISU
        // are read. A null array paints the result with both failure flags false.
        if (code != null) {

            boolean isSendEmailFailed = code[EMAIL].equals(StateInvoicePaidEnum.StateInvoice.FAILED_SEND_EMAIL.getState());
            boolean isFailedInvoicePaid = code[ISU].equals(StateInvoicePaidEnum.StateInvoice.FAILED_INVOICE_PAID.getState());
            fragmentView.paintTransactionData(transactionData, isSendEmailFailed, isFailedInvoicePaid);
        } else {
            fragmentView.paintTransactionData(transactionData, false, false);
        }

        // Runs after every painted result, whether it came from a new charge or from the cached
        // one.
        if (!this.isCheckedPaymentCard) {
            removePaymentCardReference();
        }
    }

    @SuppressLint("DefaultLocale")
    private String getTotalAmount(List<InvoiceData> invoices) {
        // Sums each invoice's debt and formats the total with two decimals in the default locale.
        // For example, 10.5 + 4.25 gives "14.75", or "14,75" in a comma-decimal locale. An empty
        // list gives a zero amount.
        Double amount = 0.0;

        for (InvoiceData data : invoices) {
            amount += data.debt;
        }

        return String.format("%.2f", amount);
    }

    private ArrayList<String> getInvoiceIds(List<InvoiceData> invoices) {
        // The ids keep the invoice order, and duplicates are not removed.
        ArrayList<String> ids = new ArrayList<>();

        for (InvoiceData data : invoices) {
            ids.add(data.id);
        }
        return ids;
    }

    private void removePaymentCardReference() {
        // Fire-and-forget: no completion or error callback is attached.
        interactor.removePaymentCard().kommand();
    }
}
