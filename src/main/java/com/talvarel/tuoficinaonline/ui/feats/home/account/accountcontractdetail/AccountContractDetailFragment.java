/*
 * Drives the contract-detail screen. It loads the current contract through the interactor, paints
 * it into AccountContractDetailView and turns the view's callbacks into interactor commands for
 * alias, bank account, default contract, e-billing, address and power. Most commands follow the
 * same pattern: clear the earlier error, show loading, build the request, attach onCompleted and
 * onError, then call kommand(). The result handlers hide loading and either paint the new value or
 * map the error code to a message. The loaded contract is kept in contractData, which the address
 * and power actions read later. Back presses are intercepted and handled in a fixed order.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.accountcontractdetail;

import static com.talvarel.tuoficinaonline.support.ui.ScreenKt.keepScreenOn;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.AddressConfig;
import com.talvarel.tuoficinaonline.domain.model.AddressContractData;
import com.talvarel.tuoficinaonline.domain.model.ContractData;
import com.talvarel.tuoficinaonline.instrument.Tracker;
import com.talvarel.tuoficinaonline.support.exceptions.CodeExceptionParser;
import com.talvarel.tuoficinaonline.support.ui.BlockUI;
import com.talvarel.tuoficinaonline.support.ui.dialog.DialogPresenterKt;
import com.talvarel.tuoficinaonline.ui.base.BaseFragment;
import com.talvarel.tuoficinaonline.ui.feats.ToolbarHandler;
import com.talvarel.tuoficinaonline.ui.feats.contractchanger.ContractChangerActivity;
import com.talvarel.tuoficinaonline.ui.feats.home.account.accountcontractdetail.changepower.ChangePowerFragment;
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator;
import com.talvarel.tuoficinaonline.ui.nav.AppNavigator;

import java.util.ArrayList;

public class AccountContractDetailFragment extends BaseFragment<AccountContractDetailView, AccountContractDetailInteractor> {

    /**
     * Set by the view's start and end edit callbacks; while true, back cancels the edit instead of
     * leaving.
     */
    boolean isEditing = false;
    /**
     * Stays null until onRetrieveContract runs; changePower, retrieveAddress and onUpdateAddress
     * read its fields.
     */
    ContractData contractData = null;
    /**
     * Set from the view's feedback callback; the first back press closes the feedback panel and
     * clears this flag.
     */
    boolean isShowFeedback = false;

    public static AccountContractDetailFragment newInstance() {
        return new AccountContractDetailFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    protected void onViewCreated() {
        // Sends navigation tracking and then runs the same loading sequence that onRetry repeats.
        viewContextInject(Tracker.class).sendNavigationTracking("Detalle de contrato", "Cuenta");
        onBoarding();
    }

    @Override
    protected AccountContractDetailInteractor getInteractor() {
        return new AccountContractDetailInteractor();
    }


    @Override
    protected AccountContractDetailView getFragmentView() {
        return new AccountContractDetailView(new AccountContractDetailView.ContractDetailViewListener() {
            @Override
            public void onChangeContract() {
                navigateToContracts();
            }

            @Override
            public void onChangeAlias(String alias) {
                // Alias and bank-account requests are sent only while the fragment is visible.
                if (isVisible()) {
                    setContractAlias(alias);
                }
            }

            @Override
            public void onSetDefaultContract() {
                setContractAsDefault();
            }

            @Override
            public void onRetry() {
                fragmentView.hideCriticalError();
                onBoarding();
            }

            @Override
            public void onStartEdit() {
                AccountContractDetailFragment.this.isEditing = true;
            }

            @Override
            public void onEndEdit() {
                AccountContractDetailFragment.this.isEditing = false;
            }

            @Override
            public void onChangeBankAccount(String bankAccount) {
                if (isVisible()) {
                    setBankAccount(bankAccount);
                }
            }

            @Override
            public void onEbilling(boolean eBilling) {
                // The change runs only from the dialog's confirm callback; returning null
                // satisfies the callback's Kotlin function type.
                DialogPresenterKt.showChangeEbillingDialog(requireContext(), eBilling, () -> {
                    setEbilling(eBilling);
                    return null;
                });
            }

            @Override
            public void onEditAddress() {
                editContractAddressConfig();
            }

            @Override
            public void onUpdateAddress(AddressContractData addressContractData) {
                fragmentView.showLoading();
                // Uses the stored contract's id; on success, addressUpdated fetches the address
                // again.
                interactor.updateContractAddress(contractData.id, addressContractData)
                        .setOnCompleted(d -> addressUpdated())
                        .setOnError(AccountContractDetailFragment.this::addressUpdatedError)
                        .kommand();
            }

            @Override
            public void onChangePower() {
                changePower();
            }

            @Override
            public void onShowResultFeedback(boolean accepted) {
                isShowFeedback = accepted;
            }

            @Override
            public void onBankAccountEditing() {
                // While invoices are locked, the edit form is replaced by an informational dialog.
                if(interactor.isInvoicesLocked()){
                    DialogPresenterKt.showChangeBankAccountLocked(getContext());
                } else {
                    fragmentView.showBankAccountEditing();
                }
            }
        });
    }

    /**
     * Missing curves or a flat rate show an info dialog; a TD20 rate opens the power-change
     * screen; any other rate shows the info for 3.0 and higher rates. For example, non-flat curves
     * with rateType TD20 navigate to ChangePowerFragment.
     */
    final void changePower() {
        if (contractData.availableCurves == null || contractData.availableCurves.isFlatRate) {
            DialogPresenterKt.showFlatRatePowerChangeInfo(getContext());
        } else if (contractData.rateType == ContractData.ContractRateType.TD20) {
            viewContextInject(ActivityNavigator.class).navigate(ChangePowerFragment.Companion.newInstance());
        } else {
            DialogPresenterKt.showChangePowerInfoForRateType30AndUpper(getContext());
        }
    }

    /**
     * Fetches the address again so the form shows the stored value, then closes the edit form and
     * the loading overlay.
     */
    final void addressUpdated() {
        retrieveAddress();
        fragmentView.hideEditAddress();
        fragmentView.hideLoading();
    }

    final void addressUpdatedError(Throwable throwable) {
        fragmentView.hideEditAddress();
        fragmentView.hideLoading();
        // Code 1 means not connected, 2 a province error and 3 empty parameters; any other code
        // shows the generic error.
        switch (CodeExceptionParser.codeParser(throwable)){
            case 1: fragmentView.onErrorEditAddress(R.string.error_not_connected); break;
            case 2: fragmentView.onErrorEditAddress(R.string.error_code_province_error); break;
            case 3: fragmentView.onErrorEditAddress(R.string.error_code_empty_params); break;
            default: fragmentView.onErrorEditAddress(R.string.error);
        }
    }

    /**
     * Always returns true, so the back press is never passed on. Priority order: close the
     * feedback panel, then cancel an edit, and only then leave the screen.
     */
    @Override
    protected boolean onBackIntercept() {
        if (isShowFeedback) {
            isShowFeedback = false;
            fragmentView.closeChangeeditedBankAccount();
        } else if (isEditing) {
            fragmentView.cancelEdit();
        } else {
            navigateBack();
        }
        return true;
    }

    /**
     * Also called by onRetry after the critical error is hidden, so it must be safe to run again.
     */
    final void onBoarding() {
        viewContextInject(ToolbarHandler.class).selectInnerNavigation(true);
        paintToolbarTitle();
        // Both requests send their own failures to the critical error screen.
        checkIsUniqueContract();
        retrieveContract();
    }

    private void retrieveAddress() {
        interactor.getContractAddress(contractData.id)
                .setOnCompleted(this::onEditContractAddress)
                .setOnError(e -> fragmentView.onErrorRetrieveAddress(R.string.error))
                .kommand();
    }

    private void paintToolbarTitle() {
        String title = getResources().getString(R.string.account_contract_title);
        viewContextInject(ToolbarHandler.class).changeToolbarTitle(title);
        viewContextInject(ToolbarHandler.class).showBack(this::onBackIntercept);
    }

    private void checkIsUniqueContract() {
        // The contract changer is shown only when the contract is not the only one.
        interactor.isUniqueContract()
                .setOnCompleted(isUniqueContract -> fragmentView.toggleContractChanger(!isUniqueContract))
                .setOnError(this::onCheckIsUniqueContractError)
                .kommand();
    }

    private void retrieveContract() {
        fragmentView.showLoading();
        interactor.loadCurrentContract()
                .setOnCompleted(this::onRetrieveContract)
                .setOnError(this::onRetrieveContractError)
                .kommand();
    }

    /**
     * On success the view shows the submitted value; on failure, code 1 shows the network message
     * and any other code the general bank-account error.
     */
    final void setBankAccount(String bankAccount) {
        fragmentView.hideErrorSetBankAccount();
        fragmentView.showLoading();
        interactor.setBankAccount(bankAccount)
                .setOnCompleted(d -> this.onSetBankAccount(bankAccount))
                .setOnError(this::onSetBankAccountError)
                .kommand();
    }

    final void setContractAlias(String alias) {
        fragmentView.hideErrorSetAlias();
        fragmentView.showLoading();
        interactor.setContractAlias(alias)
                .setOnCompleted(this::onSetContractAlias)
                .setOnError(this::onSetContractAliasError)
                .kommand();
    }

    final void setContractAsDefault() {
        fragmentView.hideContractDetailActionError();
        fragmentView.showLoading();
        interactor.setContractAsDefault()
                .setOnCompleted(d -> this.onSetContractAsDefaultOk())
                .setOnError(this::onSetContractAsDefaultError)
                .kommand();
    }

    final void editContractAddressConfig() {
        interactor.getContractAddressConfig()
                .setOnCompleted(this::setAddressConfig)
                .setOnError(e -> fragmentView.onErrorEditAddress(R.string.error))
                .kommand();
    }

    /**
     * Copies both config lists into ArrayLists for the spinners, then hides loading and opens the
     * edit form.
     */
    private void setAddressConfig(AddressConfig addressConfig) {
        ArrayList streetTypes = new ArrayList<>(addressConfig.getStreetTypes());
        ((AccountContractDetailView) fragmentView).paintSpinnerStreet(streetTypes);
        ArrayList provinces = new ArrayList<>(addressConfig.getProvinces());
        ((AccountContractDetailView) fragmentView).paintSpinnerProvinces(provinces);
        fragmentView.hideLoading();
        fragmentView.showEditAddress();
    }

    private void onEditContractAddress(AddressContractData addressContractData) {
        fragmentView.paintEditAddress(addressContractData);
    }

    /**
     * Keeps the screen on and blocks the UI for the whole request; both result handlers undo both,
     * so those calls must stay paired.
     */
    final void setEbilling(boolean eBilling) {
        keepScreenOn(getActivity(), true);
        viewContextInject(BlockUI.class).blockUI();
        fragmentView.hideContractDetailActionError();
        fragmentView.showLoading();
        interactor.setEbilling(eBilling)
                .setOnCompleted(d -> this.onSetEbilling(eBilling))
                .setOnError(e -> this.onSetEbillingError(eBilling, e))
                .kommand();
    }

    private void onSetEbilling(boolean eBilling) {
        keepScreenOn(getActivity(), false);
        viewContextInject(BlockUI.class).unblockUI();
        fragmentView.hideLoading();
        fragmentView.setEbilling(eBilling);
    }

    private void onSetEbillingError(boolean eBilling, Throwable throwable) {
        keepScreenOn(getActivity(), false);
        viewContextInject(BlockUI.class).unblockUI();
        fragmentView.hideLoading();
        checkContractDetailActionError(throwable);
        // Puts the toggle back to its previous state: a failed request to turn e-billing on leaves
        // the toggle off.
        fragmentView.setEbilling(!eBilling);
    }

    private void onSetContractAsDefaultError(Throwable throwable) {
        fragmentView.hideLoading();
        checkContractDetailActionError(throwable);
        // On failure the default-contract checkbox is unchecked, and on success it is checked.
        fragmentView.setContractDefaultCheckbox(false);
    }

    private void onSetContractAsDefaultOk() {
        fragmentView.hideLoading();
        fragmentView.setContractDefaultCheckbox(true);
    }

    final void navigateToContracts() {
        viewContextInject(AppNavigator.class).navigateNewStackTo(ContractChangerActivity.class);
    }

    /**
     * Turns off the inner navigation that onBoarding turned on and resets the toolbar before going
     * back.
     */
    private void navigateBack() {
        viewContextInject(ToolbarHandler.class).selectInnerNavigation(false);
        viewContextInject(ToolbarHandler.class).resetToolbar();
        viewContextInject(ActivityNavigator.class).navigateBack();
    }

    private void onCheckIsUniqueContractError(Throwable throwable) {
        // Code 1 shows the no-connectivity critical error with its own icon; any other code shows
        // the generic critical error.
        if (CodeExceptionParser.codeParser(throwable) != 1) {
            fragmentView.showCriticalError(R.string.critical_error_title, R.string.critical_error_description, R.drawable.ic_error);
        } else {
            fragmentView.showCriticalError(
                    R.string.critical_error_not_connected_title,
                    R.string.critical_error_not_connected_description,
                    R.drawable.ic_no_connectivity_error);
        }
    }

    private void onRetrieveContractError(Throwable throwable) {
        fragmentView.hideLoading();
        if (CodeExceptionParser.codeParser(throwable) != 1) {
            fragmentView.showCriticalError(R.string.critical_error_title, R.string.critical_error_description, R.drawable.ic_error);
        } else {
            fragmentView.showCriticalError(
                    R.string.critical_error_not_connected_title,
                    R.string.critical_error_not_connected_description,
                    R.drawable.ic_no_connectivity_error);
        }
    }

    private void onSetBankAccountError(Throwable throwable) {
        fragmentView.hideLoading();
        if (CodeExceptionParser.codeParser(throwable) != 1) {
            fragmentView.showErrorSetBankAccount();
        } else {
            fragmentView.showErrorSetBankAccountNet();
        }
    }

    private void onSetBankAccount(String bankAccount) {
        fragmentView.hideLoading();
        fragmentView.paintBankAccount(bankAccount);
    }

    /**
     * The contract is stored before retrieveAddress because that call reads contractData.id.
     */
    private void onRetrieveContract(ContractData contractData) {
        this.contractData = contractData;
        retrieveAddress();
        fragmentView.paint(contractData);
    }

    private void onSetContractAliasError(Throwable throwable) {
        fragmentView.hideLoading();
        if (CodeExceptionParser.codeParser(throwable) != 1) {
            fragmentView.showErrorSetAlias(R.string.error);
        } else {
            fragmentView.showErrorSetAlias(R.string.error_not_connected);
        }
    }

    private void onSetContractAlias(String alias) {
        fragmentView.hideLoading();
        fragmentView.paintAlias(alias);
    }

    /**
     * Shared by the default-contract and e-billing failures: code 1 gives the not-connected
     * message, anything else the generic error.
     */
    private void checkContractDetailActionError(Throwable error) {
        if (CodeExceptionParser.codeParser(error) != 1) {
            fragmentView.showContractDetailActionError(R.string.error);
        } else {
            fragmentView.showContractDetailActionError(R.string.error_not_connected);
        }
    }
}
