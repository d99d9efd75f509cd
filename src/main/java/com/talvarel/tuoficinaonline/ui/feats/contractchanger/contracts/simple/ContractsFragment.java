/*
 * Hosts the contract-selection screen. It builds a ContractsView whose listener sends UI events
 * back here, runs each data request through ContractsInteractor as a Kommand, and paints the view
 * from the completion callbacks. On view creation it loads the user (which then checks the pending
 * e-mail confirmation), whether inactive contracts exist, and the contract list. The showInactive
 * and userEmail fields are state shared between the listener callbacks and the request handlers.
 * Selecting a contract records tracking and opens Home on a new stack, and the contact action
 * opens ContactActivity.
 */
package com.talvarel.tuoficinaonline.ui.feats.contractchanger.contracts.simple;

import android.os.Bundle;

import com.talvarel.tuoficinaonline.domain.model.ContractData;
import com.talvarel.tuoficinaonline.instrument.Tracker;
import com.talvarel.tuoficinaonline.support.StringUtils;
import com.talvarel.tuoficinaonline.support.SupportKt;
import com.talvarel.tuoficinaonline.support.ui.dialog.DialogPresenterKt;
import com.talvarel.tuoficinaonline.ui.base.BaseFragment;
import com.talvarel.tuoficinaonline.ui.feats.contact.ContactActivity;
import com.talvarel.tuoficinaonline.ui.feats.home.HomeActivity;
import com.talvarel.tuoficinaonline.ui.nav.AppNavigator;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ContractsFragment extends BaseFragment<ContractsView, ContractsInteractor> {

    /**
     * Whether the last request included inactive contracts. Both the view's switch and the
     * empty-list fallback change it.
     */
    boolean showInactive;
    /**
     * Starts as "" and is filled by recoverUserData. The confirm-email dialog is prefilled with
     * it, and the address the user enters overwrites it.
     */
    String userEmail = "";

    public static ContractsFragment newInstance() {
        return new ContractsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(false);
    }

    @Override
    protected ContractsInteractor getInteractor() {
        return new ContractsInteractor();
    }

    @Override
    protected ContractsView getFragmentView() {
        return new ContractsView(new ContractsView.ContractsListener() {
            @Override
            public void onRequestConfirmEmail() {
                DialogPresenterKt.showRequestConfirmEmailDialog(getContext(), userEmail, new Function1<String, Unit>() {
                    @Override
                    public Unit invoke(String s) {
                        // The entered address is kept so the next dialog is prefilled with it, and
                        // the confirmation mail is then resent to that address.
                        userEmail = s;
                        requestConfirmEmail(userEmail);
                        return null;
                    }
                });
            }

            @Override
            public void onContact() {
                navigateToContact();
            }

            @Override
            public void onShowInactive(boolean showInactive) {
                ContractsFragment.this.showInactive = showInactive;
                // Changing the switch reloads the list with the new filter.
                requestContracts();
            }

            @Override
            public void onContractSelected(ContractData contractData) {
                viewContextInject(Tracker.class).setContractTracking(contractData);
                viewContextInject(Tracker.class).sendEventTracking("Interaccion", "Cambio contrato activo", "");
                navigateToHome(contractData);
            }

            @Override
            public boolean isVisible() {
                // The view is told it is visible only while this fragment is resumed.
                return isResumed();
            }
        });
    }

    @Override
    public void onViewCreated() {
        // The three loads are started one after another, and none waits for another's result; each
        // callback paints its own part of the view.
        viewContextInject(Tracker.class).sendNavigationTracking("Tus contratos", "Acceso");
        recoverUserData();
        hasInactiveContracts();
        requestContracts();
    }

    final void navigateToHome(ContractData contractData) {
        AppNavigator appNavigator = viewContextInject(AppNavigator.class);
        // The chosen contract's id goes into the extras, so Home opens for that contract.
        appNavigator.navigateNewStackTo(HomeActivity.class, HomeActivity.getBundleExtra(contractData.id));
    }

    final void navigateToContact() {
        viewContextInject(AppNavigator.class).navigateTo(ContactActivity.class, getActivity());
    }

    private void hasInactiveContracts() {
        interactor.hasInactiveContracts()
                .setOnCompleted(hasInactiveContracts -> fragmentView.showInactiveContractsSwitcher(hasInactiveContracts))
                .kommand();
    }

    final void requestContracts() {
        // A failed request shows the same empty state as an empty result.
        interactor.requestContracts(showInactive)
                .setOnCompleted(contracts -> onRequestContracts(contracts))
                .setOnError(throwable -> fragmentView.showEmptyContracts()).kommand();
    }

    private void onRequestContracts(List<ContractData> contracts) {
        // If an active-only request comes back empty, showInactive is switched to true and the
        // list is requested once more. For example, a user whose contracts have all ended gets an
        // empty first list, then the list with inactive contracts painted with the switch checked.
        // A second empty result shows the empty state, and because showInactive is now true this
        // cannot loop.
        if (SupportKt.isNullOrEmpty(contracts) && !showInactive) {
            showInactive = true;
            requestContracts();
        } else if (SupportKt.isNullOrEmpty(contracts)) {
            fragmentView.showEmptyContracts();
        } else {
            ((ContractsView) fragmentView).paintContracts(contracts);
            // The switch is synced with showInactive after painting, so it also reflects the
            // automatic fallback.
            fragmentView.toggleInactiveContracts(showInactive);
        }
    }

    final void requestConfirmEmail(String email) {
        fragmentView.showConfirmEmailLoading();
        interactor.resendConfirmEmail(email).setOnCompleted(v -> {
            fragmentView.hideConfirmEmailLoading();
            viewContextInject(Tracker.class).sendEventTracking("Interaccion", "No he recibido email", "");
        }).setOnError(throwable -> {
            fragmentView.hideConfirmEmailLoading();
            fragmentView.showConfirmEmailError();
        }).kommand();
    }

    private void showConfirmEmail() {
        // Only called from recoverUserData's completion, so it runs after the user has loaded.
        interactor.showConfirmEmail().setOnCompleted(showConfirmEmail -> fragmentView.showConfirmEmail(showConfirmEmail)).kommand();

    }

    private void recoverUserData() {
        interactor.retrieveUser().setOnCompleted(userData -> {
            userEmail = userData.email;
            // The display name falls back to the company name when the personal name is null or
            // empty.
            String name = StringUtils.isNullOrEmpty(userData.name) ? userData.companyName : userData.name;
            fragmentView.paintName(name);
            showConfirmEmail();
        }).kommand();
    }

    @Override
    protected boolean onBackIntercept() {
        return true;
    }
}
