/*
 * Collects what the consumption screen needs from injected services: the contextual-help flag, the
 * current contract's available curves, the section's maintenance config, and a command that loads
 * the itemization profile asynchronously.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.consumption;

import com.talvarel.tuoficinaonline.core.contract.Contract;
import com.talvarel.tuoficinaonline.core.contract.ContractException;
import com.talvarel.tuoficinaonline.core.user.User;
import com.talvarel.tuoficinaonline.core.version.Version;
import com.talvarel.tuoficinaonline.domain.model.ContractCurves;
import com.talvarel.tuoficinaonline.domain.model.ItemizationProfileData;
import com.talvarel.tuoficinaonline.domain.model.SectionData;
import com.talvarel.tuoficinaonline.domain.model.SectionMaintenanceData;
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor;
import com.talvarel.tuoficinaonline.ui.feats.home.consumption.itemization.ConsumptionItemizationSupportInteractor;
import com.dordarel.kommander.Kommand;

class ConsumptionInteractor extends BaseInteractor {

    boolean shouldShowContextualHelp() {
        return inject(User.class).loadShowConsumptionContextualHelp();
    }

    ContractCurves getAvailableCurves() {
        // A ContractException does not propagate. It yields curves from an empty builder, so the
        // screen still opens with whatever tabs that builder's default flags allow.
        try {
            return inject(Contract.class).loadCurrentContract().availableCurves;
        } catch (ContractException e) {
            return new ContractCurves.Builder().build();
        }
    }

    Kommand<ItemizationProfileData> getItemization() {
        // The load is wrapped in a Kommand tagged with this interactor's tag. The caller attaches
        // completion and error handlers and starts it with kommand().
        return kommander.makeKommand(() -> new ConsumptionItemizationSupportInteractor().getItemization(null))
                .setTag(tag);
    }

    SectionMaintenanceData geSectionMaintenanceConfig(SectionData sectionData) {
        return inject(Version.class).getSectionMaintenandceConfig(sectionData);
    }
}
