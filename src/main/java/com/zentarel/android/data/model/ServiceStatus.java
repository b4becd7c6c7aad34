package com.zentarel.android.data.model;

/**
 * Status of a service for an api key and operator.
 */
public enum ServiceStatus {
	/**
	 * Names are kept as spelled; valueOf matches them exactly.
	 */
	OK, UNEXISTING, DISABLED, UNSUPORTED_MNO, UNSUPORTED_COUNTRY
}
