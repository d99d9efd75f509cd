/*
 * Pads the daily consumption list of an AccumulatedData in place, so that each slot has a day
 * entry. The ranged form rebuilds the list over a date window, keeping days that match and
 * inserting zero-valued days for the gaps. The period form appends null-valued days after the last
 * entry, toward the invoice period length. Both forms change the passed list and return nothing.
 */
package com.talvarel.tuoficinaonline.core.accumulated;

import com.talvarel.tuoficinaonline.domain.model.AccumulatedData;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionDailyData;
import com.talvarel.tuoficinaonline.support.DateUtils;
import com.talvarel.tuoficinaonline.support.SupportKt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class AccumulatedAutocomplete
{
	static void autoCompletedAccumulatedData (AccumulatedData accumulatedData, Date startDate, Date endDate)
	{
		List<ConsumptionDailyData> consumptionDailyList = new ArrayList<>();
		int daysEstimated = DateUtils.getDiffDays (startDate, endDate);

		// The list is rebuilt only when it holds fewer entries than the window has days; a list
		// that is already long enough is left as it is.
		if (accumulatedData.dailyConsumption.size () < daysEstimated)
		{
			for (int i = 0; i < daysEstimated; i++)
			{
				boolean dataFinded = false;
				for (int j = 0;
				     j < accumulatedData.dailyConsumption.size () && !dataFinded;
				     j++)
				{
					Date emptyDate = DateUtils.addDays (startDate, i);
					Date daily = accumulatedData.dailyConsumption.get (j).date;
					// Matching needs exact Date equality, so entries must carry the same time of
					// day as startDate plus whole days, or they are replaced by zeros.
					dataFinded = emptyDate.compareTo (daily) == 0;
					if (dataFinded)
					{
						consumptionDailyList.add (accumulatedData.dailyConsumption.get (j));
					}

				}
				if (!dataFinded)
				{
					Date emptyDate = DateUtils.addDays (startDate, i);
					consumptionDailyList.add (getEmptyConsumption (emptyDate));
				}
			}

			accumulatedData.dailyConsumption.clear ();
			for (int i = 0; i < consumptionDailyList.size (); i++)
			{
				accumulatedData.dailyConsumption.add (consumptionDailyList.get (i));
			}
		}

	}

	static void autoCompletedAccumulatedData (AccumulatedData accumulatedData)
	{
		int accumulatedDataSize = accumulatedData.dailyConsumption.size();
		int estimatedDays = accumulatedData.estimatedDays;
		if (accumulatedDataSize >= estimatedDays) return;

		// This grows the list by 30%, rounded up, capped at estimatedDays. Example with
		// estimatedDays 30: 10 entries project to 10+3=13, so 3 days are added; 25 entries project
		// to 25+8=33, which is at least 30, so 5 days are added. An empty list gets no padding.
		int projectedDaysToCompletedAccumulatedData = (int) (accumulatedDataSize + Math.ceil((double) accumulatedDataSize * .3));
		int daysToGetCompleteAccumulatedData = projectedDaysToCompletedAccumulatedData >= estimatedDays
				? estimatedDays - accumulatedDataSize
				: projectedDaysToCompletedAccumulatedData - accumulatedDataSize;

		ConsumptionDailyData lastDaily = SupportKt.getLast(accumulatedData.dailyConsumption);
		Date lastDailyDate = lastDaily != null ? lastDaily.date : new Date();

		for (int i = 0; i < daysToGetCompleteAccumulatedData; i++)
		{
			Date nextDate = DateUtils.addDays(lastDailyDate, i + 1);
			accumulatedData.dailyConsumption.add(getEmptyConsumptionNull(nextDate));
		}
	}

	private static ConsumptionDailyData getEmptyConsumptionNull (Date date)
	{
		// Null values set these appended days apart from the zero-filled gaps of the ranged form.
		return new ConsumptionDailyData (date, null, null, null, null, null, null, false, null, null, null);
	}

	private static ConsumptionDailyData getEmptyConsumption (Date date)
	{
		return new ConsumptionDailyData (date, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, false, null, null, null);
	}
}
