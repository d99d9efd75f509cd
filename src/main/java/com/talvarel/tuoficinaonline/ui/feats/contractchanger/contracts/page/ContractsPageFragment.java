/*
 * Drives one tab of the contract picker: light, gas, last seen or search. The tab arrives as an
 * enum name in the arguments and is mapped to a contract type. The base fragment wires an
 * interactor for background loads and a view that reports user actions back through a listener.
 * Non-search tabs load contracts and the inactive-switch state once the view exists, while the
 * search tab loads only when the view reports a query. Loaded lists pass through shared callbacks
 * that paint the view, and picking a contract records tracking and opens the home screen for that
 * contract.
 */
package com.talvarel.tuoficinaonline.ui.feats.contractchanger.contracts.page;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvarel.tuoficinaonline.domain.model.ContractData;
import com.talvarel.tuoficinaonline.domain.model.ContractType;
import com.talvarel.tuoficinaonline.domain.model.ContractsPageTab;
import com.talvarel.tuoficinaonline.instrument.Tracker;
import com.talvarel.tuoficinaonline.support.SupportKt;
import com.talvarel.tuoficinaonline.ui.base.BaseFragment;
import com.talvarel.tuoficinaonline.ui.feats.contact.ContactActivity;
import com.talvarel.tuoficinaonline.ui.feats.home.HomeActivity;
import com.talvarel.tuoficinaonline.ui.feats.landing.LandingActivity;
import com.talvarel.tuoficinaonline.ui.nav.AppNavigator;
import com.dordarel.kommander.Response;

import java.util.Collections;
import java.util.List;

public class ContractsPageFragment extends BaseFragment<ContractsPageView, ContractsPageInteractor> {

    private final static String ARG_CONTRACT_PAGE = "ARG_CONTRACT_PAGE";
    private final static String SHOW_INACTIVE = "SHOW_INACTIVE";
    private final static String SEARCH_STR = "SEARCH_STR";

    private ContractsPageTab contractsPageTab;
    private ContractType contractType;
    /**
     * Whether loads include inactive contracts; set by the switch and forced on by the
     * empty-result fallback.
     */
    private boolean showInactive;
    /**
     * Last query from the view, kept across recreation through the saved state.
     */
    private String searchStr = "";

