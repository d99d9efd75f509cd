/*
 * Supplies the dashboard's data and stored preferences. Small flag reads and writes return at
 * once, while the other work is wrapped in a Kommand built from the inherited kommander. Invoice
 * and accumulated failures are turned into the codes below so the fragment can switch on them.
 * Calls shared with the last-invoice screen go to one MainInteractor made with the same kommander
 * and tag. The Kommand methods only build the Kommand; its action runs once the caller starts it.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.main.dashboard;

import com.talvarel.tuoficinaonline.core.accumulated.Accumulated;
import com.talvarel.tuoficinaonline.core.accumulated.AccumulatedException;
import com.talvarel.tuoficinaonline.core.contract.Contract;
import com.talvarel.tuoficinaonline.core.invoice.Invoice;
import com.talvarel.tuoficinaonline.core.invoice.InvoiceException;
import com.talvarel.tuoficinaonline.core.user.User;
import com.talvarel.tuoficinaonline.core.version.Version;
import com.talvarel.tuoficinaonline.domain.model.AccumulatedData;
import com.talvarel.tuoficinaonline.domain.model.ContractData;
import com.talvarel.tuoficinaonline.domain.model.InterstitialData;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.domain.model.ItemizationProfileData;
import com.talvarel.tuoficinaonline.domain.model.NewMlAppAdviceVisibility;
import com.talvarel.tuoficinaonline.domain.model.NextInvoiceData;
import com.talvarel.tuoficinaonline.domain.model.RatedAppData;
import com.talvarel.tuoficinaonline.domain.model.UserData;
import com.talvarel.tuoficinaonline.support.exceptions.CodeException;
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor;
import com.talvarel.tuoficinaonline.ui.feats.home.consumption.itemization.ConsumptionItemizationSupportInteractor;
import com.talvarel.tuoficinaonline.ui.feats.home.main.MainInteractor;
import com.dordarel.kommander.Action;
import com.dordarel.kommander.Kommand;

import java.util.List;

/**
 * Interactor for the dashboard. Reads of stored flags run on the calling thread; everything else
 * is a Kommand tagged with this interactor's tag, several of them shared with the last-invoice
 * screen through MainInteractor.
 */
class DashboardInteractor extends BaseInteractor {

    /**
     * Codes the fragment switches on: 1 no invoices, 2 accumulated data not reliable, 3 not
     * connected.
     */
    static final int CODE_NOT_INVOICES_FOUND = 1;
    static final int CODE_ACCUMULATED_FIABILITY = 2;
    static final int CODE_NOT_CONNECTED = 3;

    /**
     * Field initialisers run after BaseInteractor has been constructed, so the inherited kommander
     * and tag are read here, once per interactor.
     */
    private final MainInteractor mainInteractor = new MainInteractor(kommander, tag);

    boolean getIsInvoicesLocked() {
        return inject(Version.class).isInvoicesLocked();
    }

    /**
     * The result is a snapshot: the four values are read once, and later changes to the stored
     * flags or the selected contract show only after it is loaded again.
     */
    DashboardConfig loadDashboardConfig() {
        boolean showKwh = inject(User.class).loadShowKwh();
        boolean showContextualHelp = inject(User.class).loadShowDashboardContextualHelp();
        boolean isUniqueContract = inject(Contract.class).isUniqueContract();
        boolean isFlatRate = inject(Contract.class).isContractSelectedFlatRate();

        return new DashboardConfig(showKwh, showContextualHelp, isUniqueContract, isFlatRate);
    }

    Kommand<Void> saveShowedContextualHelp() {
        return kommander.makeKommand(new Action<Void>() {
            @Override
            public Void kommandAction() throws Throwable {
                inject(User.class).saveShowedDashboardContextualHelp();
                // Void has no instance, so the action returns null.
                return null;
            }
        }).setTag(tag);
    }

    boolean shouldShowLargeLateConsumptionInfo() {
        return inject(User.class).shouldShowDashboardLateConsumptionLargeInfo();
    }

    void saveShowLargeLateConsumptionInfoAsRead() {
        inject(User.class).saveLateConsumptionLargeInfoAsRead();
    }

    /**
     * A no-invoices reason becomes CODE_NOT_INVOICES_FOUND and a not-connected one
     * CODE_NOT_CONNECTED; every other reason is rethrown unchanged.
     */
    Kommand<List<InvoiceData>> getInvoices() {
        return kommander.makeKommand(() -> {
            try {
                // The result is unwrapped to its listData list here.
                return inject(Invoice.class).getInvoices().listData;
            } catch (InvoiceException exception) {
                switch (exception.reason) {
                    case InvoiceException.REASON_NOT_INVOICES_FOUND:
                        throw CodeException.from(CODE_NOT_INVOICES_FOUND, exception);
                    case InvoiceException.REASON_NOT_CONNECTED:
                        throw CodeException.from(CODE_NOT_CONNECTED, exception);
                    default:
                        // Other reasons keep their InvoiceException. Exceptions of other types are
                        // not caught at all, so they reach the caller's error handler unmapped.
                        throw exception;
                }
            }
        }).setTag(tag);
    }

