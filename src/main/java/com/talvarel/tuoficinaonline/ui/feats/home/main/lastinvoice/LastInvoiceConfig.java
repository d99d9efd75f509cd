/*
 * Bundles three immutable display flags that the fragment loads from its interactor and passes to
 * its view.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.main.lastinvoice;

class LastInvoiceConfig {

    final boolean showKwh;
    final boolean shouldShowAdviseSmartmeter;
    final boolean isUniqueContract;

    LastInvoiceConfig(final boolean showKwh, final boolean shouldShowAdviseSmartmeter,
                      boolean isUniqueContract) {

        this.showKwh = showKwh;
        this.shouldShowAdviseSmartmeter = shouldShowAdviseSmartmeter;
        this.isUniqueContract = isUniqueContract;
    }
}