    public static ContractsPageFragment newInstance(ContractsPageTab contractsPageTab) {
        ContractsPageFragment fragment = new ContractsPageFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_CONTRACT_PAGE, contractsPageTab.name());
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public void restoreInstanceState(@NonNull Bundle savedState) {
        // Missing keys fall back to inactive hidden and an empty query.
        this.showInactive = savedState.getBoolean(SHOW_INACTIVE, false);
        this.searchStr = savedState.getString(SEARCH_STR, "");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SHOW_INACTIVE, showInactive);
        outState.putString(SEARCH_STR, searchStr);
    }

    @Override
    protected void loadArguments(Bundle arguments) {
        // Requires the argument written by newInstance; valueOf throws on a missing or unknown
        // name.
        contractsPageTab = ContractsPageTab.valueOf(arguments.getString(ARG_CONTRACT_PAGE));
        contractType = getContractType(contractsPageTab);
    }

    @Override
    protected ContractsPageInteractor getInteractor() {
        return new ContractsPageInteractor();
    }

    @Override
    protected ContractsPageView getFragmentView() {
        return new ContractsPageView(contractsPageTab, new ContractsPageView.ContractsPageListener() {
            @Override
            public void onClearSearch() {
                // Only the search tab empties its list and turns off the no-results state on
                // clear.
                if (contractsPageTab == ContractsPageTab.SEARCH) {
                    fragmentView.paintContracts(Collections.emptyList());
                    fragmentView.toggleSearchEmpty(false);
                }
            }

            @Override
            public void onSearch(String search) {
                // The query is stored on every tab so it is saved, but only the search tab runs
                // it.
                searchStr = search;
                if (contractsPageTab == ContractsPageTab.SEARCH) {
                    searchContracts();
                }
            }

            @Override
            public void onContractSelected(ContractData item) {
                // The tracker gets the selected contract first, and then the change-contract event
                // is sent.
                viewContextInject(Tracker.class).setContractTracking(item);
                viewContextInject(Tracker.class).sendEventTracking("Interaccion",
                        "Cambio contrato activo", "");
                navigateToHome(item);
            }

            @Override
            public void onShowInactive(boolean isChecked) {
                // Flipping the switch reloads the current tab with the new filter.
                showInactive = isChecked;
                requestContracts();
            }

            @Override
            public void onContact() {
                navigateToContact();
            }
        });
    }

    // --> Logout flow

    private void accountLogout() {
        interactor.logout()
                .setOnCompleted(v -> onLogout())
                .kommand();
    }

    private void onLogout() {
        viewContextInject(Tracker.class).sendEventTracking("Interaccion",
                "Logout", "");
        viewContextInject(Tracker.class).clearTracker();
        navigateToWelcome();
    }

    private void navigateToWelcome() {
        viewContextInject(AppNavigator.class).navigateNewStackTo(LandingActivity.class,
                LandingActivity.Companion.redirectToWelcome());
    }

    // <-- Logout flow

    @Override
    protected void onViewCreated() {
        // The search tab waits for a query instead of loading here.
        if (contractsPageTab != ContractsPageTab.SEARCH) {
            requestContracts();
            hasInactiveContracts();
        }
    }

    /**
     * SEARCH and LAST_SEEN both map to NONE, which requestContracts routes to the last-seen list.
     */
    private ContractType getContractType(ContractsPageTab contractPage) {
        switch (contractPage) {
            case LIGHT:
                return ContractType.LIGHT;
            case GAS:
                return ContractType.GAS;

            case SEARCH:
            case LAST_SEEN:
            default:
                return ContractType.NONE;
        }
    }

    private void hasInactiveContracts() {
        // The boolean result decides whether the view shows the show-inactive switch.
        interactor.hasInactiveContracts(contractType)
                .setOnCompleted(has -> fragmentView.showInactiveContractsSwitcher(has))
                .kommand();
    }

    private void navigateToHome(ContractData data) {
        viewContextInject(AppNavigator.class).navigateNewStackTo(HomeActivity.class,
                HomeActivity.getBundleExtra(data.id));
    }

    private void navigateToContact() {
        viewContextInject(AppNavigator.class).navigateTo(ContactActivity.class, getActivity());
    }

    private void requestContracts() {
        // NONE selects the last-seen load; a concrete type loads that type's contracts.
        if (contractType == ContractType.NONE) {
            requestLastSeen();
        } else {
            requestContracts(contractType);
        }
    }

    private void searchContracts() {
        interactor.searchContracts(searchStr)
                .setOnCompleted(contracts -> {
                    fragmentView.paintContracts(contracts);
                    // An empty result passes true so the view can show its no-results state.
                    fragmentView.toggleSearchEmpty(contracts.isEmpty());
                })
                .setOnError(getOnErrorContracts())
                .kommand();
    }

    private void requestLastSeen() {
        interactor.requestLastSeen(showInactive)
                .setOnCompleted(getOnCompletedContracts())
                .setOnError(getOnErrorContracts())
                .kommand();
    }

    private void requestContracts(ContractType type) {
        interactor.requestContracts(type, showInactive)
                .setOnCompleted(getOnCompletedContracts())
                .setOnError(getOnErrorContracts())
                .kommand();
    }

    private Response.OnCompleted<List<ContractData>> getOnCompletedContracts() {
        return contracts -> {
            // When a load made with inactive contracts hidden returns null or empty, showInactive
            // is switched on and the same load runs again. The flag is then true, so a second
            // empty result is painted and not retried, and this repeats at most once. For example,
            // a gas tab holding only two inactive contracts first gets an empty list, then both
            // contracts with the switch shown as on.
            if (SupportKt.isNullOrEmpty(contracts) && !showInactive) {
                showInactive = true;
                requestContracts();

            } else {
                // The switch state goes to the view before painting so it matches the flag, which
                // the fallback may have changed.
                fragmentView.toggleInactiveContracts(showInactive);
                fragmentView.paintContracts(contracts);
            }
        };
    }

    private Response.OnError getOnErrorContracts() {
        // Any load error paints an empty list, and the error itself is not shown.
        return e -> fragmentView.paintContracts(Collections.emptyList());
    }

}
