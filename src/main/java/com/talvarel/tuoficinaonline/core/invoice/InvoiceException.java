/*
 * Checked exception carrying an underlying cause plus an integer reason; of(Throwable) stores
 * Integer.MIN_VALUE to mean no reason, while of(Throwable, int) takes one of the reason constants.
 */
package com.talvarel.tuoficinaonline.core.invoice;

public class InvoiceException extends Exception {

    public static final int REASON_NOT_INVOICES_FOUND = 1;
    public static final int REASON_NOT_CONNECTED = 2;


    public final int reason;

    private InvoiceException(Throwable throwable, int reason) {
        super(throwable);
        this.reason = reason;
    }

    public static InvoiceException of(Throwable throwable) {
        return new InvoiceException(throwable, Integer.MIN_VALUE);
    }

    public static InvoiceException of(Throwable throwable, int reason) {
        return new InvoiceException(throwable, reason);
    }

}
