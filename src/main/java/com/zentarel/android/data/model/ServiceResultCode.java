/*
 * Each constant carries a fixed text, read through getMessage.
 */
package com.zentarel.android.data.model;

/**
 * Result of a payment or subscription request, with a short English text for each code.
 */
public enum ServiceResultCode {
	ACCEPTED("Request accepted."),
	INVALID_REQUEST("Invalid request."),
	INVALID_SERVICE("Invalid service."),
	UNAUTHORIZED("Unauthorized request."),
	BANNED("The user is banned."),
	INVALID_MSISDN("Invalid phone number."),
	INVALID_PRICE("Invalid price."),
	INVALID_PIN("Invalid PIN."),
	EXISTING_SUBSCRIPTION("The subscription already exists."),
	NONEXISTING_SUBSCRIPTION("The subscription does not exist."),
	INACTIVE("The service is inactive."),
	SERVER_ERROR("Server error."),
	OK("OK."),
	/**
	 * The constant names, including MSISDN_REQUERED as spelled, are what name() gives and valueOf
	 * accepts.
	 */
	MSISDN_REQUERED("A phone number is required.");

	/**
	 * Set once for each constant and never changed.
	 */
	private final String message;

	private ServiceResultCode(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
