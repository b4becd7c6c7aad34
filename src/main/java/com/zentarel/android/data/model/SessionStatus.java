package com.zentarel.android.data.model;

/**
 * Status of a transaction on the server.
 */
public enum SessionStatus {
	/**
	 * NULL is a constant name, distinct from a Java null reference.
	 */
	PENDING, COMPLETED, FAILED, NULL, BLOCKED, CANCELED, PIN_RETRY, PIN_VALIDATION, RETRYING, UNKNOWN, USED
}
