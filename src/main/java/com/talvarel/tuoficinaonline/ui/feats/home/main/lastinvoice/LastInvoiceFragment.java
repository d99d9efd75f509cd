/*
 * Drives the home screen's last-invoice section. It loads the current contract first, then, unless
 * the contract is on request or the invoices section is locked for maintenance, issues three
 * commands: the last invoice, the invoice list and pending payments. Each interactor command is
 * built with setOnCompleted and setOnError, started with kommand, and its callback paints the
 * LastInvoiceView. The view reports user actions through the listener from createListener, which
 * routes them to navigation, dialogs or the PDF download. Fields such as currentContract, invoice,
 * pendingInvoices and the user and contract identifiers are filled by these callbacks and read
 * later by navigation and dialog code, so the actions that use them depend on the matching load
 * having completed.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.main.lastinvoice;

import android.Manifest.permission;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.ContractData;
import com.talvarel.tuoficinaonline.domain.model.InterstitialData;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.domain.model.NewMlAppAdviceVisibility;
import com.talvarel.tuoficinaonline.domain.model.SectionData;
import com.talvarel.tuoficinaonline.domain.model.SectionMaintenanceData;
import com.talvarel.tuoficinaonline.instrument.Tracker;
import com.talvarel.tuoficinaonline.support.SupportKt;
import com.talvarel.tuoficinaonline.support.exceptions.CodeExceptionParser;
import com.talvarel.tuoficinaonline.support.instrument.Market;
import com.talvarel.tuoficinaonline.support.ui.ExternalIntentUtils;
import com.talvarel.tuoficinaonline.support.ui.RuntimePermissions;
import com.talvarel.tuoficinaonline.support.ui.SleeperKt;
import com.talvarel.tuoficinaonline.support.ui.ToastUtilsKt;
import com.talvarel.tuoficinaonline.support.ui.dialog.DialogPresenterKt;
import com.talvarel.tuoficinaonline.support.ui.dialog.PollDialogPresenterKt;
import com.talvarel.tuoficinaonline.ui.base.BaseFragment;
import com.talvarel.tuoficinaonline.ui.feats.contractchanger.ContractChangerActivity;
import com.talvarel.tuoficinaonline.ui.feats.home.HomeBottomBarActions;
import com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings.AccountProfileSettingsFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.account.consumptionplanspcustom.ConsumptionPlanSpCustomFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.invoice.InvoiceFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.invoices.selected.InvoiceSelectedFragment;
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator;
import com.talvarel.tuoficinaonline.ui.nav.AppNavigator;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@SuppressWarnings({"PMD.TooManyMethods"})
public class LastInvoiceFragment extends BaseFragment<LastInvoiceView, LastInvoiceInteractor> {

    public static LastInvoiceFragment newInstance() {
        return new LastInvoiceFragment();
    }

    // Set only when retrievePendingPayment returns a non-empty list, so a later empty result
    // leaves the previous list in place; onPendingPayment reads it.
    List<InvoiceData> pendingInvoices;
    // Created in onViewCreated for the write-storage permission; onRequestPermissionsResult and
    // the PDF download both go through it.
    RuntimePermissions runtimePermissions;
    // Fallback hour counts for the promoted-hours and free-hours info modals, used when the
    // contract has no customSmartProduct.
    public static final int DEFAULT_PROMOTED_HOUR = 10;
    public static final int DEFAULT_FREE_HOUR_DEFAULT = 3;

    // Last invoice stored by onRetrieveLastInvoice; null until it arrives, and read by popups, the
    // PDF download and navigateToPayment.
    private InvoiceData invoice;
    // Maintenance info for the invoices section; it may be null, and null counts as unlocked.
    private SectionMaintenanceData sectionMaintenanceData;
    private LastInvoiceConfig config;
    // Schedules the delayed reset of the download button after an error; its pending work is
    // cleared in onPause.
    private Handler downloadErrorHandler;
    // Contract from retrieveContract; it supplies the contract id for the register link and the
    // promoted hour counts for the modals.
    private ContractData currentContract;
    // Filled from user data in checkAndShowNewMlAppDialog and reused by
    // navigateToNewAppMlFromHeader; they stay empty until that data loads, or stay empty if it
    // fails.
    private String userName = "";
    private String document = "";
    private String contractId = "";
    private boolean isLocked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        sectionMaintenanceData = interactor.geSectionMaintenanceConfig(SectionData.INVOICES);
        // Null maintenance data means not locked, so onRetrieveContract only reaches getTitle and
        // getContent when the data exists.
        isLocked = sectionMaintenanceData != null && sectionMaintenanceData.getLocked();
        // getFragmentView hands this config to the view, and popups reads its smart-meter flag; it
        // is loaded once per onCreate.
        config = interactor.loadLastInvoiceConfig();
        downloadErrorHandler = new Handler();
    }

    @Override
    protected void onViewCreated() {
        ((Tracker) viewContextInject(Tracker.class)).sendNavigationTracking("Ultima Factura", "Inicio");
        // WRITE_EXTERNAL_STORAGE is the only permission requested here, and it is checked before
        // each PDF download through onDownloadInvoicePdf.
        runtimePermissions = new RuntimePermissions(this, new ArrayList<String>() {
            {
                add(permission.WRITE_EXTERNAL_STORAGE);
            }
        });
        // All loading and painting on this screen starts from the contract callback.
        retrieveContract();
    }

    @Override
    protected LastInvoiceInteractor getInteractor() {
        return new LastInvoiceInteractor();
    }

    @Override
    protected LastInvoiceView getFragmentView() {
        return new LastInvoiceView(config, createListener());
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant results to runtimePermissions so it can resolve the request made through
        // its checkPermissions.
        runtimePermissions.onRequestPermissions(requestCode, grantResults);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels a pending 5000 ms button reset from downloadError so it does not fire while
        // paused; passing null removes every callback and message on this handler.
        downloadErrorHandler.removeCallbacksAndMessages(null);
    }

    private void checkAndShowNewMlAppDialog() {
        final NewMlAppAdviceVisibility visibility = interactor.shouldShowNewAppMlDialog();
        // Nothing happens unless the banner or the header is visible. Guests get their own dialog
        // and header with no user data, while other users need a user-data lookup first.
        if (visibility.getBannerVisible() || visibility.getHeaderVisible()) {
            if (visibility.isGuest()) {
                if (visibility.getBannerVisible()) {
                     showDialogNewMlAppDialogForGuest();
                }
                if (visibility.getHeaderVisible()) {
                    fragmentView.showNewAppMlHeaderGuest();
                }
            } else {
                // Captured before the async call so both outcomes use the same id; a missing
                // contract or id gives an empty string.
                contractId = currentContract != null && currentContract.id != null ? currentContract.id : "";
                interactor.getUserData()
                        .setOnCompleted(data -> {
                            // Stored in fields rather than only passed on, because a later tap on
                            // the header reuses them in navigateToNewAppMlFromHeader.
                            userName = data!= null && data.name != null ? data.name : "";
                            document = data != null && data.id != null ? data.id : "";
                            if (visibility.getBannerVisible()) {
                                showDialogNewMlAppDialog(userName, document, contractId);
                            }
                            if (visibility.getHeaderVisible()) {
                                fragmentView.showNewAppMlHeader();
                            }
                        })
                        .setOnError(error -> {
                            // A failed lookup still shows the banner and the header, with an empty
                            // name and document but the known contract id.
                            if (visibility.getBannerVisible()) {
                                showDialogNewMlAppDialog("", "", contractId);
                            }
                            if (visibility.getHeaderVisible()) {
                                fragmentView.showNewAppMlHeader();
                            }
                        })
                        .kommand();
            }
        }
    }

    // Both the accept and the dismiss callbacks call saveLastNewMlAppTime, so the time is saved
    // whichever button is used. The lambdas return null because the Kotlin presenter takes
    // Unit-returning functions.
    private void showDialogNewMlAppDialog(String name, String docId, String contractId) {
        DialogPresenterKt.showNewMlAppDialog(getContext(),
                () -> {
                    ((Tracker) viewContextInject(Tracker.class)).sendEventTracking("Interaccion", "BannerVivit", "");
                    ExternalIntentUtils.navigateWebNewMlAppRegister(getContext(), name, docId, contractId);
                    interactor.saveLastNewMlAppTime();
                    return null;
                }, () -> {
                    interactor.saveLastNewMlAppTime();
                    return null;
                });
    }

    // Guest variant: opens the store page instead of the register web and saves a separate guest
    // timestamp.
    private void showDialogNewMlAppDialogForGuest() {
        DialogPresenterKt.showNewMlAppDialogForGuest(getContext(),
                () -> {
                    ((Tracker) viewContextInject(Tracker.class)).sendEventTracking("Interaccion", "BannerVivit", "");
                    ExternalIntentUtils.openVividPlayStore(getContext());
                    interactor.saveLastNewMlAppGuestTime();
                    return null;
                }, () -> {
                    interactor.saveLastNewMlAppGuestTime();
                    return null;
                });
    }

    @SuppressWarnings({"PMD.NPathComplexity"})
    private LastInvoiceView.LastInvoiceListener createListener() {
        // Each view action delegates to a fragment method or to a navigator obtained through
        // viewContextInject.
        return new LastInvoiceView.LastInvoiceListener() {

            @Override
            public void onInvoiceSelected(final InvoiceData invoice) {
                navigateToInvoice(invoice);
            }

            @Override
            public void onLoadMore() {
                // Load-more requests from the view are dropped while the fragment is not visible.
                if (isVisible()) {
                    retrieveMoreInvoices();
                }
            }

            @Override
            public void onShowAllInvoices() {
                ((HomeBottomBarActions) viewContextInject(HomeBottomBarActions.class)).selectInvoices();
            }

            @Override
            public void onDownloadInvoicePdf() {
                // The download is started only from the callback given to checkPermissions.
                runtimePermissions.checkPermissions(() -> {
                    downloadInvoicePdf();
                    return null;
                });
            }

            @Override
            public void onChangeContract() {
                ((AppNavigator) viewContextInject(AppNavigator.class)).navigateNewStackTo(ContractChangerActivity.class);
            }

            @Override
            public void onPay() {
                navigateToPayment();
            }

            @Override
            public void onAccountSelected() {
                navigateToAccount();
            }

            @Override
            public void onPendingPayment() {
                // Does nothing when no pending invoices were stored, since InvoiceSelectedFragment
                // is built from that list.
                if (pendingInvoices != null && pendingInvoices.size() > 0)
                    ((ActivityNavigator) viewContextInject(ActivityNavigator.class)).navigate(InvoiceSelectedFragment.newInstance(pendingInvoices));
            }

            @Override
            public void onGasWhyNotConsumption() {
                DialogPresenterKt.showGasWhyNotConsumptionAdvice(getContext());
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

        };
    }

    // The hour count comes from the contract's customSmartProduct, or 10 when it is missing. One
    // modal button leads to managing hours and the other to special days.
    @VisibleForTesting
    final void showPromotedHoursRateInfoModal() {
        DialogPresenterKt.showSpCustomPromotedHoursInfoModal(getContext(),
                getNumOfPromotedHours(DEFAULT_PROMOTED_HOUR), () -> {
                    navigateToManageHours();
                    return null;
                }, () -> {
                    navigateToManageSpecialsDays();
                    return null;
                });
    }

    // Shows loading, then after SleeperKt.sleep with 100 switches the bottom bar to the account
    // tab and pushes ConsumptionPlanSpCustomFragment with (true, true);
    // navigateToManageSpecialsDays differs only in passing false first.
    @VisibleForTesting
    final void navigateToManageHours() {
        fragmentView.showLoading();
        SleeperKt.sleep(100, () -> {
            ((HomeBottomBarActions) viewContextInject(HomeBottomBarActions.class)).selectAccount();
            ((ActivityNavigator) viewContextInject(ActivityNavigator.class))
                    .navigate(ConsumptionPlanSpCustomFragment.Companion.newInstance(true, true));
            return null;
        });
    }

    @VisibleForTesting
    final void navigateToManageSpecialsDays() {
        fragmentView.showLoading();
        SleeperKt.sleep(100, () -> {
            ((HomeBottomBarActions) viewContextInject(HomeBottomBarActions.class)).selectAccount();
            ((ActivityNavigator) viewContextInject(ActivityNavigator.class))
                    .navigate(ConsumptionPlanSpCustomFragment.Companion.newInstance(false, true));
            return null;
        });
    }

    // Also uses getNumOfPromotedHours, so this modal shows the contract's getPromotedHours value
    // too; only the fallback differs, 3 instead of 10.
    @VisibleForTesting
    final void showFreeHoursRateInfoModal() {
        DialogPresenterKt.showSpCustomFreeHoursInfoModal(getContext(),
                getNumOfPromotedHours(DEFAULT_FREE_HOUR_DEFAULT), () -> {
                    navigateToManageHours();
                    return null;
                }, () -> {
                    navigateToManageSpecialsDays();
                    return null;
                });
    }

    // Example: with no contract loaded, the free-hours modal gets 3 and the promoted-hours modal
    // gets 10; with a contract that carries customSmartProduct, both get its getPromotedHours.
    private int getNumOfPromotedHours(int default_number) {
        return currentContract != null && currentContract.customSmartProduct != null ?
                currentContract.customSmartProduct.getPromotedHours() : default_number;
    }

    // Selects the account tab at once, and only the push of AccountProfileSettingsFragment waits
    // for the sleep; navigateToInvoice follows the same order with the invoices tab.
    @VisibleForTesting
    final void navigateToAccount() {
        ((HomeBottomBarActions) viewContextInject(HomeBottomBarActions.class)).selectAccount();
        SleeperKt.sleep(100, () -> {
            ((ActivityNavigator) viewContextInject(ActivityNavigator.class)).navigate(AccountProfileSettingsFragment.newInstance());
            return null;
        });
    }

    // Shows the loading that onRetrieveContract hides at its end; only a completion callback is
    // registered.
    private void retrieveContract() {
        fragmentView.showLoading();

        interactor.getContract()
                .setOnCompleted(this::onRetrieveContract)
                .kommand();
    }

    private void onRetrieveContract(final ContractData currentContract) {
        // Stored first because checkAndShowNewMlAppDialog and the hour modals read the field, not
        // the parameter.
        this.currentContract = currentContract;
        checkAndShowNewMlAppDialog();
        fragmentView.paintContract(currentContract);
        // A contract still on request gets its own message and makes no invoice requests at all.
        if (currentContract.state == ContractData.State.ON_REQUEST) {
            fragmentView.showContractOnRequest();
        } else {
            // The SpCustom hour banners are only considered for active contracts.
            if (this.currentContract.state == ContractData.State.ACTIVE) {
                checkAndShowIfIsSpCustom(currentContract);
            }
            // When locked, isLocked implies sectionMaintenanceData is non-null, so its title and
            // content are shown instead of any invoice data.
            if (!isLocked) {
                retrieveLastInvoice();
                retrieveInvoices();
                retrievePendingPayment();
            } else {
                fragmentView.showSectionLocked(sectionMaintenanceData.getTitle(), sectionMaintenanceData.getContent());
            }
        }

        // Runs on every path, after the invoice requests have been issued.
        fragmentView.hideLoading();
    }

    private void checkAndShowIfIsSpCustom(final ContractData currentContract) {
        // Only the two custom smart-product values show a banner; any other product, or missing
        // curves, shows nothing.
        if (currentContract.availableCurves != null && currentContract.availableCurves.smartProduct != null) {
            switch (currentContract.availableCurves.smartProduct) {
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

    @VisibleForTesting
    final void navigateToInvoice(final InvoiceData invoice) {
        ((HomeBottomBarActions) viewContextInject(HomeBottomBarActions.class)).selectInvoices();
        SleeperKt.sleep(100, () -> {
            ((ActivityNavigator) viewContextInject(ActivityNavigator.class)).navigate(InvoiceFragment.newInstance(invoice));
            return null;
        });
    }

    @VisibleForTesting
    final void retrieveMoreInvoices() {
        // The list spinner is hidden on both outcomes; a failed page shows no error, and a
        // successful page goes to paintLastInvoices.
        fragmentView.showInvoicesLoading();

        interactor.getMoreInvoices()
                .setOnCompleted(invoices -> {
                    fragmentView.hideInvoicesLoading();
                    ((LastInvoiceView) fragmentView).paintLastInvoices(invoices);
                })
                .setOnError(throwable -> fragmentView.hideInvoicesLoading())
                .kommand();
    }

    private void retrievePendingPayment() {
        interactor.retrievePendingPayment()
                .setOnCompleted(pendingInvoices -> {
                    // Only a non-empty list replaces the stored pendingInvoices; a null result, an
                    // empty one or an error just hides the pending block.
                    if (pendingInvoices != null && pendingInvoices.size() > 0) {
                        this.pendingInvoices = pendingInvoices;
                        ((LastInvoiceView) fragmentView).showPendingPayment(pendingInvoices);
                    } else {
                        fragmentView.hidePendingPayment();
                    }
                })
                .setOnError(e -> {
                    fragmentView.hidePendingPayment();
                })
                .kommand();
    }

    private void retrieveInvoices() {
        // Uses the list spinner, separate from the full-screen loading that retrieveLastInvoice
        // shows.
        fragmentView.showInvoicesLoading();

        interactor.getInvoices()
                .setOnCompleted(this::onRetrieveInvoices)
                .setOnError(this::onRetrieveInvoicesError)
                .kommand();
    }

    private void retrieveLastInvoice() {
        // Its callbacks hide this loading on both success and error.
        fragmentView.showLoading();

        interactor.getLastInvoice()
                .setOnCompleted(this::onRetrieveLastInvoice)
                .setOnError(this::onRetrieveLastInvoiceError)
                .kommand();
    }

    // Sends a tracking event and sets the button to downloading, then the interactor yields a
    // Single with the PDF path. A failure of the command or of the Single ends in downloadError,
    // and success ends in downloadSuccess; each one resets the button. The invoice used is
    // whatever onRetrieveLastInvoice stored.
    @VisibleForTesting
    final void downloadInvoicePdf() {
        ((Tracker) viewContextInject(Tracker.class)).sendEventTracking("Interaccion", "Descarga Factura PDF", "");
        fragmentView.setStatusButtonDownloading();
        interactor.downloadInvoicePdf(invoice)
                .setOnCompleted(pdfPathSingle -> pdfPathSingle
                        .subscribe(this::downloadSuccess, this::downloadError))
                .setOnError(throwable -> downloadError())
                .kommand();
    }

    private Unit downloadSuccess(String pdfPath) {
        // The download may finish after the view is gone, so nothing is touched when fragmentView
        // is null; Unit.INSTANCE is returned for the Kotlin callback type.
        if (fragmentView != null) {
            fragmentView.setStatusButtonInit();
            openPdf(pdfPath);
        }

        return Unit.INSTANCE;
    }

    private void openPdf(String pdfPath) {
        try {
            Uri pdfUri = Uri.parse(pdfPath);
            ExternalIntentUtils.viewPdfFromFile(getContext(), pdfUri);
        } catch (ActivityNotFoundException e) {
            ToastUtilsKt.showToast(R.string.show_download_error_invoice_open_pdf);
        }
    }

    private Unit downloadError() {
        if (fragmentView != null) {
            fragmentView.setStatusButtonDownloadError();
            // The error state lasts 5000 ms before the button returns to its initial state;
            // onPause cancels the reset if the fragment pauses first.
            downloadErrorHandler.postDelayed(() -> fragmentView.setStatusButtonInit(), 5000);
        }

        return Unit.INSTANCE;
    }

    private void tryShowPoll() {
        // Three steps, each taken only on success: Market must be enabled, shouldShowPoll must
        // return true, and then retrieveCustomerId feeds onShowPoll.
        if (((Market) viewContextInject(Market.class)).isEnabled()) {
            interactor.shouldShowPoll()
                    .setOnCompleted(this::onTryShowPoll)
                    .kommand();
        }
    }

    private void retrieveUserId() {
        interactor.retrieveCustomerId()
                .setOnCompleted(this::onShowPoll)
                .kommand();
    }

    private void onShowPoll(final String customerId) {
        // The poll callback records the answer time through savePollAnswerTimestamp.
        PollDialogPresenterKt.showPollDialog(getContext(), customerId, () -> {
            interactor.savePollAnswerTimestamp().kommand();
            return null;
        });
    }

    private void onRetrieveLastInvoiceError(final Throwable throwable) {
        // Clears the full-screen loading before choosing which state to show.
        fragmentView.hideLoading();

        // 1: no invoice available, 2: no connectivity
        switch (CodeExceptionParser.codeParser(throwable)) {
            case 1:
                fragmentView.showEmpty();
                break;
            case 2:
                fragmentView.showError(R.string.error_not_connected, R.drawable.ic_no_connectivity_error);
                break;
            default:
                fragmentView.showError(R.string.error_default_invoices, R.drawable.ic_error);
                break;
        }
    }

    private void onRetrieveLastInvoice(final InvoiceData invoice) {
        // Stored before popups, which reads isTemplateWithoutExpenses from it.
        this.invoice = invoice;

        popups();

        fragmentView.paintInvoice(this.invoice);
        fragmentView.hideLoading();
    }

    private void onTryShowPoll(final boolean showPoll) {
        if (showPoll) {
            retrieveUserId();
        }
    }

    private void onRetrieveInvoicesError(final Throwable throwable) {
        fragmentView.hideInvoicesLoading();

        // Only code 2 gets the connectivity message; code 1 and every other code show the generic
        // error in the list area.
        if (CodeExceptionParser.codeParser(throwable) != 2) {
            fragmentView.showLastInvoiceError(R.string.error, R.drawable.ic_error);
        } else {
            fragmentView.showLastInvoiceError(R.string.error_not_connected, R.drawable.ic_no_connectivity_error);
        }
    }

    private void onRetrieveInvoices(final List<InvoiceData> invoices) {
        fragmentView.hideInvoicesLoading();

        // isNullOrEmpty also covers null, so a null list shows the empty state.
        if (!SupportKt.isNullOrEmpty(invoices)) {
            ((LastInvoiceView) fragmentView).paintLastInvoices(invoices);
        } else {
            fragmentView.showLastInvoiceEmpty();
        }
    }

    private void popups() {
        // Skipped when the fragment is not attached, because the smart-meter and interstitial
        // dialogs call requireActivity, which throws when detached.
        if (isAdded()) {
            // Template invoices without expenses never get the smart-meter advice; the poll and
            // the interstitial are tried either way.
            if (!invoice.isTemplateWithoutExpenses()) {
                shouldShowAdviceSmartmeter(config.shouldShowAdviseSmartmeter);
            }
            tryShowPoll();
            tryShowInterstitial();
        }
    }

    private void shouldShowAdviceSmartmeter(boolean shouldShowAdviseSmartmeter) {
        // The flag comes from the config loaded in onCreate, so saving here does not change the
        // value this fragment already holds.
        if (shouldShowAdviseSmartmeter) {
            DialogPresenterKt.showAdviseSmartmeterDialog(requireActivity());
            interactor.saveShowAdviseSmartmeter();
        }
    }

    private void tryShowInterstitial() {
        interactor.getInterstitial()
                .setOnCompleted(data -> {
                    // A null result means there is no interstitial; errors have no handler here.
                    if (data != null) {
                        showInterstitialDialog(data);
                    }
                })
                .kommand();
    }

    private void showInterstitialDialog(InterstitialData interstitialData) {
        DialogPresenterKt.showInterstitialDialog(
                requireActivity(),
                interstitialData,
                dontShowAgain -> {
                    // Only a checked don't-show-again option triggers dontShowMoreInterstitial;
                    // closing without it does nothing more.
                    if (dontShowAgain) {
                        interactor.dontShowMoreInterstitial().kommand();
                    }
                    return null;
                });
    }

    // Navigates with the stored last invoice, so it depends on onRetrieveLastInvoice having run.
    @VisibleForTesting
    final void navigateToPayment() {
        ((ActivityNavigator) viewContextInject(ActivityNavigator.class)).navigate(InvoiceSelectedFragment.newInstance(invoice));
    }

    // Reuses userName, document and contractId from checkAndShowNewMlAppDialog; before the user
    // data arrives they are empty strings.
    @VisibleForTesting
    final void navigateToNewAppMlFromHeader() {
        ((Tracker) viewContextInject(Tracker.class)).sendEventTracking("Interaccion", "CabeceraVivit", "");
        ExternalIntentUtils.navigateWebNewMlAppRegister(getContext(), userName, document, contractId);
    }

    // Opens the same store page as the guest dialog, but without tracking or saving a timestamp.
    @VisibleForTesting
    final void navigateToGooglePlayVivid() {
        ExternalIntentUtils.openVividPlayStore(getContext());
    }
}
