/*
 * Wraps the invoice, hourly consumption and user-preference services in Kommand objects tagged
 * with this.tag, which the fragment configures and runs. The boolean getters at the end instead
 * call their services directly and synchronously. getLastInvoices and getInvoice translate one
 * InvoiceException reason into a CodeException carrying CODE_NOT_CONNECTED, so the fragment can
 * choose a connectivity error message.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.invoice;

import com.talvarel.tuoficinaonline.core.accumulated.Accumulated;
import com.talvarel.tuoficinaonline.core.invoice.Invoice;
import com.talvarel.tuoficinaonline.core.invoice.InvoiceException;
import com.talvarel.tuoficinaonline.core.user.User;
import com.talvarel.tuoficinaonline.core.version.Version;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionHourlyData;
import com.talvarel.tuoficinaonline.domain.model.InvoiceData;
import com.talvarel.tuoficinaonline.support.Single;
import com.talvarel.tuoficinaonline.support.exceptions.CodeException;
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor;
import com.dordarel.kommander.Kommand;

import java.util.Date;
import java.util.List;

class InvoiceInteractor extends BaseInteractor {

    /**
     * getLastInvoices and getInvoice wrap an InvoiceException whose reason is 2 in a CodeException
     * with this code; the fragment compares the parsed code against it.
     */
    final static int CODE_NOT_CONNECTED = 1;

    Kommand<List<InvoiceData>> getLastInvoices() {
        return this.kommander.makeKommand(() -> {
            try {
                return this.inject(Invoice.class).getInvoices().listData;
            } catch (InvoiceException e) {
                switch (e.reason) {
                    case 2:
                        throw CodeException.from(CODE_NOT_CONNECTED, e);
                    // Any other reason is rethrown unchanged, so the fragment shows its generic
                    // error.
                    default:
                        throw e;
                }
            }
        }).setTag(this.tag);
    }

    /**
     * No exception mapping here: any failure reaches the caller's error callback as thrown, and
     * the fragment then only hides the spinner.
     */
    Kommand<List<InvoiceData>> getMoreLastInvoices() {
        return this.kommander.makeKommand(() -> this.inject(Invoice.class).getMoreInvoices().listData)
                             .setTag(this.tag);
    }

    Kommand<InvoiceData> getInvoice(String invoiceId) {
        return this.kommander.makeKommand(() -> {
            try {
            return this.inject(Invoice.class).getInvoice(invoiceId);
            } catch (InvoiceException e) {
                switch (e.reason) {
                    case 2:
                        throw CodeException.from(CODE_NOT_CONNECTED, e);
                    default:
                        throw e;
                }
            }

        }).setTag(this.tag);
    }

    /**
     * Completes once the Single has been produced; the download result itself arrives only when
     * the fragment subscribes to that Single.
     */
    Kommand<Single<String>> downloadInvoicePdf(InvoiceData invoiceToDownload){
        return this.kommander.makeKommand(()->this.inject(Invoice.class)
                .downloadInvoicePdf(invoiceToDownload))
                .setTag(this.tag);
    }

    Kommand<List<ConsumptionHourlyData>> getConsumptionHourly(Date date){
        return this.kommander.makeKommand(() -> this.inject(Accumulated.class).getHourlyConsumptions(date))
                .setTag(this.tag);
    }

    Kommand<Void> saveShowedContextualHelp(){
        // The explicit Void type argument is needed because the lambda only performs a save and
        // returns null.
        return this.kommander.<Void>makeKommand(() -> {
            this.inject(User.class).saveShowedInvoiceContextualHelp();
            return null;
        }).setTag(this.tag);
    }

    boolean shouldShowKwh() {
        return this.inject(User.class).loadShowKwh();
    }

    boolean shouldShowContextualHelp(){
        return this.inject(User.class).loadShowInvoiceContextualHelp();
    }

    public boolean getConsumptionIsLocked() {
        return this.inject(Version.class).isConsumptionLocked();
    }
}
