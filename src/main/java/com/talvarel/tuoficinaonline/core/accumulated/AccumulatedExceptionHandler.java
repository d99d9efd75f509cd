/*
 * Converts a NetClientException into an AccumulatedException with a reason, and always ends by
 * throwing. The JSON error body is checked first for a nonzero reliability flag, then the status
 * code is checked for not-connected; otherwise the exception is wrapped with no reason. Each check
 * throws, so the first match wins.
 */
package com.talvarel.tuoficinaonline.core.accumulated;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.talvarel.tuoficinaonline.support.netclient.NetClientException;

public class AccumulatedExceptionHandler
{
	private AccumulatedExceptionHandler()
	{
	}

	public static AccumulatedException tryObtainNetAccumulatedException(
			NetClientException netClientException) throws AccumulatedException
	{
		// Order matters: a body that carries the reliability flag is reported with the reliability
		// reason even when the status code also matches.
		tryObtainErrorCode(netClientException);
		tryObtainStatusErrorCode(netClientException);
		throw AccumulatedException.of(netClientException);
	}

	private static void tryObtainErrorCode(
			NetClientException netClientException) throws AccumulatedException
	{
		try
		{
			FiabilityError fiabilityError = new Gson().fromJson(
					netClientException.errorMessage, FiabilityError.class);
			// A missing body, missing metadata, or a null or zero flag means no reliability error;
			// a body that is not valid JSON is ignored by the catch below.
			boolean fiabilityErrorFound = fiabilityError != null && fiabilityError
					.metadata != null && fiabilityError.metadata.fiability != null && fiabilityError.metadata.fiability != 0;
			if (fiabilityErrorFound)
			{
				throw AccumulatedException.of(netClientException,
						AccumulatedException.REASON_ACCUMULATED_DATA_FIABILITY);
			}
		}
		catch (JsonSyntaxException ignored)
		{
		}
	}

	private static void tryObtainStatusErrorCode(NetClientException netClientException) throws AccumulatedException {
		if (netClientException.statusErrorCode == -5)
		{
			throw AccumulatedException.of(netClientException,
					AccumulatedException.REASON_NOT_CONNECTED);
		}
	}

	/**
	 * This is the Gson mapping of the error body's metadata object, which holds the reliability
	 * flag.
	 */
	class FiabilityError
	{
		Metadata metadata;

		class Metadata
		{
			@SerializedName("SAS_invoice_data_fiability")
			Integer fiability;
		}
	}
}
