/*
 * Runs card registration in three steps: fetch the gateway form data, load the gateway page with
 * it in the view, then register the card with the parameters the view hands back. The view reports
 * through its listener, which sends OK to registerPaymentCard, KO to navigateToValidate and a
 * retry to retrieveGatewayForm. fromSettings, read from the arguments, chooses the toolbar title,
 * the flag passed to the validation screen and where the user goes after success.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.paymentcard.register;

import android.os.Bundle;

import com.talvarel.tuoficinaonline.AppConstants;
import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.RegisterCardData;
import com.talvarel.tuoficinaonline.support.exceptions.CodeExceptionParser;
import com.talvarel.tuoficinaonline.ui.base.BaseFragment;
import com.talvarel.tuoficinaonline.ui.feats.ToolbarHandler;
import com.talvarel.tuoficinaonline.ui.feats.home.account.AccountFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings.AccountProfileSettingsFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.paymentcard.associate.AssociatePaymentCardFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.paymentcard.register.validate.ValidatePaymentCardFragment;
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator;

/**
 * Card registration on the payment gateway page. A card accepted by the gateway is registered and
 * the user goes on to pay with it, or back to the account settings when the flow started there; a
 * rejected or failed registration leads to the validation screen, which offers a retry.
 */
public class RegisterPaymentCardFragment extends BaseFragment<RegisterPaymentCardView, RegisterPaymentCardInteractor> {

    private static final String ARG_NAVIGATE_FROM_SETTINGS = "ARG_NAVIGATE_FROM_SETTINGS";

    /**
     * The gateway sends the browser to these addresses; they are the ones the card form request
     * gives it (BASE_URL + "/OK" and "/KO").
     */
    private static final String URL_OK_PATH = "/OK";
    private static final String URL_KO_PATH = "/KO";

    /**
     * Defaults to false when built with the no-argument newInstance, since no arguments bundle is
     * set then.
     */
    private boolean fromSettings = false;

    public static RegisterPaymentCardFragment newInstance() {
        return new RegisterPaymentCardFragment();
    }

    public static RegisterPaymentCardFragment newInstance(boolean fromSettings) {
        RegisterPaymentCardFragment fragment = newInstance();
        Bundle args = new Bundle();
        args.putBoolean(ARG_NAVIGATE_FROM_SETTINGS, fromSettings);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void loadArguments(Bundle arguments) {
        // getBoolean falls back to false if the bundle lacks the key.
        fromSettings = arguments.getBoolean(ARG_NAVIGATE_FROM_SETTINGS);
    }

    @Override
    protected RegisterPaymentCardInteractor getInteractor() {
        return new RegisterPaymentCardInteractor();
    }

    @Override
    protected RegisterPaymentCardView getFragmentView() {
        // The view receives the full OK and KO addresses built from BASE_URL, and its listener is
        // the only route back into this fragment's flow.
        return new RegisterPaymentCardView(AppConstants.BASE_URL + URL_OK_PATH, AppConstants.BASE_URL + URL_KO_PATH,
                new RegisterPaymentCardView.RegisterPaymentCardListener() {
                    @Override
                    public void onGatewayOk(String merchantParameters) {
                        // The merchantParameters string from the view is passed on unchanged.
                        registerPaymentCard(merchantParameters);
                    }

                    @Override
                    public void onGatewayKo() {
                        // A KO skips registration and goes straight to validation.
                        navigateToValidate();
                    }

                    @Override
                    public void onRetry() {
                        // A retry repeats the whole form request, starting again from the loading
                        // state.
                        retrieveGatewayForm();
                    }
                });
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();

        paintToolbarTitle();
        // The title is painted before the form request starts, so it is already shown while
        // loading.
        retrieveGatewayForm();
    }

    private void paintToolbarTitle() {
        int title = fromSettings ? R.string.payment_card_menu_fragment_title : R.string.online_payment;
        viewContextInject(ToolbarHandler.class).changeToolbarTitle(getResources().getString(title));
        // The arrow and the system back share onBackIntercept.
        viewContextInject(ToolbarHandler.class).showBack(this::onBackIntercept);
    }

    /**
     * Back first steps back inside the gateway pages, then leaves the screen.
     */
    @Override
    protected boolean onBackIntercept() {
        // The toolbar is reset and the screen left only when goBackInGateway returns false; the
        // method returns true in both cases.
        if (!fragmentView.goBackInGateway()) {
            viewContextInject(ToolbarHandler.class).resetToolbar();
            viewContextInject(ActivityNavigator.class).navigateBack();
        }
        return true;
    }

    private void retrieveGatewayForm() {
        // The loading state is set before the request. The data goes to loadGateway and a failure
        // goes to showError.
        fragmentView.showLoading();
        interactor.getDataRegisterPaymentCard()
                .setOnCompleted(this::loadGateway)
                .setOnError(this::showError)
                .kommand();
    }

    private void loadGateway(RegisterCardData data) {
        // The gateway address comes from a string resource, and the fetched RegisterCardData goes
        // to the view along with it.
        fragmentView.loadGateway(getResources().getString(R.string.tpv_register_payment_card_url), data);
    }

    private void showError(Throwable throwable) {
        // Only the not-connected code gets the connectivity message and icon; every other failure,
        // mapped or not, gets the generic payment-card error.
        if (CodeExceptionParser.codeParser(throwable) == RegisterPaymentCardInteractor.CODE_NOT_CONNECTED) {
            fragmentView.showCriticalError(R.string.critical_error_not_connected_title,
                    R.string.critical_error_not_connected_description, R.drawable.ic_no_connectivity_error);
        } else {
            fragmentView.showCriticalError(R.string.critical_error_title,
                    R.string.critical_error_description, R.drawable.ic_error_payment_card);
        }
    }

    private void registerPaymentCard(String merchantParameters) {
        fragmentView.showLoading();
        // The result value is ignored, and every failure, whatever its code, leads to the
        // validation screen rather than to an error view.
        interactor.registerPaymentCard(merchantParameters)
                .setOnCompleted(result -> navigateToRegistered())
                .setOnError(error -> navigateToValidate())
                .kommand();
    }

    /**
     * From settings the account settings are rebuilt on their usual stack (account, settings), so
     * they show the new card; otherwise this screen is replaced by the card association screen in
     * its "card added" state, to go on paying.
     */
    private void navigateToRegistered() {
        ActivityNavigator navigator = viewContextInject(ActivityNavigator.class);
        if (fromSettings) {
            // The new stack comes first and settings go on top of it, so back from settings
            // returns to the account screen.
            navigator.navigateNewStack(AccountFragment.newInstance());
            navigator.navigate(AccountProfileSettingsFragment.newInstance());
        } else {
            // Popping first lets the association screen take this screen's place in the stack.
            navigator.navigateBack();
            navigator.navigate(AssociatePaymentCardFragment.newInstance(true));
        }
    }

    /**
     * Replaces this screen, so back from the validation screen does not reopen the gateway page.
     */
    private void navigateToValidate() {
        ActivityNavigator navigator = viewContextInject(ActivityNavigator.class);
        navigator.navigateBack();
        // fromSettings is passed on so the validation screen keeps the origin of the flow.
        navigator.navigate(ValidatePaymentCardFragment.newInstance(fromSettings));
    }
}
