/*
 * Checked exception that wraps a user-layer failure with a numeric reason code that callers can
 * match against the REASON_* constants.
 */
package com.talvarel.tuoficinaonline.core.user;

public class UserException extends Exception {

	public static final int REASON_WRONG_CURRENT_PASSWORD = 0x01;
	public static final int REASON_NOT_CONNECTED = 0x02;
	public static final int REASON_BAD_REQUEST = 0x03;
	public static final int REASON_FORMER_CLIENT = 0x04;
    public static final int REASON_REPEATED_UNIFIED_REGISTRY_EMAIL = 0x05;

	public final int reason;

	private UserException(Throwable cause, int reason) {
		super(cause);
		this.reason = reason;
	}

	public static UserException of(Throwable cause) {
		// Integer.MIN_VALUE marks "no reason", which differs from every defined code from 1 to 5.
		return new UserException(cause, Integer.MIN_VALUE);
	}

	public static UserException of(Throwable cause, int reason) {
		return new UserException(cause, reason);
	}

}
