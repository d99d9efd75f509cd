/*
 * Target of a deep link: the contract to open, the screen to show and an invoice id. None of the
 * three is validated, so any of them may be null.
 */
package com.talvarel.tuoficinaonline.domain.model;

public class DeepLinkingData {
    public final String contractId;
    public final DeepScreenData deepScreen;
    public final String invoiceId;

    public DeepLinkingData(String contractId, DeepScreenData deepScreen, String invoiceId) {
        this.contractId = contractId;
        this.deepScreen = deepScreen;
        this.invoiceId = invoiceId;
    }
}
