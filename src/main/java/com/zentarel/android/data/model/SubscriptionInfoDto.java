package com.zentarel.android.data.model;

/**
 * The status of a subscription.
 */
public class SubscriptionInfoDto {
	/**
	 * Raw status text; parseSubscriptionInfo throws rather than leave it null.
	 */
	private String status;

	public SubscriptionInfoDto(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}
}
