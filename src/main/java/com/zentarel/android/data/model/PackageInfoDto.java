/*
 * Holds one package as read from a service's package list; every field but itemName comes from the
 * constructor and stays fixed, while itemName starts null and is set later.
 */
package com.zentarel.android.data.model;

/**
 * One purchasable price point of a service.
 */
public class PackageInfoDto {
	private Long priceId;
	private Double price;
	private String currency;
	private String description;
	private String country;
	private String wallet;
	private String paymentType;
	/**
	 * Not filled by the constructor; null until setItemName.
	 */
	private String itemName;

	public PackageInfoDto(Long priceId, Double price, String currency, String description, String country,
			String wallet, String paymentType) {
		this.priceId = priceId;
		this.price = price;
		this.currency = currency;
		this.description = description;
		this.country = country;
		this.wallet = wallet;
		this.paymentType = paymentType;
	}

	public Long getPriceId() {
		return priceId;
	}

	public Double getPrice() {
		return price;
	}

	public String getCurrency() {
		return currency;
	}

	public String getDescription() {
		return description;
	}

	public String getCountry() {
		return country;
	}

	public String getWallet() {
		return wallet;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	@Override
	public String toString() {
		// With priceId 12, price 1.99 and currency "EUR" this gives "12: 1.99 EUR"; null fields
		// print as "null".
		return priceId + ": " + price + " " + currency;
	}
}
