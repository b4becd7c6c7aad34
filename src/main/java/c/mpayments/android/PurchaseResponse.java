package c.mpayments.android;

/**
 * A purchase that the server accepted, known by its transaction id.
 */
public class PurchaseResponse {
	/**
	 * Fixed after construction, since the class has no setter.
	 */
	private String transactionId;

	public PurchaseResponse(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getTransactionId() {
		return transactionId;
	}
}
