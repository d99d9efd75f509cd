/*
 * Builds the background work for the last-invoice home screen. Invoice and user loads run inside
 * Kommands tagged with this interactor's tag, and known core failure reasons are turned into
 * CodeExceptions that carry this class's codes. Other failures are rethrown unchanged. Shared home
 * queries are forwarded to a MainInteractor that uses the same kommander and tag. Flag reads and
 * saves on User, Contract and Version run at once on the calling thread.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.main.lastinvoice;

import com.talvarel.tuoficinaonline.core.contract.Contract;
import com.talvarel.tuoficinaonline.core.invoice.Invoice;
import com.talvarel.tuoficinaonline.core.invoice.InvoiceException;
import com.talvarel.tuoficinaonline.core.user.User;
import com.talvarel.tuoficinaonline.core.user.UserException;
import com.talvarel.tuoficinaonline.core.version.Version;
import com.talvarel.tuoficinaonline.domain.model.ContractData;
import com.talvarel.tuoficinaonline.domain.model.InterstitialData;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.domain.model.NewMlAppAdviceVisibility;
import com.talvarel.tuoficinaonline.domain.model.SectionData;
import com.talvarel.tuoficinaonline.domain.model.SectionMaintenanceData;
import com.talvarel.tuoficinaonline.domain.model.UserData;
import com.talvarel.tuoficinaonline.support.Single;
import com.talvarel.tuoficinaonline.support.exceptions.CodeException;
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor;
import com.talvarel.tuoficinaonline.ui.feats.home.main.MainInteractor;
import com.dordarel.kommander.Kommand;

import java.util.List;

class LastInvoiceInteractor extends BaseInteractor {

    /**
     * These codes are passed to CodeException, and two of them are also the InvoiceException
     * reason values that the switches below match on.
     */
    static final int CODE_NOT_INVOICES_FOUND = 1;
    static final int CODE_NOT_CONNECTED = 2;
    static final int CODE_USER_NOT_FOUND = 3;

    /**
     * Uses this interactor's kommander and tag, so the Kommands it returns are tagged the same way
     * as those built here.
     */
    private final MainInteractor mainInteractor = new MainInteractor(kommander, tag);

    Kommand<List<InvoiceData>> getInvoices() {
        return kommander.makeKommand(() -> {
            try {
                return inject(Invoice.class).getInvoices().listData;
            } catch (InvoiceException exception) {
                // Only CODE_NOT_CONNECTED is mapped here. Any other reason, including
                // CODE_NOT_INVOICES_FOUND, falls to default and is rethrown as the original
                // InvoiceException.
                switch (exception.reason) {
                    default:
                        throw exception;
                    case CODE_NOT_CONNECTED:
                        throw CodeException.from(CODE_NOT_CONNECTED, exception);
                }
            }
        }).setTag(tag);
    }

    /**
     * Runs on the calling thread, not inside a Kommand, so each injected read happens as soon as
     * this is called.
     */
    LastInvoiceConfig loadLastInvoiceConfig(){

        boolean isShowKwh = inject(User.class).loadShowKwh();
        boolean showAdviseSmartmter = inject(User.class).loadShowAdviseSmartmeter();
        boolean isUniqueContract = inject(Contract.class).isUniqueContract();

        return new LastInvoiceConfig(isShowKwh,showAdviseSmartmter,isUniqueContract);
    }

    Kommand<InvoiceData> getLastInvoice() {
        return kommander.makeKommand(() -> {
            try {
                return inject(Invoice.class).getLastInvoice();
            } catch (InvoiceException exception) {
                // Reason 1 becomes CODE_NOT_INVOICES_FOUND and reason 2 becomes
                // CODE_NOT_CONNECTED, both with the original exception attached. Any other reason
                // is rethrown unchanged.
                switch (exception.reason) {
                    default:
                        throw exception;
                    case CODE_NOT_INVOICES_FOUND:
                        throw CodeException.from(CODE_NOT_INVOICES_FOUND, exception);
                    case CODE_NOT_CONNECTED:
                        throw CodeException.from(CODE_NOT_CONNECTED, exception);
                }
            }
        }).setTag(tag);
    }

    /**
     * No error mapping is done here, so whatever downloadInvoicePdf throws reaches the Kommand as
     * it is.
     */
    Kommand<Single<String>> downloadInvoicePdf(InvoiceData invoiceData) {
        return kommander.makeKommand(() -> inject(Invoice.class).downloadInvoicePdf(invoiceData)).setTag(tag);
    }

    void saveShowAdviseSmartmeter() {
        inject(User.class).saveShowAdviseSmartmeter();
    }

    /**
     * This and the following delegating methods return MainInteractor's Kommands unchanged, with
     * no extra tagging or error mapping.
     */
    Kommand<List<InvoiceData>> retrievePendingPayment(){
        return mainInteractor.retrievePendingPayment();
    }

    Kommand<List<InvoiceData>> getMoreInvoices(){
        return mainInteractor.getMoreInvoices();
    }

    Kommand<ContractData> getContract(){
        return mainInteractor.getContract();
    }

    Kommand<Boolean> shouldShowPoll(){
        return mainInteractor.shouldShowPoll();
    }

    /**
     * Returns MainInteractor's Kommand unstarted; the caller runs it.
     */
    Kommand<?> savePollAnswerTimestamp(){
        return mainInteractor.savePollAnswerTimestamp();
    }

    Kommand<String> retrieveCustomerId(){
        return mainInteractor.retrieveCustomerId();
    }

    /**
     * Reads the maintenance config at once on the calling thread, not inside a Kommand.
     */
    SectionMaintenanceData geSectionMaintenanceConfig(SectionData sectionData){
        return inject(Version.class).getSectionMaintenandceConfig(sectionData);
    }

    Kommand<InterstitialData> getInterstitial(){
      return mainInteractor.getInterstitial();
    }

    Kommand dontShowMoreInterstitial(){
      return mainInteractor.dontShowMoreInterstitial();
    }

    NewMlAppAdviceVisibility shouldShowNewAppMlDialog(){
       return inject(User.class).shouldShowNewAppMlDialog();
    }
    void saveLastNewMlAppTime(){
        inject(User.class).saveLastNewMlAppTime();
    }
    void saveLastNewMlAppGuestTime(){
        inject(User.class).saveLastNewMlGuestAppTime();
    }

    /**
     * Every UserException becomes CODE_USER_NOT_FOUND, whatever its reason.
     */
    Kommand<UserData> getUserData(){
        return kommander.makeKommand(() -> {
            try {
                return inject(User.class).loadUser();
            } catch (UserException exception) {
                throw CodeException.from(CODE_USER_NOT_FOUND, exception);
            }
        }).setTag(tag);
    }
}
