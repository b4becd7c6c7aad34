package com.zentarel.android.data.model;

/**
 * Result of a submitted payment.
 */
public enum PaymentResultCode {
	/**
	 * Lacks the PIN and subscription codes that ServiceResultCode has.
	 */
	ACCEPTED, INVALID_REQUEST, INVALID_SERVICE, UNAUTHORIZED, BANNED, INVALID_MSISDN, INVALID_PRICE, INACTIVE, SERVER_ERROR
}
