package com.zentarel.android.data.model;

/**
 * The status that the server reports for a transaction, read through getStatus().
 */
public class TransactionInfoDto {
	/**
	 * Raw text; parseSessionResponse throws when the reply has no status.
	 */
	private String status;

	public TransactionInfoDto(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}
}
