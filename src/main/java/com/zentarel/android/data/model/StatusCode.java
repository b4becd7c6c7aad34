package com.zentarel.android.data.model;

/**
 * Status of a request.
 */
public enum StatusCode {
	/**
	 * valueOf is case-sensitive and throws for any text not listed.
	 */
	OK, PENDING, ERROR, INVALID_UUID
}
