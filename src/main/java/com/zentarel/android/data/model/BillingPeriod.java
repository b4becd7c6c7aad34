package com.zentarel.android.data.model;

/**
 * Billing period of a subscription package.
 */
public enum BillingPeriod {
	/**
	 * Ordinal order runs from the shortest period to the longest.
	 */
	DAY, WEEK, MONTH, YEAR
}
