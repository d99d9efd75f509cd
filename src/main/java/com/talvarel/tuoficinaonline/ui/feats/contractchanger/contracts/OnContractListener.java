/*
 * Events raised by the contracts list rows, such as the header switch and the footer link.
 */
package com.talvarel.tuoficinaonline.ui.feats.contractchanger.contracts;

import com.talvarel.tuoficinaonline.domain.model.ContractData;

public interface OnContractListener {
    void onSelected(ContractData contractData);
    void onContact();
    void onShowInactive(boolean checked);
    void onShouldToolbarBeHidden(boolean hide);
}
