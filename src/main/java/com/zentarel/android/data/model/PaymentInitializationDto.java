package com.zentarel.android.data.model;

/**
 * The server's answer to a new payment: its status and, once accepted, the transaction's id as
 * extra info.
 */
public class PaymentInitializationDto {
	private String status;
	private String extraInfo;

	public PaymentInitializationDto(String status, String extraInfo) {
		this.status = status;
		this.extraInfo = extraInfo;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * The only mutable field, so a status can be recorded on a placeholder.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getExtraInfo() {
		return extraInfo;
	}
}
