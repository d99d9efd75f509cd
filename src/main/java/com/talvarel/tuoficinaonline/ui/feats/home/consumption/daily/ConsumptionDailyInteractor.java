/*
 * Turns calls to Accumulated into Kommand tasks tagged with the interactor's tag, so the fragment
 * can attach completion and error callbacks before running them with kommand(). Both task methods
 * catch AccumulatedException and rethrow it unchanged, except for reason 2, which becomes a
 * CodeException carrying CODE_NOT_CONNECTED. The two boolean getters read user and contract
 * settings directly on the calling thread.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.consumption.daily;

import com.talvarel.tuoficinaonline.core.accumulated.Accumulated;
import com.talvarel.tuoficinaonline.core.accumulated.AccumulatedException;
import com.talvarel.tuoficinaonline.core.contract.Contract;
import com.talvarel.tuoficinaonline.core.user.User;
import com.talvarel.tuoficinaonline.domain.model.AccumulatedDatesData;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionHourlyData;
import com.talvarel.tuoficinaonline.support.exceptions.CodeException;
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor;
import com.dordarel.kommander.Kommand;

import java.util.Date;
import java.util.List;

class ConsumptionDailyInteractor extends BaseInteractor {

    /**
     * The fragment's error switch matches this code to pick the connectivity message.
     */
    static final int CODE_NOT_CONNECTED = 1;


    Kommand<AccumulatedDatesData> getInitialAccumulatedDateInterval() {
        return kommander.makeKommand(() -> {
                    try {
                        return inject(Accumulated.class).getInitialAccumulatedDateInterval();
                    } catch (AccumulatedException e) {
                        switch (e.reason) {
                            // connectivity failure
                            case 2:
                                // The cause passed here is a new Throwable wrapping e; the hourly
                                // task passes e itself.
                                throw CodeException.from(CODE_NOT_CONNECTED, new Throwable(e));
                            default:
                                throw e;
                        }
                    }
                }
        ).setTag(tag);
    }

    Kommand<List<ConsumptionHourlyData>> getConsumptionHourly(final Date date) {
        return kommander.makeKommand(() -> {
                    try {
                        return inject(Accumulated.class).getHourlyConsumptions(date);
                    } catch (AccumulatedException e) {
                        switch (e.reason) {
                            // connectivity failure
                            case 2:
                                throw CodeException.from(CODE_NOT_CONNECTED, e);
                            default:
                                throw e;
                        }
                    }
                }
        ).setTag(tag);
    }

    /**
     * Read once by the fragment when it builds its view.
     */
    boolean shouldShowKwh() {
        return inject(User.class).loadShowKwh();
    }

    boolean isFlatRateContract() {
        return inject(Contract.class).isContractSelectedFlatRate();
    }
}
