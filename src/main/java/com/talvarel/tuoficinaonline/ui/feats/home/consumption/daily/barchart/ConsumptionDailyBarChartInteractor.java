/*
 * Wraps the accumulated-data service calls in commands tagged with this interactor's tag, which
 * the fragment runs with its own callbacks. Both commands turn an AccumulatedException whose
 * reason is 2 into a CodeException carrying CODE_NOT_CONNECTED. Any other AccumulatedException is
 * rethrown unchanged. The flat-rate check is answered directly, with no command.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.consumption.daily.barchart;

import com.talvarel.tuoficinaonline.core.accumulated.Accumulated;
import com.talvarel.tuoficinaonline.core.accumulated.AccumulatedException;
import com.talvarel.tuoficinaonline.core.contract.Contract;
import com.talvarel.tuoficinaonline.domain.model.AccumulatedData;
import com.talvarel.tuoficinaonline.domain.model.AccumulatedFiablity;
import com.talvarel.tuoficinaonline.support.exceptions.CodeException;
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor;
import com.dordarel.kommander.Action;
import com.dordarel.kommander.Kommand;

import java.util.Date;

class ConsumptionDailyBarChartInteractor extends BaseInteractor {

    /**
     * The fragment reads this value back through CodeExceptionParser to pick its error message, so
     * both sides must agree on it.
     */
    static final int CODE_NOT_CONNECTED = 1;

    Kommand<AccumulatedData> getAccumulated(final Date startDate, final Date endDate) {
        return kommander.makeKommand(new Action<AccumulatedData>() {
            @Override
            public AccumulatedData kommandAction() throws Throwable {
                try {
                    return inject(Accumulated.class).getAccumulated(startDate, endDate, true);
                } catch (AccumulatedException e) {
                    // reason 2: no connection
                    if (e.reason == 2) {
                        throw CodeException.from(CODE_NOT_CONNECTED, e);
                    }
                    // Rethrown as is, so the fragment's parser sees the original exception instead
                    // of a coded one.
                    throw e;
                }
            }
        }).setTag(tag);
    }

    Kommand<AccumulatedFiablity> getAccumulatedFiability() {
        final ConsumptionDailyBarChartInteractor interactor = this;

        return kommander.makeKommand(() -> {
            try {
                return interactor.inject(Accumulated.class).getAccumulatedDataFiability();
            } catch (AccumulatedException e) {
                if (e.reason == 2) {
                    throw CodeException.from(CODE_NOT_CONNECTED, e);
                }
                throw e;
            }
        }).setTag(tag);
    }

    /**
     * Runs on the caller's thread. The fragment calls it from the completion callback of
     * getAccumulated, just before painting.
     */
    boolean isFlatRateContract() {
        return inject(Contract.class).isContractSelectedFlatRate();
    }
}
