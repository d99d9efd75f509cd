/*
 * Shows the payment card being associated, the contract address and the invoices chosen for
 * payment, lets the user give the card an alias, and leads on to the payment step. The fragment
 * builds its view with a listener that sends view events back here. It runs interactor commands
 * whose completion and error callbacks repaint the view. The invoices to pay are read from, and
 * written back to, the ModifyInvoiceToPayManager obtained through viewContextInject, so removals
 * made on this screen are kept there. The new-card flag comes in through the arguments, is applied
 * once in onViewCreated and is then cleared.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.paymentcard.associate;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.WindowManager;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.domain.model.PaymentCardData;
import com.talvarel.tuoficinaonline.support.exceptions.CodeExceptionParser;
import com.talvarel.tuoficinaonline.support.ui.dialog.DialogPresenterKt;
import com.talvarel.tuoficinaonline.ui.base.BaseFragment;
import com.talvarel.tuoficinaonline.ui.feats.ToolbarCallback;
import com.talvarel.tuoficinaonline.ui.feats.ToolbarHandler;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.ModifyInvoiceToPayManager;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.invoices.paid.InvoicePaidFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.paymentcard.info.InfoChangePaymentCardFragment;
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator;
import com.dordarel.kommander.Response;

import java.util.List;

public class AssociatePaymentCardFragment extends BaseFragment<AssociatePaymentCardView, AssociatePaymentCardInteractor> {

    private static final String ARGUMENT_NEW_PAYMENT_CARD = "NEW_PAYMENT_CARD";

    private boolean isNewPaymentCardAdded;

    /**
     * Stores the flag in the arguments bundle under ARGUMENT_NEW_PAYMENT_CARD, and loadArguments
     * reads it back under the same key, so the value survives the fragment being recreated.
     */
    public static AssociatePaymentCardFragment newInstance(boolean isNewPaymentCardAdded) {
        AssociatePaymentCardFragment fragment = new AssociatePaymentCardFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARGUMENT_NEW_PAYMENT_CARD, isNewPaymentCardAdded);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void loadArguments(Bundle arguments) {
        super.loadArguments(arguments);
        // getBoolean yields false when the key is absent, so a fragment built without newInstance
        // behaves as if no card was just added.
        isNewPaymentCardAdded = arguments.getBoolean(ARGUMENT_NEW_PAYMENT_CARD);
    }

    @Override
    protected AssociatePaymentCardInteractor getInteractor() {
        return new AssociatePaymentCardInteractor();
    }

    @Override
    protected AssociatePaymentCardView getFragmentView() {
        return new AssociatePaymentCardView(new AssociatePaymentCardView.AssociateCardInformationListener() {
            @Override
            public void updateListFromRemoveElement(List<InvoiceData> invoicesToPay) {
                // An emptied list disables the pay button, but a non-empty list does not re-enable
                // it here; the button is only enabled through paintUnpaidInvoiceList.
                if (invoicesToPay.isEmpty()) {
                    fragmentView.paintStateButtonNextStep(false);
                }
                // Writes the reduced list back to the manager, so the selection kept there matches
                // what this screen shows.
                viewContextInject(ModifyInvoiceToPayManager.class).updateInvoicesToPay(invoicesToPay);
            }

            @Override
            public void onNavigateToChangePaymentCard() {
                viewContextInject(ActivityNavigator.class).navigate(InfoChangePaymentCardFragment.newInstance());
            }

            @Override
            public void addAlias(String alias) {
                changeAlias(alias);
            }

            @Override
            public void showSaveReferenceDialog() {
                DialogPresenterKt.showSaveReferencePaymentCardDialog(getActivity());
            }

            @Override
            public void onNavigateToInvoicePaid(boolean isSelected) {
                viewContextInject(ActivityNavigator.class).navigate(InvoicePaidFragment.newInstance(isSelected));
            }
        });
    }

    /**
     * By this point the view has already shown loading in checkedValidAlias, which is why both
     * callbacks hide it. On success the new alias is painted as accepted. On error, only the
     * not-connected code paints the failure banner, with an empty alias; any other code just
     * restores the content with no message.
     */
    private void changeAlias(String aliasPaymentCard) {
        interactor.changeAliasPaymentCard(aliasPaymentCard)
                .setOnCompleted(new Response.OnCompleted<Void>() {
                    @Override
                    public void onCompleted(Void value) {
                        fragmentView.hideLoading();
                        fragmentView.paintAlias(true, aliasPaymentCard);
                    }
                })
                .setOnError(new Response.OnError() {
                    @Override
                    public void onError(Throwable throwable) {
                        fragmentView.hideLoading();
                        switch (CodeExceptionParser.codeParser(throwable)) {
                            case AssociatePaymentCardInteractor.CODE_NOT_CONNECTED:
                                fragmentView.paintAlias(false, "");
                                break;
                        }
                    }
                })
                .kommand();

    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // Loading stays visible until the card data request finishes; paintDataPaymentCard in the
        // view hides it on success, the error handler on failure.
        fragmentView.showLoading();
        paintToolbarTitle();
        paintAddress();
        paintDataPaymentCard();
        paintUnpaidInvoiceList();
        // Cleared after use so that any later call of onViewCreated on this instance shows the
        // normal card title instead of the card-added banner.
        fragmentView.checkedNewPaymentCard(isNewPaymentCardAdded);
        isNewPaymentCardAdded = false;
    }

    private void paintToolbarTitle() {
        String title = getResources().getString(R.string.online_payment);
        viewContextInject(ToolbarHandler.class).changeToolbarTitle(title);
        // The toolbar back arrow goes through onBackIntercept, so it takes the same path as the
        // system back key.
        viewContextInject(ToolbarHandler.class).showBack(new ToolbarCallback() {
            @Override
            public void onBack() {
                onBackIntercept();
            }
        });
    }

    @Override
    protected boolean onBackIntercept() {
        // Undoes the title and back callback set in paintToolbarTitle before navigating away.
        viewContextInject(ToolbarHandler.class).resetToolbar();
        viewContextInject(ActivityNavigator.class).navigateBack();
        return true;
    }

    private void paintAddress() {
        // No error handler is set, so if the address cannot be loaded the address field keeps its
        // layout default.
        interactor.loadAddress()
                .setOnCompleted(new Response.OnCompleted<String>() {
                    @Override
                    public void onCompleted(String address) {
                        fragmentView.paintAddress(address);
                    }
                })
                .kommand();
    }

    private void paintDataPaymentCard() {
        interactor.getInfoPaymentCard()
                .setOnCompleted(new Response.OnCompleted<PaymentCardData>() {
                    @Override
                    public void onCompleted(PaymentCardData paymentCardData) {
                        fragmentView.paintDataPaymentCard(paymentCardData);
                    }
                })
                .setOnError(new Response.OnError() {
                    @Override
                    public void onError(Throwable throwable) {
                        fragmentView.hideLoading();
                    }
                })
                .kommand();
    }

    /**
     * The pay button state, the list and the total are all derived from the same manager list. For
     * example, two invoices enable the button, render both rows and sum both debts.
     */
    private void paintUnpaidInvoiceList() {
        List<InvoiceData> invoiceDataList = viewContextInject(ModifyInvoiceToPayManager.class).obtainInvoicesToPay();
        boolean isAnyUnpaidInvoice = !invoiceDataList.isEmpty();
        fragmentView.paintStateButtonNextStep(isAnyUnpaidInvoice);
        fragmentView.paintInvoicesToPay(invoiceDataList);
        String totalAmount = getTotalAmount(invoiceDataList);
        fragmentView.paintTotalAmount(totalAmount);
    }

    @SuppressLint("DefaultLocale")
    private String getTotalAmount(List<InvoiceData> invoiceDataList) {
        // The sum starts at 0.0, so an empty list formats as "0.00". With debts 12.5 and 30.25 the
        // sum is 42.75, giving "42.75". The format uses the default locale, so the decimal
        // separator may be a comma, for example "42,75".
        Double toPay = 0.0;
        for (InvoiceData invoiceData : invoiceDataList) {
            toPay = toPay + invoiceData.debt;
        }
        return String.format("%.2f", toPay);
    }

    @Override
    public void onResume() {
        super.onResume();
        // ADJUST_RESIZE makes the window content shrink above the soft keyboard while the alias
        // field is being edited.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
