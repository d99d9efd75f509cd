/*
 * Shows the invoices chosen for payment with their total and the contract address, and starts the
 * card-payment step. The chosen invoices arrive serialized in the fragment arguments and are
 * restored and counted in loadArguments. onCreate empties the shared ModifyInvoiceToPayManager
 * list and raises addDefaultInvoice, so the first paintUnpaidInvoiceList merges the argument
 * invoices into what the manager returns; later paints use the manager's list as it stands. The
 * view reports clicks and list edits through its listener: edits are pushed back to the manager,
 * and the next step fetches card info through the interactor. Going back empties the manager list
 * again.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.invoices.selected;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.instrument.Tracker;
import com.talvarel.tuoficinaonline.support.exceptions.CodeExceptionParser;
import com.talvarel.tuoficinaonline.support.instrument.SerializerUi;
import com.talvarel.tuoficinaonline.ui.base.BaseFragment;
import com.talvarel.tuoficinaonline.ui.feats.ToolbarHandler;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.ModifyInvoiceToPayManager;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.invoices.pending.InvoicePendingFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.paymentcard.associate.AssociatePaymentCardFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.paymentcard.info.InfoAddPaymentCardFragment;
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

public class InvoiceSelectedFragment extends BaseFragment<InvoiceSelectedView, InvoiceSelectedInteractor> {

    /**
     * Wraps the list so the whole selection can be serialized into one string argument and read
     * back as one object.
     */
    private static class InvoicesDataInner {

        final List<InvoiceData> invoices;

        InvoicesDataInner(List<InvoiceData> invoices) {
            this.invoices = invoices;
        }
    }

    private static final String ARGUMENT_INVOICES_SELECTED = "INVOICES_SELECTED";
    private List<InvoiceData> pendingInvoices;
    /**
     * Number of invoices passed in the arguments, compared with the current list size to decide
     * whether the add-invoices bar is shown; it stays 0 when the restored list is null.
     */
    int numberOfPendingInvoices;

    /**
     * Raised in onCreate and cleared on the first paint, so the argument invoices are added to the
     * manager list only once even if the view is painted again.
     */
    private boolean addDefaultInvoice;

    @NonNull
    public static InvoiceSelectedFragment newInstance(@NonNull InvoiceData pendingInvoice) {
        List<InvoiceData> pendingInvoices = new ArrayList<>();
        pendingInvoices.add(pendingInvoice);
        return newInstance(pendingInvoices);
    }

    @NonNull
    public static InvoiceSelectedFragment newInstance(@NonNull List<InvoiceData> pendingInvoices) {
        InvoiceSelectedFragment fragment = new InvoiceSelectedFragment();
        Bundle args = new Bundle();
        InvoicesDataInner inner = new InvoicesDataInner(pendingInvoices);
        // The list travels as a serialized string, so loadArguments must deserialize it with the
        // same InvoicesDataInner type.
        args.putString(ARGUMENT_INVOICES_SELECTED, SerializerUi.serialize(inner));

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadArguments(@Nullable Bundle args) {
        String serializedPendingInvoice = args.getString(ARGUMENT_INVOICES_SELECTED);
        this.pendingInvoices = SerializerUi.deserialize(serializedPendingInvoice, InvoicesDataInner.class).invoices;
        if (pendingInvoices != null) {
            numberOfPendingInvoices = pendingInvoices.size();
        }
    }

    @NonNull
    @Override
    protected InvoiceSelectedInteractor getInteractor() {
        return new InvoiceSelectedInteractor();
    }

    @NonNull
    @Override
    protected InvoiceSelectedView getFragmentView() {
        return new InvoiceSelectedView(new InvoiceSelectedView.InvoicePaymentListener() {

            @Override
            public void onNavigateToPendingInvoices() {
                navigateToPendingInvoices();
            }

            @Override
            public void onNavigateNextStep() {
                // The view has already shown the loading layer before calling this, so both
                // outcomes hide it first. Success opens the associate-card screen; failures are
                // told apart by the code that the interactor attached.
                interactor.getInfoPaymentCard()
                        .setOnCompleted((paymentCardData) -> {
                            fragmentView.hideLoading();
                            viewContextInject(ActivityNavigator.class)
                                    .navigate(AssociatePaymentCardFragment.newInstance(false));
                        })
                        .setOnError((throwable) -> {
                            fragmentView.hideLoading();
                            switch (CodeExceptionParser.codeParser(throwable)) {
                                case InvoiceSelectedInteractor.CODE_NOT_CONNECTED: {
                                    fragmentView.showCriticalError(
                                            R.string.critical_error_not_connected_title,
                                            R.string.critical_error_not_connected_description,
                                            R.drawable.ic_no_connectivity_error);
                                    break;
                                }
                                // A missing card reference is not shown as an error: it opens the
                                // screen that explains adding a payment card.
                                case InvoiceSelectedInteractor.CODE_CARD_REFERENCE_NOT_FOUND: {
                                    viewContextInject(ActivityNavigator.class)
                                            .navigate(InfoAddPaymentCardFragment.newInstance());
                                    break;
                                }
                                default: {
                                    fragmentView.showCriticalError(
                                            R.string.critical_error_title,
                                            R.string.critical_error_description,
                                            R.drawable.ic_error_payment_card);
                                    break;
                                }
                            }
                        })
                        .kommand();
            }

            @Override
            public void updateListFromRemoveElement(List<InvoiceData> invoices) {
                if(invoices.isEmpty())fragmentView.paintStateButtonNextStep(false);
                if(numberOfPendingInvoices>invoices.size()){
                    fragmentView.showStickyBar();
                }else{
                    fragmentView.hideLoading();
                }
                viewContextInject(ModifyInvoiceToPayManager.class).updateInvoicesToPay(invoices);
            }
        });
    }

    final void navigateToPendingInvoices() {
        viewContextInject(ActivityNavigator.class)
                .navigate(InvoicePendingFragment.newInstance());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is raised and the manager emptied here, before any paint, so the first paint
        // starts from an empty list plus the argument invoices.
        addDefaultInvoice=true;
        viewContextInject(ModifyInvoiceToPayManager.class)
                .removeInvoicesToPay();
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        viewContextInject(Tracker.class)
                .sendNavigationTracking("TPV", "TPV");
        paintToolbarTitle();
        paintAddress();
        paintUnpaidInvoiceList();
    }

    private void paintToolbarTitle() {
        String toolbarTitle = getResources().getString(R.string.online_payment);
        viewContextInject(ToolbarHandler.class)
                .changeToolbarTitle(toolbarTitle);
        viewContextInject(ToolbarHandler.class)
                .showBack(this::onBackIntercept);
    }

    private void paintAddress() {
        interactor.loadAddress()
                .setOnCompleted(address -> fragmentView.paintAddress(address))
                .kommand();
    }

    private void paintUnpaidInvoiceList() {
        // The manager list is added to in place, so it is assumed to be mutable.
        List<InvoiceData> invoicesToPay = viewContextInject(ModifyInvoiceToPayManager.class).obtainInvoicesToPay();
        if(addDefaultInvoice){
            addDefaultInvoice=false;
            invoicesToPay.addAll(pendingInvoices);
        }
        // The bar is hidden only when every argument invoice is present: with 2 arguments and 2 in
        // the list it hides; with 2 arguments and 1 in the list, or an empty list with 0
        // arguments, it shows.
        if(invoicesToPay.size()==numberOfPendingInvoices&&!invoicesToPay.isEmpty()){
            hideAddPendingInvoices();
        }else{
            showPendingInvoices();
        }
        boolean isToEnableButton = !invoicesToPay.isEmpty();
        fragmentView.paintStateButtonNextStep(isToEnableButton);
        fragmentView.paintInvoicesToPay(invoicesToPay);
        String formattedTotalAmount = getTotalAmount(invoicesToPay);
        fragmentView.paintTotalAmount(formattedTotalAmount);
    }

    private void showPendingInvoices() {
        fragmentView.showStickyBar();
    }

    private void hideAddPendingInvoices() {
        fragmentView.hideStickyBar();
    }

    @SuppressLint("DefaultLocale")
    private String getTotalAmount(List<InvoiceData> invoices) {
        double totalAmount = 0;
        for (InvoiceData invoiceData : invoices) {
            totalAmount += invoiceData.debt;
        }
        return String.format("%.2f", totalAmount);
    }

    @Override
    protected boolean onBackIntercept() {
        viewContextInject(ModifyInvoiceToPayManager.class).removeInvoicesToPay();
        viewContextInject(ToolbarHandler.class).resetToolbar();
        viewContextInject(ActivityNavigator.class).navigateBack();
        return true;
    }

}
