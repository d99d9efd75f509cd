/*
 * Connects the accumulated consumption screen to the user, contract and accumulated services.
 * Preference reads run directly when called, while the load and the help-shown save are wrapped as
 * tagged commands that the fragment runs. getAccumulated translates the accumulated service's
 * failure reasons into the integer codes the fragment switches on.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.consumption.accumulated;

import com.talvarel.tuoficinaonline.core.accumulated.Accumulated;
import com.talvarel.tuoficinaonline.core.accumulated.AccumulatedException;
import com.talvarel.tuoficinaonline.core.contract.Contract;
import com.talvarel.tuoficinaonline.core.user.User;
import com.talvarel.tuoficinaonline.domain.model.AccumulatedData;
import com.talvarel.tuoficinaonline.support.exceptions.CodeException;
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor;
import com.dordarel.kommander.Action;
import com.dordarel.kommander.Kommand;

class ConsumptionAccumulatedInteractor extends BaseInteractor {

    /**
     * The fragment's error switch uses these values, so both sides must agree on them.
     */
    static final int CODE_ACCUMULATED_FIABILITY = 1;
    static final int CODE_NOT_CONNECTED = 2;

    Kommand<Void> saveShowedContextualHelp() {
        return kommander.makeKommand(new Action<Void>() {
            @Override
            public Void kommandAction() throws Throwable {
                // Returns null only because Action<Void> requires a return value; the command
                // completes with no result.
                inject(User.class).saveShowedConsumptionContextualHelp();
                return null;
            }
        }).setTag(tag);
    }

    Kommand<AccumulatedData> getAccumulated() {
        return kommander.makeKommand(() -> {
            try {
                // A null return reaches the fragment's completion handler, which shows the empty
                // state.
                return inject(Accumulated.class).getAccumulated(true);
            } catch (AccumulatedException accumulatedException) {
                // Map the accumulated failure reasons onto the codes the fragment handles
                switch (accumulatedException.reason) {
                    case 1:
                        throw CodeException.from(CODE_ACCUMULATED_FIABILITY, accumulatedException);
                    case 2:
                        throw CodeException.from(CODE_NOT_CONNECTED, accumulatedException);
                    default:
                        // Reasons other than 1 and 2 are rethrown unchanged rather than wrapped in
                        // a CodeException.
                        throw accumulatedException;

                }
            }

        }).setTag(tag);
    }


    boolean shouldShowKwh() {
        return inject(User.class).loadShowKwh();
    }

    boolean shouldShowContextualHelp() {
        return inject(User.class).loadShowConsumptionContextualHelp();
    }

    boolean isFlatRateContract() {
        return inject(Contract.class).isContractSelectedFlatRate();
    }

}
