/*
 * Implements Accumulated by loading the selected contract through Contract and passing each
 * request to AccumulatedService with that contract's id. Every public method goes through
 * loadCurrentContract and wraps ContractException, so callers only ever see AccumulatedException.
 * getAccumulated checks reliability first and, when the data is unreliable, narrows the request to
 * the days after the last invoice. Service results get the contract's invoice frequency and type
 * before any optional padding by AccumulatedAutocomplete.
 */
package com.talvarel.tuoficinaonline.core.accumulated;

import com.talvarel.tuoficinaonline.core.accumulated.service.AccumulatedService;
import com.talvarel.tuoficinaonline.core.contract.Contract;
import com.talvarel.tuoficinaonline.core.contract.ContractException;
import com.talvarel.tuoficinaonline.core.nethelper.NetClientHandlerRequester;
import com.talvarel.tuoficinaonline.domain.model.AccumulatedData;
import com.talvarel.tuoficinaonline.domain.model.AccumulatedDatesData;
import com.talvarel.tuoficinaonline.domain.model.AccumulatedFiablity;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionHourlyData;
import com.talvarel.tuoficinaonline.domain.model.ContractData;
import com.talvarel.tuoficinaonline.domain.model.NextInvoiceData;
import com.talvarel.tuoficinaonline.support.DateUtils;
import com.talvarel.tuoficinaonline.support.SupportKt;

import java.util.Date;
import java.util.List;

public class AccumulatedEngine implements Accumulated
{
	/**
	 * This is the earliest instant queried when asking the service for the available date
	 * interval, which always runs from here to now.
	 */
	private static final long MAX_START_DAY_ACCUMULATED_TIMESTAMP
			= 1433109600000L;

	private final AccumulatedService service;
	private final Contract contract;

	public AccumulatedEngine (NetClientHandlerRequester netClientHandlerRequester, Contract contract)
	{
		this.service = new AccumulatedService (netClientHandlerRequester);
		this.contract = contract;
	}

	@Override
	public AccumulatedData getAccumulated (boolean autoComplete) throws AccumulatedException
	{
		try
		{
			ContractData currentContract = loadCurrentContract ();
			AccumulatedData accumulatedData;
			// This goes through the public method, so it makes its own contract lookup and service
			// call before the accumulated request.
			AccumulatedFiablity accumulatedFiablity = getAccumulatedDataFiability ();
			if (!accumulatedFiablity.getFiability ())
			{
				if (accumulatedFiablity.getLastInvoiceEndDate () == null)
				{
					// Unreliable data with no last invoice end date leaves no start for the
					// request, so the call fails with the reliability reason.
					throw AccumulatedException.of (new Exception (), AccumulatedException.REASON_ACCUMULATED_DATA_FIABILITY);
				}
				// Example: if the last invoice ended on the 14th, the request covers the 15th up
				// to now.
				Date from = DateUtils.addDays (accumulatedFiablity.getLastInvoiceEndDate (), 1);
				Date to = new Date (System.currentTimeMillis ());
				accumulatedData = service.accumulated (currentContract.id, from, to);
				// The result is marked unreliable so that callers can tell a partial period from a
				// normal one.
				if (accumulatedData != null) accumulatedData.fiability = false;
			}
			else accumulatedData = service.accumulated (currentContract.id);

			// A missing result or one with zero days returns null instead of throwing, so callers
			// must handle null.
			if (accumulatedData == null || accumulatedData.countDays == 0)
			{
				return null;
			}
			// AccumulatedAutocomplete pads toward estimatedDays, so it must be set before the
			// autocomplete step.
			accumulatedData.estimatedDays = currentContract.invoiceFrequency;
			accumulatedData.type = currentContract.type;
			if (autoComplete)
			{
				AccumulatedAutocomplete.autoCompletedAccumulatedData (accumulatedData);
			}
			return accumulatedData;
		}
		catch (ContractException ce)
		{
			throw AccumulatedException.of (ce);
		}
	}



	@Override
	public AccumulatedData getAccumulated (Date from, Date to, boolean autoComplete) throws AccumulatedException
	{
		try
		{
			ContractData currentContract = loadCurrentContract ();
			AccumulatedData accumulatedData = service
					.accumulated (currentContract.id, from, to);

			// This variant tests for emptiness using the daily list, not countDays.
			if (accumulatedData == null
					|| SupportKt.isNullOrEmpty (accumulatedData.dailyConsumption))
			{
				return null;
			}
			accumulatedData.estimatedDays = currentContract.invoiceFrequency;
			accumulatedData.type = currentContract.type;
			if (autoComplete)
			{
				AccumulatedAutocomplete.autoCompletedAccumulatedData (accumulatedData, from, to);
			}
			return accumulatedData;
		}
		catch (ContractException ce)
		{
			throw AccumulatedException.of (ce);
		}
	}


	@Override
	public AccumulatedDatesData getInitialAccumulatedDateInterval ()
			throws AccumulatedException
	{

		Date nowDate = new Date ();
		Date oldestDate = new Date (MAX_START_DAY_ACCUMULATED_TIMESTAMP);

		try
		{
			ContractData currentContract = loadCurrentContract ();
			AccumulatedDatesData accumulatedDatesData = service
					.accumulatedDates (currentContract.id, oldestDate, nowDate);

			// A response that lacks either end of the interval counts as having no consumption.
			boolean error = accumulatedDatesData == null
					|| accumulatedDatesData.firstDate == null
					|| accumulatedDatesData.lastDate == null;

			if (error)
			{
				throw AccumulatedException.of (new IllegalStateException (
						"There is no current consumption"));
			}
			return accumulatedDatesData;
		}
		catch (ContractException ce)
		{
			throw AccumulatedException.of (ce);
		}
	}

	@Override
	public List<ConsumptionHourlyData> getHourlyConsumptions (Date day)
			throws AccumulatedException
	{
		try
		{
			ContractData contract = loadCurrentContract ();
			return service.hourlyConsumptions (contract.id, day);
		}
		catch (ContractException ce)
		{
			throw AccumulatedException.of (ce);
		}
	}

	@Override
	public AccumulatedFiablity getAccumulatedDataFiability ()
			throws AccumulatedException
	{
		try
		{
			ContractData contract = loadCurrentContract ();
			return service.accumulatedDataFiability(contract.id);
		}
		catch (ContractException ce)
		{
			throw AccumulatedException.of (ce);
		}
	}

	@Override
	public NextInvoiceData getNextInvoice () throws AccumulatedException
	{
		try
		{
			ContractData contract = loadCurrentContract ();
			// A forecast is requested only when the contract advertises invoicePrevision. A
			// service failure becomes null, while a missing capability throws with a null cause
			// and reason Integer.MIN_VALUE.
			if (contract.availableCurves != null && contract.availableCurves
					.invoicePrevision)
			{
				try {
					return service.nextInvoice(contract.id);
				} catch (AccumulatedException unusedException) {
					return null;
				}

			}
			else throw AccumulatedException.of(null);
		}
		catch (ContractException ce)
		{
			throw AccumulatedException.of (ce);
		}
	}

	/**
	 * This turns the case of no selected contract into an AccumulatedException, so that callers
	 * can use the result without a null check.
	 */
	private ContractData loadCurrentContract ()
			throws AccumulatedException, ContractException
	{
		ContractData contract = this.contract.loadCurrentContract();
		if (contract == null)
		{
			throw AccumulatedException.of (new IllegalStateException (
					"Not selected contract"));
		}
		return contract;
	}
}