    Kommand<List<InvoiceData>> getMoreInvoices() {
        return mainInteractor.getMoreInvoices();
    }

    Kommand<List<InvoiceData>> retrievePendingPayment() {
        return mainInteractor.retrievePendingPayment();
    }

    Kommand<ItemizationProfileData> getItemization() {
        // The support interactor is created inside the action, so a new one is made each time the
        // Kommand runs; null is passed as the getItemization argument.
        return kommander.makeKommand(() -> new ConsumptionItemizationSupportInteractor().getItemization(null))
                .setTag(tag);
    }

    Kommand<ContractData> getContract() {
        return mainInteractor.getContract();
    }

    boolean isFlatRateContract() {
        // Reads the contract again on each call, unlike the isFlatRate copy held in
        // DashboardConfig.
        return inject(Contract.class).isContractSelectedFlatRate();
    }

    /**
     * The totals are all the dashboard shows, so the daily list is not padded.
     */
    Kommand<AccumulatedData> getAccumulated() {
        return kommander.makeKommand(() -> {
            try {
                return inject(Accumulated.class).getAccumulated(false);
            } catch (AccumulatedException exception) {
                // Both unreliable accumulated data and loss of connection become codes; any other
                // reason is rethrown as it is.
                switch (exception.reason) {
                    case AccumulatedException.REASON_ACCUMULATED_DATA_FIABILITY:
                        throw CodeException.from(CODE_ACCUMULATED_FIABILITY, exception);
                    case AccumulatedException.REASON_NOT_CONNECTED:
                        throw CodeException.from(CODE_NOT_CONNECTED, exception);
                    default:
                        throw exception;
                }
            }
        }).setTag(tag);
    }

    /**
     * Null when the forecast request fails; the engine itself throws when the contract offers no
     * forecast.
     */
    Kommand<NextInvoiceData> getNextInvoiceExpense() {
        return kommander.makeKommand(() -> inject(Accumulated.class).getNextInvoice()).setTag(tag);
    }

    Kommand<UserData> getUserData() {
        // Loads the full user record. shouldShowConfirmEmail and retrieveUserEmail below each load
        // it again for a single field, so their values can differ from this one if the user
        // changes in between.
        return kommander.makeKommand(() -> inject(User.class).loadUser()).setTag(tag);
    }

    NewMlAppAdviceVisibility shouldShowNewAppMlDialog() {
        return inject(User.class).shouldShowNewAppMlDialog();
    }

    void saveLastNewMlAppTime() {
        inject(User.class).saveLastNewMlAppTime();
    }

    void saveLastNewMlGuestAppTime() {
        inject(User.class).saveLastNewMlGuestAppTime();
    }

    Kommand<Void> resendConfirmEmail(final String email) {
        return kommander.makeKommand(new Action<Void>() {
            @Override
            public Void kommandAction() throws Throwable {
                // The email is captured by the anonymous Action and sent exactly as given, with no
                // check here.
                inject(User.class).resendConfirmEmail(email);
                return null;
            }
        }).setTag(tag);
    }

    Kommand<Boolean> shouldShowConfirmEmail() {
        return kommander.makeKommand(() -> inject(User.class).loadUser().showPendingEmailConfirmation).setTag(tag);
    }

    Kommand<String> retrieveUserEmail() {
        return kommander.makeKommand(() -> inject(User.class).loadUser().email).setTag(tag);
    }

    Kommand<Boolean> shouldShowRateApp() {
        return kommander.makeKommand(() -> inject(User.class).shouldShowRateApp()).setTag(tag);
    }

    Kommand<Void> saveRatedAppStatus(final RatedAppData status) {
        return kommander.makeKommand(new Action<Void>() {
            @Override
            public Void kommandAction() throws Throwable {
                // The status object is captured when the Kommand is built and saved as it is when
                // the action runs.
                inject(User.class).saveRatedAppStatus(status);
                return null;
            }
        }).setTag(tag);
    }

    Kommand<Boolean> shouldShowItemizationDialog() {
        return kommander.makeKommand(() -> inject(User.class).shouldShowItemization()).setTag(tag);
    }

    Kommand<Boolean> shouldShowPoll() {
        return mainInteractor.shouldShowPoll();
    }

    Kommand<String> retrieveCustomerId() {
        return mainInteractor.retrieveCustomerId();
    }

    /**
     * Returns the Kommand unstarted; the caller runs it.
     */
    Kommand<?> savePollAnswerTimestamp() {
        return mainInteractor.savePollAnswerTimestamp();
    }

    Kommand<InterstitialData> getInterstitial() {
        return mainInteractor.getInterstitial();
    }

    /**
     * The wildcard type gives callers no usable result, so only completion or failure matters.
     */
    Kommand<?> dontShowMoreInterstitial() {
        return mainInteractor.dontShowMoreInterstitial();
    }
}
