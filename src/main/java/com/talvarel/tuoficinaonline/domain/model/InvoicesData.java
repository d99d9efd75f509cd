/*
 * Pairs a list of invoices with a maximum euro total; both are stored as given, and the boxed
 * total may be null.
 */
package com.talvarel.tuoficinaonline.domain.model;

import java.util.List;

public class InvoicesData {
    public final List<InvoiceData> listData;
    public final Double maxTotalEur;

    public InvoicesData(List<InvoiceData> listData, Double maxTotalEur) {
        this.listData = listData;
        this.maxTotalEur = maxTotalEur;
    }
}
