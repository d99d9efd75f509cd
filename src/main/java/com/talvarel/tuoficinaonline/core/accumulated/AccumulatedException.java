/*
 * A checked exception for accumulated-data failures that carries a numeric reason. The
 * one-argument factory sets Integer.MIN_VALUE, which matches none of the named reason constants.
 */
package com.talvarel.tuoficinaonline.core.accumulated;

public class AccumulatedException extends Exception
{
	public static final int REASON_ACCUMULATED_DATA_FIABILITY = 1;
	public static final int REASON_NOT_CONNECTED = 2;
	public static final int REASON_BAD_REQUEST = 3;

	public final int reason;

	public static AccumulatedException of (Throwable throwable, int reason)
	{
		return new AccumulatedException (throwable, reason);
	}

	public static AccumulatedException of (Throwable throwable)
	{
		return new AccumulatedException (throwable, Integer.MIN_VALUE);
	}

	private AccumulatedException (Throwable throwable, int reason)
	{
		super (throwable);
		this.reason = reason;
	}
}
