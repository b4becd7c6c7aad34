package c.mpayments.android;

/**
 * What the host app asks to buy: its api key, its own client id, an item name shown with the
 * packages and, optionally, a preselected price (null or -1.0 means none).
 */
public class PurchaseRequest {
	private String apiKey;
	private String clientId;
	private String itemName;
	/**
	 * Boxed, so null is a valid value here.
	 */
	private Double price;

	/**
	 * Stores the arguments as given; nothing here checks them.
	 */
	public PurchaseRequest(String apiKey, String clientId, String itemName, Double price) {
		this.apiKey = apiKey;
		this.clientId = clientId;
		this.itemName = itemName;
		this.price = price;
	}

	public String getApiKey() {
		return apiKey;
	}

	public String getClientId() {
		return clientId;
	}

	public String getItemName() {
		return itemName;
	}

	public Double getPrice() {
		return price;
	}
}
