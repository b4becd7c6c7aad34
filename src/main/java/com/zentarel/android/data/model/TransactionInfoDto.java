package com.zentarel.android.data.model;

/**
 * The status that the server reports for a transaction, read through getTransactionRef().
 */
public class TransactionInfoDto {
	private String transactionRef;

	public TransactionInfoDto(String transactionRef) {
		this.transactionRef = transactionRef;
	}

	public String getTransactionRef() {
		return transactionRef;
	}
}
