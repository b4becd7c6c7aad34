package com.zentarel.android.data.model;

/**
 * How a purchase is carried out.
 */
public enum FlowType {
	/**
	 * Renaming a constant breaks any valueOf call given the old name.
	 */
	PREMIUM, URL_REDIRECT, PIN, CUSTOM_PAGE, DOUBLE_OPT_IN, HANDSHAKE
}
