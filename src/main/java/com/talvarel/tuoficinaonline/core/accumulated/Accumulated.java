/*
 * Reads consumption figures for the selected contract: the accumulated period with optional gap
 * filling, a date-bounded variant, the available date range, one day's hourly readings, a
 * reliability check and the next invoice forecast. Every operation reports failure as
 * AccumulatedException.
 */
package com.talvarel.tuoficinaonline.core.accumulated;

import com.talvarel.tuoficinaonline.domain.model.AccumulatedData;
import com.talvarel.tuoficinaonline.domain.model.AccumulatedDatesData;
import com.talvarel.tuoficinaonline.domain.model.AccumulatedFiablity;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionHourlyData;
import com.talvarel.tuoficinaonline.domain.model.NextInvoiceData;

import java.util.Date;
import java.util.List;

public interface Accumulated
{

	AccumulatedData getAccumulated (boolean autoComplete) throws AccumulatedException;

	/**
	 * In the engine, autoComplete here fills each day between the two dates with zero-valued
	 * entries.
	 */
	AccumulatedData getAccumulated (Date startDate, Date endDate,
			boolean autoComplete) throws AccumulatedException;

	AccumulatedDatesData getInitialAccumulatedDateInterval ()
			throws AccumulatedException;

	List<ConsumptionHourlyData> getHourlyConsumptions (Date date)
			throws AccumulatedException;

	AccumulatedFiablity getAccumulatedDataFiability ()
			throws AccumulatedException;

	NextInvoiceData getNextInvoice () throws AccumulatedException;
}
