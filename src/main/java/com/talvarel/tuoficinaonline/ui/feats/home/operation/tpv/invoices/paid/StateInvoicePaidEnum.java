/*
 * Holds the status strings that the fragment compares with TransactionData.code entries to detect
 * a failed receipt email or a failed invoice-paid update.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.invoices.paid;

class StateInvoicePaidEnum {

    enum StateInvoice {
        FAILED_SEND_EMAIL("send_email_failed"),
        FAILED_INVOICE_PAID("failed_set_invoice_paid");

        String state;

        StateInvoice(String state) {
            this.state = state;
        }

        public String getState() {
            return state;
        }
    }

}
