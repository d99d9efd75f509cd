/*
 * Drives the home dashboard screen by wiring DashboardView listener callbacks to navigation,
 * dialogs and analytics, and by filling the view from DashboardInteractor requests. Each request
 * registers setOnCompleted and setOnError callbacks before kommand() is called. Once the view is
 * created the contract is loaded first, and its state decides whether accumulated consumption,
 * pending payments and invoices are requested. Fields such as currentContract,
 * itemizationProfileData, pendingInvoices and the cached user name, document and contract id are
 * written by those callbacks and read later by listener actions. The chain of optional popups in
 * popups() starts from two places in this class: a failed accumulated load and closing the
 * contextual help.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.main.dashboard;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.AccumulatedData;
import com.talvarel.tuoficinaonline.domain.model.ContractData;
import com.talvarel.tuoficinaonline.domain.model.InterstitialData;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.domain.model.ItemizationProfileData;
import com.talvarel.tuoficinaonline.domain.model.NewMlAppAdviceVisibility;
import com.talvarel.tuoficinaonline.domain.model.RatedAppData;
import com.talvarel.tuoficinaonline.instrument.Tracker;
import com.talvarel.tuoficinaonline.support.SupportKt;
import com.talvarel.tuoficinaonline.support.exceptions.CodeExceptionParser;
import com.talvarel.tuoficinaonline.support.instrument.Market;
import com.talvarel.tuoficinaonline.support.ui.ExternalIntentUtils;
import com.talvarel.tuoficinaonline.support.ui.SleeperKt;
import com.talvarel.tuoficinaonline.support.ui.dialog.DialogPresenterKt;
import com.talvarel.tuoficinaonline.support.ui.dialog.PollDialogPresenterKt;
import com.talvarel.tuoficinaonline.ui.base.BaseFragment;
import com.talvarel.tuoficinaonline.ui.feats.contractchanger.ContractChangerActivity;
import com.talvarel.tuoficinaonline.ui.feats.home.HomeBottomBarActions;
import com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings.AccountProfileSettingsFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.account.consumptionplanspcustom.ConsumptionPlanSpCustomFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.invoice.InvoiceFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.itemization.detail.ItemizationDetailContentActivity;
import com.talvarel.tuoficinaonline.ui.feats.home.itemization.wizard.ProfileWizardActivity;
import com.talvarel.tuoficinaonline.ui.feats.home.main.dashboard.accumulated.AccumulatedContainer;
import com.talvarel.tuoficinaonline.ui.feats.home.main.dashboard.accumulated.DashboardAccumulatedFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.main.dashboard.accumulated.DashboardAccumulatedPage;
import com.talvarel.tuoficinaonline.ui.feats.home.main.dashboard.itemization.ItemizationDialogActivity;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.invoices.selected.InvoiceSelectedFragment;
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator;
import com.talvarel.tuoficinaonline.ui.nav.AppNavigator;

import java.util.List;

public class DashboardFragment extends BaseFragment<DashboardView, DashboardInteractor> {

    /**
     * Fallback hour counts for the custom smart product info modals when the contract carries no
     * customSmartProduct: the promoted-hours modal falls back to 10 and the free-hours modal to 3.
     */
    public static final int DEFAULT_PROMOTED_HOUR = 10;
    public static final int DEFAULT_FREE_HOUR_DEFAULT = 3;
    /**
     * Set only when retrievePendingPayment returns a non-empty list; onPendingPayment navigates
     * with it and does nothing while it is null or empty.
     */
    private List<InvoiceData> pendingInvoices;
    /**
     * Read once in onCreate; when true, pending payments and invoices are never requested and the
     * invoices section is hidden.
     */
    private boolean isLockedInvoices;
    /**
     * Assigned in onRetrieveContract and read by the hour-count helper and the new app advice to
     * build the contract id.
     */
    private ContractData currentContract;
    /**
     * Replaced on every successful itemization load in onResume; getItemizationBundle reads it
     * without a null check.
     */
    private ItemizationProfileData itemizationProfileData;
    private DashboardConfig config;
    /**
     * Prefilled into the confirm-email dialog, first filled by recoverUserEmail and then
     * overwritten by whatever address the user submits.
     */
    private String userEmail = "";
    /**
     * Whether the large late-consumption explanation is still unread; reloaded from the interactor
     * on each successful accumulated load and cleared on acknowledgement, so the read state is
     * saved at most once per load.
     */
    private boolean showLargeLateConsumptionInfo = true;

    /**
     * Cached for navigateToNewAppMlFromHeader; written only by the non-guest success path of
     * checkAndShowNewMlAppDialog and empty until then.
     */
    private String userName = "";
    private String document = "";
    private String contractId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // Both values are read synchronously here, before any data request, because
        // onRetrieveContract branches on isLockedInvoices and the accumulated pages read
        // config.showKwh.
        isLockedInvoices = interactor.getIsInvoicesLocked();
        config = interactor.loadDashboardConfig();
    }

    public static DashboardFragment newInstance() {
        return new DashboardFragment();
    }

    @Override
    protected DashboardInteractor getInteractor() {
        return new DashboardInteractor();
    }

    /**
     * Builds the view with an anonymous listener that maps each user action to a private method of
     * this fragment, and hands over the config loaded in onCreate.
     */
    @Override
    protected DashboardView getFragmentView() {
        return new DashboardView(new DashboardView.DashboardListener() {
            @Override
            public void onRequestConfirmEmail() {
                requestConfirmEmailDialog();
            }

            @Override
            public void onInvoiceSelected(InvoiceData data) {
                navigateToInvoice(data);
            }

            @Override
            public void onLoadMore() {
                // Paging requests are ignored while the fragment is not visible, so paging from a
                // hidden dashboard never fetches more invoices.
                if (isVisible()) {
                    retrieveMoreInvoices();
                }
            }

            @Override
            public void onShowAllInvoices() {
                // Switches the bottom bar to the invoices tab rather than pushing a screen;
                // onAccumulatedShowMore does the same for the consumption tab.
                viewContextInject(HomeBottomBarActions.class).selectInvoices();
            }

            @Override
            public void onAccumulatedShowMore() {
                viewContextInject(HomeBottomBarActions.class).selectConsumption();
            }

            @Override
            public void onChangeContract() {
                viewContextInject(AppNavigator.class)
                        .navigateNewStackTo(ContractChangerActivity.class);
            }

            @Override
            public void onSaveShowContextualHelp() {
                // Only kommand() is called, with no callbacks, so the outcome of saving is not
                // observed here.
                interactor.saveShowedContextualHelp().kommand();
            }

            @Override
            public void onShowLateConsumptionAdviseEarly() {
                DialogPresenterKt.showLateConsumptionAdviseDialogEarly(getContext());
            }

            @Override
            public void onShowLateConsumptionAdviseMiddle() {
                DialogPresenterKt.showLateConsumptionAdviseDialogMiddle(getContext());
            }

            @Override
            public void onHelpNextInvoice() {
                DialogPresenterKt.showHelpNextInvoiceDialog(getContext());
            }

            @Override
            public void onCompleteProfile() {
                navigateToProfileWizard();
            }

            @Override
            public void onCompletedProfile() {
                DialogPresenterKt.showConsumptionItemizationAdviseDialog(getContext());
            }

            @Override
            public void navigateConsumption() {
                DashboardFragment.this.navigateToItemization();
            }

            @Override
            public void onCloseContextualHelp() {
                // Runs only while attached, since the popups and dialogs use getContext(); after
                // the help is closed the popup chain and the new app advice check start.
                if (isAdded()) {
                    popups();
                    checkAndShowNewMlAppDialog();
                }
            }

            @Override
            public void onAccountSelected() {
                navigateToAccount();
            }

            @Override
            public void onPendingPayment() {
                // Navigates only once retrievePendingPayment has stored a non-empty list.
                if (pendingInvoices != null && pendingInvoices.size() > 0) {
                    viewContextInject(ActivityNavigator.class).navigate(InvoiceSelectedFragment.newInstance(pendingInvoices));
                }
            }

            @Override
            public void onOkLargeLateExplanation() {
                // The flag makes the save happen once per load: a second tap finds it false and
                // skips saveShowLargeLateConsumptionInfoAsRead.
                if (showLargeLateConsumptionInfo) {
                    showLargeLateConsumptionInfo = false;
                    interactor.saveShowLargeLateConsumptionInfoAsRead();
                }
            }

            @Override
            public void onNavigateToManageHours() {
                navigateToManageHours();
            }

            @Override
            public void onNavigateToManageSpecialsDays() {
                navigateToManageSpecialsDays();
            }

            @Override
            public void onShowSpCustomDiscountPromotedHoursInfoModal() {
                showPromotedHoursRateInfoModal();
            }

            @Override
            public void onShowSpCustomFreeHoursInfoModal() {
                showFreeHoursRateInfoModal();
            }

            @Override
            public void navigateToNewMlAppHeader() {
                navigateToNewAppMlFromHeader();
            }

            @Override
            public void navigateToVividGooglePlay() {
                navigateToGooglePlayVivid();
            }
        }, config);
    }

    /**
     * Shows the free-hours modal with the contract's hour count or the fallback of 3; its two
     * lambdas return null for the dialog's callback type and route to the manage hours and special
     * days screens.
     */
    private void showFreeHoursRateInfoModal() {
        DialogPresenterKt.showSpCustomFreeHoursInfoModal(getContext(),
                getNumOfPromotedHours(DEFAULT_FREE_HOUR_DEFAULT),
                () -> {
                    navigateToManageHours();
                    return null;
                },
                () -> {
                    navigateToManageSpecialsDays();
                    return null;
                });
    }

    /**
     * Returns the contract's promoted hours when both currentContract and its customSmartProduct
     * exist, otherwise defaultTime; before the contract has loaded, the free-hours modal therefore
     * shows 3 and the promoted-hours modal 10.
     */
    private int getNumOfPromotedHours(int defaultTime) {
        return (currentContract != null && currentContract.customSmartProduct != null)
                ? currentContract.customSmartProduct.getPromotedHours()
                : defaultTime;
    }

    /**
     * Same routing as the free-hours modal, but the fallback count passed is 10.
     */
    private void showPromotedHoursRateInfoModal() {
        DialogPresenterKt.showSpCustomPromotedHoursInfoModal(getContext(),
                getNumOfPromotedHours(DEFAULT_PROMOTED_HOUR),
                () -> {
                    navigateToManageHours();
                    return null;
                },
                () -> {
                    navigateToManageSpecialsDays();
                    return null;
                });
    }

    @Override
    public void onViewCreated() {
        // Sends the navigation event and starts the contract load, which in turn triggers the
        // accumulated, pending payment and invoice requests.
        viewContextInject(Tracker.class).sendNavigationTracking(
                "Dashboard", "Inicio");
        retrieveContract();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Itemization is reloaded on every resume, so the card reflects changes made while the
        // dashboard was in the background.
        retrieveItemization();
    }

    /**
     * Switches to the account tab first and pushes the profile settings screen 100 ms later
     * through SleeperKt.sleep; navigateToInvoice follows the same tab-then-delayed-push order.
     */
    private void navigateToAccount() {
        viewContextInject(HomeBottomBarActions.class).selectAccount();
        SleeperKt.sleep(100L, () -> {
            viewContextInject(ActivityNavigator.class).navigate(AccountProfileSettingsFragment.newInstance());
            return null;
        });
    }

    /**
     * Requires itemizationProfileData to be loaded with at least one element, because the bundle
     * takes the id of the first element.
     */
    private void navigateToItemization() {
        Bundle itemizationBundle = getItemizationBundle();
        viewContextInject(AppNavigator.class).navigateTo(ItemizationDetailContentActivity.class, getActivity(), itemizationBundle);
    }

    /**
     * Shows loading, waits 100 ms, selects the account tab and pushes the custom consumption plan
     * screen; the first newInstance argument is false here and true in navigateToManageHours, the
     * only difference between them.
     */
    private void navigateToManageSpecialsDays() {
        fragmentView.showLoading();
        SleeperKt.sleep(100L, () -> {
            viewContextInject(HomeBottomBarActions.class).selectAccount();
            viewContextInject(ActivityNavigator.class).navigate(ConsumptionPlanSpCustomFragment.Companion.newInstance(false, true));
            return null;
        });
    }

    private void navigateToManageHours() {
        fragmentView.showLoading();
        SleeperKt.sleep(100L, () -> {
            viewContextInject(HomeBottomBarActions.class).selectAccount();
            viewContextInject(ActivityNavigator.class).navigate(ConsumptionPlanSpCustomFragment.Companion.newInstance(true, true));
            return null;
        });
    }

    /**
     * Packs the date range, current date, first element id and profile percent into the extras for
     * ItemizationDetailContentActivity; an empty element list makes get(0) throw.
     */
    private Bundle getItemizationBundle() {
        return ItemizationDetailContentActivity.Companion.getBundleExtra(
                itemizationProfileData.getStartDate(),
                itemizationProfileData.getEndDate(),
                itemizationProfileData.getCurrentDate(),
                itemizationProfileData.getItemizationData().getElements().get(0).getId(),
                itemizationProfileData.getProfilePercent());
    }

    /**
     * The dialog starts from the cached address and returns the edited one, which replaces
     * userEmail before the resend, so a later dialog shows the corrected address.
     */
    private void requestConfirmEmailDialog() {
        DialogPresenterKt.showRequestConfirmEmailDialog(getContext(), userEmail, (email) -> {
            userEmail = email;
            requestConfirmEmail(userEmail);
            return null;
        });
    }

    private void navigateToInvoice(InvoiceData data) {
        viewContextInject(HomeBottomBarActions.class).selectInvoices();
        SleeperKt.sleep(100L, () -> {
            viewContextInject(ActivityNavigator.class).navigate(InvoiceFragment.newInstance(data));
            return null;
        });
    }

    /**
     * Appends the next page through paintLastInvoices; on error only the spinner is removed,
     * leaving the invoices already shown.
     */
    private void retrieveMoreInvoices() {
        fragmentView.showInvoicesLoading();
        interactor.getMoreInvoices().setOnCompleted(invoices -> {
            fragmentView.hideInvoicesLoading();
            fragmentView.paintLastInvoices(invoices);
        }).setOnError(e -> {
            fragmentView.hideInvoicesLoading();
        }).kommand();
    }

    private void retrieveItemization() {
        fragmentView.showItemizationLoading();
        interactor.getItemization().setOnCompleted(data -> {
            itemizationProfileData = data;
            fragmentView.hideItemizationLoading();

            // The card is shown only when there is at least one element; a null or empty list
            // hides it, and so does any error through showItemizationError.
            if (!SupportKt.isNullOrEmpty(data.getItemizationData().getElements())) {
                fragmentView.showItemization(data.getProfilePercent(), data.getEndDate());
            } else {
                fragmentView.hideItemization();
            }
        }).setOnError(this::showItemizationError).kommand();
    }

    private void showItemizationError(Throwable e) {
        fragmentView.hideItemization();
    }

    private void retrieveInvoices() {
        fragmentView.showInvoicesLoading();
        interactor.getInvoices().setOnCompleted(invoices -> {
            fragmentView.hideInvoicesLoading();

            if (!SupportKt.isNullOrEmpty(invoices)) {
                fragmentView.paintLastInvoices(invoices);
            } else {
                fragmentView.showLastInvoiceEmpty();
            }
        }).setOnError(e -> {
            fragmentView.hideInvoicesLoading();

            // CodeExceptionParser maps the failure to a code: 1 shows the same empty state as an
            // empty list, 3 the no-connection message, and any other code hides the section.
            switch (CodeExceptionParser.codeParser(e)) {
                case 1:
                    fragmentView.showLastInvoiceEmpty();
                    break;
                case 3:
                    fragmentView.showLastInvoiceError(R.string.error_not_connected, R.drawable.ic_no_connectivity_error);
                    break;
                default:
                    fragmentView.hideInvoices();
                    break;
            }
        }).kommand();
    }

    private void retrieveContract() {
        // Only a completion callback is registered; the result drives all further loading through
        // onRetrieveContract.
        interactor.getContract().setOnCompleted(this::onRetrieveContract).kommand();
    }

    private void onRetrieveContract(ContractData data) {
        this.currentContract = data;
        fragmentView.paintContract(currentContract);

        // A contract still on request gets its pending state and the new app advice only; no
        // consumption or invoice data is requested for it.
        if (currentContract.state == ContractData.State.ON_REQUEST) {
            fragmentView.showContractOnRequest();
            checkAndShowNewMlAppDialog();
        } else {
            // Custom smart product sections apply only to active contracts, while accumulated data
            // is requested for every state other than ON_REQUEST.
            if (currentContract.state == ContractData.State.ACTIVE) {
                checkAndShowIfIsSpCustom(data);
            }
            retrieveAccumulated();

            // isLockedInvoices, read in onCreate, suppresses both the pending payment and the
            // invoice requests.
            if (!isLockedInvoices) {
                retrievePendingPayment();
                retrieveInvoices();
            } else {
                fragmentView.hideInvoices();
            }
        }
    }

    private void checkAndShowNewMlAppDialog() {
        // The visibility decision is read synchronously. Guests get the guest dialog and header at
        // once; other users need their name and document first, so their banner and header wait
        // for getUserData.
        final NewMlAppAdviceVisibility visibility = interactor.shouldShowNewAppMlDialog();

        if (visibility.isGuest()) {
            if (visibility.getBannerVisible()) {
                showDialogNewMlAppDialogForGuest();
            }

            if (visibility.getHeaderVisible()) {
                fragmentView.showNewAppMlHeaderGuest();
            }
        } else if (visibility.getBannerVisible() || visibility.getHeaderVisible()) {
            // Computed before the request so both callbacks pass the same contract id, or an empty
            // string when no contract or id is known.
            contractId = (currentContract != null && currentContract.id != null) ? currentContract.id : "";
            interactor.getUserData()
                    .setOnCompleted(data -> {
                        // Kept in fields so a later tap on the header sends the same values as the
                        // banner.
                        userName = (data != null && data.name != null) ? data.name : "";
                        document = (data != null && data.id != null) ? data.id : "";

                        if (visibility.getBannerVisible())
                            showDialogNewMlAppDialog(userName, document, contractId);

                        if (visibility.getHeaderVisible())
                            fragmentView.showNewAppMlHeader();
                    })
                    .setOnError(error -> {
                        // On failure the banner still appears with empty name and document and the
                        // header is still shown; the cached fields keep their previous values.
                        if (visibility.getBannerVisible())
                            showDialogNewMlAppDialog("", "", contractId);

                        if (visibility.getHeaderVisible())
                            fragmentView.showNewAppMlHeader();
                    })
                    .kommand();
        }
    }

    private void showDialogNewMlAppDialog(String userName, String document, String contractId) {
        // Both the accept and dismiss paths call saveLastNewMlAppTime; only accept sends the event
        // and opens the registration web page with the passed values.
        DialogPresenterKt.showNewMlAppDialog(getContext(), () -> {
            viewContextInject(Tracker.class).sendEventTracking("Interaccion",
                    "BannerVivit",
                    "");
            ExternalIntentUtils.navigateWebNewMlAppRegister(getContext(), userName, document, contractId);
            interactor.saveLastNewMlAppTime();
            return null;
        }, () -> {
            interactor.saveLastNewMlAppTime();
            return null;
        });

    }

    private void showDialogNewMlAppDialogForGuest() {
        // Mirrors the non-guest dialog, but accept opens the store listing and both paths save the
        // separate guest timestamp.
        DialogPresenterKt.showNewMlAppDialogForGuest(getContext(), () -> {
            viewContextInject(Tracker.class).sendEventTracking("Interaccion",
                    "BannerVivit",
                    "");
            ExternalIntentUtils.openVividPlayStore(getContext());
            interactor.saveLastNewMlGuestAppTime();
            return null;
        },
        () -> {
            interactor.saveLastNewMlGuestAppTime();
            return null;
        });
    }

    private void checkAndShowIfIsSpCustom(ContractData data) {
        // Only the two custom smart product values show a section; any other value, or missing
        // curves, leaves the view unchanged.
        if (data.availableCurves != null && data.availableCurves.smartProduct != null) {
            switch (data.availableCurves.smartProduct) {
                case SMART_PRODUCT_CUSTOM_PROMOTED_HOURS:
                    fragmentView.showSpCustomDiscountHours();
                    break;
                case SMART_PRODUCT_CUSTOM_FREE_HOURS:
                    fragmentView.showSpCustomFreeHours();
                    break;
            }
        }
    }

    private void retrievePendingPayment() {
        // A non-empty result is stored for onPendingPayment and shown; an empty result or an error
        // hides the pending payment block.
        interactor.retrievePendingPayment().setOnCompleted(invoices -> {
            if (invoices != null && invoices.size() > 0) {
                pendingInvoices = invoices;
                fragmentView.showPendingPayment(invoices);
            } else {
                fragmentView.hidePendingPayment();
            }
        }).setOnError(e -> {
            fragmentView.hidePendingPayment();
        }).kommand();
    }

    private void retrieveNextInvoiceExpense() {
        // Called only from retrieveAccumulated when the data is flagged reliable; the flat rate
        // flag is read at paint time, and failures hide the next invoice block.
        interactor.getNextInvoiceExpense()
                .setOnCompleted(data -> fragmentView.showNextInvoice(data, interactor.isFlatRateContract()))
                .setOnError(error -> fragmentView.hideNextInvoice())
                .kommand();
    }

    private void retrieveAccumulated() {
        fragmentView.showAccumulatedLoading();
        interactor.getAccumulated().setOnCompleted(data -> {
            fragmentView.hideAccumulatedLoading();
            if (data != null) {
                // Re-reading the flag here resets the acknowledgement state each time accumulated
                // data is painted.
                showLargeLateConsumptionInfo = interactor.shouldShowLargeLateConsumptionInfo();
                fragmentView.paintAccumulated(data, showLargeLateConsumptionInfo);
                // The chart pages are fragments, so the child fragment manager is passed along
                // with them.
                fragmentView.paintAccumulatedChart(getChildFragmentManager(), getAccumulatedPages(data));

                if (data.fiability) {
                    retrieveNextInvoiceExpense();
                }
            } else {
                fragmentView.showAccumulatedEmpty();
            }

            // Savings are painted only with a known smart product and a total above 0.5; for
            // example 0.40 shows nothing while 0.60 is painted.
            if (data != null && currentContract != null && currentContract.availableCurves != null
                    && currentContract.availableCurves.smartProduct != null
                    && data.totalSavingWithTaxes > 0.5) {
                fragmentView.paintSaving(data.totalSavingWithTaxes, data.promotedPercent, currentContract.availableCurves.smartProduct, data.hasRepsolEventFreeHours);
            }

        }).setOnError(e -> {
            fragmentView.hideAccumulatedLoading();
            // Code 2 shows the data reliability error, 3 the no-connection message, and any other
            // code the default consumption error.
            switch (CodeExceptionParser.codeParser(e)) {
                case 2:
                    fragmentView.showInvoiceDataFiabilityError();
                    break;
                case 3:
                    fragmentView.showAccumulatedError(R.string.error_not_connected, R.drawable.ic_no_connectivity_error);
                    break;
                default:
                    fragmentView.showAccumulatedError(R.string.error_default_consumption, R.drawable.ic_error);
                    break;
            }
            // After a failed load the popup chain and the new app advice are started from here.
            popups();
            checkAndShowNewMlAppDialog();
        }).kommand();
    }

    /**
     * Returns two pages in order, totals first and daily averages second, both told whether the
     * contract is flat rate.
     */
    private Fragment[] getAccumulatedPages(AccumulatedData data) {
        AccumulatedContainer totalAccumulatedContainer = getTotalAccumulatedContainer(data);
        AccumulatedContainer mediaPerDayAccumulatedContainer = getMediaPerDayAccumulatedContainer(data);

        boolean isFlat = interactor.isFlatRateContract();
        return new Fragment[]{
                DashboardAccumulatedFragment.newInstance(totalAccumulatedContainer, isFlat),
                DashboardAccumulatedFragment.newInstance(mediaPerDayAccumulatedContainer, isFlat)
        };
    }

    private AccumulatedContainer getMediaPerDayAccumulatedContainer(AccumulatedData data) {
        // Divides both totals by countDays; for example 45 euros and 15 kWh over 15 days give 3
        // euros and 1 kWh per day.
        return new AccumulatedContainer(DashboardAccumulatedPage.MEDIA_PER_DAY,
                (data.totalEur / data.countDays),
                (data.totalKwh / data.countDays),
                config.showKwh);
    }

    private AccumulatedContainer getTotalAccumulatedContainer(AccumulatedData data) {
        return new AccumulatedContainer(DashboardAccumulatedPage.TOTAL,
                data.totalEur,
                data.totalKwh,
                config.showKwh);
    }

    private void requestConfirmEmail(String userEmail) {
        // The spinner is hidden on both outcomes; analytics is sent only after a successful
        // resend, and the view shows an error otherwise.
        fragmentView.showConfirmEmailLoading();
        interactor.resendConfirmEmail(userEmail).setOnCompleted(r -> {
            fragmentView.hideConfirmEmailLoading();
            // Analytic
            viewContextInject(Tracker.class).sendEventTracking("Interaccion",
                    "No he recibido email",
                    "");
        }).setOnError(e -> {
            fragmentView.hideConfirmEmailLoading();
            fragmentView.showConfirmEmailError();
        }).kommand();
    }

    private void shouldShowConfirmEmail() {
        // Sets the banner from the flag, then fetches the email whatever the flag says, so the
        // dialog can prefill it.
        interactor.shouldShowConfirmEmail().setOnCompleted(show -> {
            fragmentView.showConfirmEmail(show);
            recoverUserEmail();
        }).kommand();
    }

    private void recoverUserEmail() {
        interactor.retrieveUserEmail().setOnCompleted(email -> this.userEmail = email).kommand();
    }

    private void shouldShowRateApp() {
        // Tracks that the prompt was shown, then maps the three buttons to RATED (which also opens
        // the store), RATE_LATER and NO_RATE.
        interactor.shouldShowRateApp().setOnCompleted(show -> {
            if (show) {
                viewContextInject(Tracker.class).sendEventTracking(
                        "Interaccion", "Mostrar valorar la app", "");

                DialogPresenterKt.showRateAppDialog(getContext(), () -> {
                    rateApp(RatedAppData.RATED);
                    ExternalIntentUtils.openPlayStore(getContext());
                    return null;
                }, () -> {
                    rateApp(RatedAppData.RATE_LATER);
                    return null;
                }, () -> {
                    rateApp(RatedAppData.NO_RATE);
                    return null;
                });
            }
        }).kommand();
    }

    private void popups() {
        // Runs while attached; each of the five checks starts its own request and none waits for
        // another, though the poll check adds its own 3 second delay.
        if (isAdded()) {
            shouldShowConfirmEmail();
            tryShowItemization();
            shouldShowRateApp();
            tryShowPoll();
            tryShowInterstitial();
        }
    }

    private void rateApp(RatedAppData status) {
        // Analytics is sent before the choice is saved.
        sendRateAppAnalytic(status);

        interactor.saveRatedAppStatus(status).kommand();
    }

    private void sendRateAppAnalytic(RatedAppData status) {
        // NO_RATE, and any value without a case, keeps the default label.
        String opinion = " No valorar";
        switch (status) {
            case RATED:
                opinion = "Valorada";
                break;
            case RATE_LATER:
                opinion = "Valorar más tarde";
                break;
        }

        viewContextInject(Tracker.class).sendEventTracking(
                "Interaccion", "Valoración", opinion);
    }

    private void tryShowPoll() {
        // Only when Market reports enabled: waits 3000 ms, asks shouldShowPoll, and a true answer
        // goes through checkedShowPoll and retrieveUserId to showPoll with the customer id.
        if (viewContextInject(Market.class).isEnabled()) {
            SleeperKt.sleep(3000L, () -> {
                interactor.shouldShowPoll()
                        .setOnCompleted(show -> checkedShowPoll(show))
                        .kommand();
                return null;
            });
        }
    }

    private void tryShowItemization() {
        // A false answer shows nothing.
        interactor.shouldShowItemizationDialog()
                .setOnCompleted(show -> {
                    if (show) {
                        showItemizationDialog();
                    }
                }).kommand();
    }

    private void showItemizationDialog() {
        // Tracks the advice view, then opens ItemizationDialogActivity from the current activity.
        viewContextInject(Tracker.class).sendNavigationTracking("Aviso-Desagregación",
                "Itemizacion");
        viewContextInject(AppNavigator.class).navigateTo(ItemizationDialogActivity.class, getActivity());
    }

    private void navigateToProfileWizard() {
        // The tap is tracked before the wizard opens.
        viewContextInject(Tracker.class).sendEventTracking("Interaccion",
                "Dashboard - Inicio Perfil", "");
        viewContextInject(AppNavigator.class).navigateTo(ProfileWizardActivity.class, getActivity());
    }

    private void checkedShowPoll(boolean show) {
        if (show) {
            retrieveUserId();
        }
    }

    private void retrieveUserId() {
        interactor.retrieveCustomerId()
                .setOnCompleted(id -> showPoll(id))
                .kommand();
    }

    private void showPoll(String id) {
        // Answering the poll saves its timestamp through the interactor.
        PollDialogPresenterKt.showPollDialog(getContext(), id, () -> {
            interactor.savePollAnswerTimestamp().kommand();
            return null;
        });
    }

    private void tryShowInterstitial() {
        interactor.getInterstitial().setOnCompleted(interstitial -> {
            // A null interstitial means there is nothing to show.
            if (interstitial != null) {
                showInterstitialDialog(interstitial);
            }
        }).kommand();
    }

    private void showInterstitialDialog(InterstitialData data) {
        // Uses requireActivity, which throws when detached; when the user opts out, the interactor
        // records it so it is not offered again.
        DialogPresenterKt.showInterstitialDialog(requireActivity(), data, noMoreShow -> {
            if (noMoreShow) {
                interactor.dontShowMoreInterstitial().kommand();
            }
            return null;
        });
    }

    private void navigateToNewAppMlFromHeader() {
        viewContextInject(Tracker.class).sendEventTracking("Interaccion",
                "CabeceraVivit",
                "");
        // Reuses the name, document and contract id cached by checkAndShowNewMlAppDialog; they
        // stay empty strings until the non-guest path has stored them.
        ExternalIntentUtils.navigateWebNewMlAppRegister(getContext(), userName, document, contractId);
    }

    private void navigateToGooglePlayVivid() {
        // Opens the same store listing as the guest dialog's accept button, without tracking or
        // saving a timestamp.
        ExternalIntentUtils.openVividPlayStore(getContext());
    }
}
