/*
 * Drives the account screen. It reads the kWh display preference on creation, then on view
 * creation tracks the visit, toggles the contract changer depending on whether the user has a
 * single contract, and loads the current contract to paint it. Each data step runs as a Kommand
 * from AccountInteractor, whose completion callback updates AccountView. The displayed name comes
 * from the contract alone when the profile is NONE and a first name is present; otherwise a second
 * user-data load supplies it. View callbacks lead to detail screens, the contract changer
 * activity, the consumption plan screen, or a logout dialog that ends at the landing activity.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account;

import android.os.Bundle;

import com.talvarel.tuoficinaonline.domain.model.ContractData;
import com.talvarel.tuoficinaonline.domain.model.ProfileType;
import com.talvarel.tuoficinaonline.domain.model.UserData;
import com.talvarel.tuoficinaonline.instrument.Tracker;
import com.talvarel.tuoficinaonline.support.StringUtils;
import com.talvarel.tuoficinaonline.support.ui.SleeperKt;
import com.talvarel.tuoficinaonline.support.ui.dialog.DialogPresenterKt;
import com.talvarel.tuoficinaonline.ui.base.BaseFragment;
import com.talvarel.tuoficinaonline.ui.feats.contractchanger.ContractChangerActivity;
import com.talvarel.tuoficinaonline.ui.feats.home.account.accountcontractdetail.AccountContractDetailFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings.AccountProfileSettingsFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.account.consumptionplanspcustom.ConsumptionPlanSpCustomFragment;
import com.talvarel.tuoficinaonline.ui.feats.landing.LandingActivity;
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator;
import com.talvarel.tuoficinaonline.ui.nav.AppNavigator;

public class AccountFragment extends BaseFragment<AccountView, AccountInteractor> {

    private boolean showKwh;

    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // This is read synchronously and stored, because getFragmentView passes the value into the
        // AccountView constructor.
        showKwh = interactor.shouldShowKwh();
    }

    @Override
    public void onViewCreated() {
        viewContextInject(Tracker.class).sendNavigationTracking("Cuenta de Usuario", "Cuenta");
        onBoarding();
    }

    @Override
    protected AccountInteractor getInteractor() {
        return new AccountInteractor();
    }

    @Override
    protected AccountView getFragmentView() {
        return new AccountView(new AccountView.AccountListener() {

            @Override
            public void onContractChanger() {
                navigateToContracts();
            }

            @Override
            public void onAccountSettings() {
                ((ActivityNavigator) viewContextInject(ActivityNavigator.class)).navigate(AccountProfileSettingsFragment.newInstance());
            }

            @Override
            public void onContractDetail() {
                ((ActivityNavigator) viewContextInject(ActivityNavigator.class)).navigate(AccountContractDetailFragment.newInstance());
            }

            @Override
            public void onLogout() {
                showLogoutDialog();
            }

            @Override
            public void onSaveShowKwh(boolean showKwh) {
                saveShowKwh(showKwh);
            }

            @Override
            public void onConsumptionPlan(boolean hasKwh) {
                // A loading indicator is shown and navigation waits on SleeperKt.sleep(100L). The
                // lambda returns null because the callback expects a value.
                fragmentView.showLoading();
                SleeperKt.sleep(100L, () -> {
                    ((ActivityNavigator) viewContextInject(ActivityNavigator.class))
                            .navigate(ConsumptionPlanSpCustomFragment.Companion.newInstance(hasKwh, false));
                    return null;
                });
            }
        }, showKwh);
    }

    private void onBoarding() {
        // Both Kommands start one after the other without waiting on each other.
        checkIsUniqueContract();
        retrieveContract();
    }

    void showLogoutDialog() {
        // The confirm callback returns null because the dialog helper expects a value from the
        // lambda.
        DialogPresenterKt.showCloseSessionDialog(getContext(), () -> {
            accountLogout();
            return null;
        });
    }

    private void accountLogout() {
        interactor.logout()
                .setOnCompleted(result -> onLogout())
                .kommand();
    }

    private void onLogout() {
        // The logout event is sent before the tracker is cleared, and only then does navigation
        // replace the stack with the landing activity's welcome redirect.
        viewContextInject(Tracker.class).sendEventTracking("Interaccion", "Logout", "");
        viewContextInject(Tracker.class).clearTracker();
        navigateToWelcome();
    }

    private void checkIsUniqueContract() {
        interactor.isUniqueContract()
                .setOnCompleted(this::onCheckIsUniqueContract)
                .kommand();
    }

    private void onCheckIsUniqueContract(Boolean isUniqueContract) {
        if (isUniqueContract) {
            fragmentView.hideContractChanger();
        } else {
            fragmentView.showContractChanger();
        }
    }

    void saveShowKwh(boolean showKwh) {
        interactor.saveShowKwh(showKwh).kommand();
    }

    private void retrieveContract() {
        interactor.loadCurrentContract()
                .setOnCompleted(this::onRetrieveContract)
                .kommand();
    }

    private void onRetrieveContract(ContractData contractData) {
        // A contract with profile NONE and a non-empty first name is painted at once with a null
        // name. Any other profile, or NONE with a null or empty first name, takes the path that
        // loads user data first.
        if (contractData.profileName == ProfileType.NONE && !StringUtils.isNullOrEmpty(contractData.clientFirstName)) {
            fragmentView.paint(contractData, null);
            // Smart-product hour options are shown only for active contracts, after painting.
            if (contractData.state == ContractData.State.ACTIVE) {
                checkAndShowIfIsSpCustom(contractData);
            }
        } else {
            paintWithCompanyName(contractData);
        }
    }

    private void checkAndShowIfIsSpCustom(ContractData contractData) {
        // Only the two custom smart-product values change the view; null curves, a null smart
        // product or any other value leave it unchanged.
        if (contractData.availableCurves != null && contractData.availableCurves.smartProduct != null) {
            switch (contractData.availableCurves.smartProduct) {
                case SMART_PRODUCT_CUSTOM_PROMOTED_HOURS:
                    fragmentView.showSpCustomDiscountHours();
                    break;
                case SMART_PRODUCT_CUSTOM_FREE_HOURS:
                    fragmentView.showSpCustomFreeHours();
                    break;
                default:
                    break;
            }
        }
    }

    private void paintWithCompanyName(ContractData contractData) {
        interactor.recoverUserData()
                .setOnCompleted(userData -> onPaintCompanyName(contractData, userData))
                .kommand();
    }

    private void onPaintCompanyName(ContractData contractData, UserData userData) {
        // The company name wins when present; otherwise the name and surname are joined by one
        // space, so an empty company name with name "A" and surname "B" gives "A B".
        String clientName = StringUtils.isNullOrEmpty(userData.companyName) ?
                userData.name + " " + userData.surname : userData.companyName;
        fragmentView.paint(contractData, clientName);
        // The same active-state check as in onRetrieveContract is repeated so the smart-product
        // options also appear on this path, after painting.
        if (contractData.state == ContractData.State.ACTIVE) {
            checkAndShowIfIsSpCustom(contractData);
        }
    }

    void navigateToContracts() {
        ((AppNavigator) viewContextInject(AppNavigator.class)).navigateNewStackTo(ContractChangerActivity.class);
    }

    private void navigateToWelcome() {
        ((AppNavigator) viewContextInject(AppNavigator.class))
                .navigateNewStackTo(LandingActivity.class, LandingActivity.Companion.redirectToWelcome());
    }
}
