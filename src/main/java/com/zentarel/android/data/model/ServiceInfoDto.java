/*
 * Pairs a service's status and api key with its two package lists; all four fields are set once in
 * the constructor.
 */
package com.zentarel.android.data.model;

import java.util.ArrayList;

/**
 * A service's status and its packages: the operator's packages and the additional (wallet) ones.
 */
public class ServiceInfoDto {
	private String status;
	private String apiKey;
	private ArrayList<PackageInfoDto> packages;
	private ArrayList<PackageInfoDto> additionalPackages;

	public ServiceInfoDto(String status, String apiKey, ArrayList<PackageInfoDto> packages,
			ArrayList<PackageInfoDto> additionalPackages) {
		this.status = status;
		this.apiKey = apiKey;
		// The lists are stored as passed and the getters return them, so a change made through
		// either side shows in both.
		this.packages = packages;
		this.additionalPackages = additionalPackages;
	}

	public String getStatus() {
		return status;
	}

	public String getApiKey() {
		return apiKey;
	}

	public ArrayList<PackageInfoDto> getPackages() {
		return packages;
	}

	public ArrayList<PackageInfoDto> getAdditionalPackages() {
		return additionalPackages;
	}

	@Override
	public String toString() {
		// The lists print through PackageInfoDto.toString, e.g. packages=[12: 1.99 EUR].
		return "ServiceInfo[status=" + status + ", apiKey=" + apiKey + ", packages=" + packages
				+ ", additionalPackages=" + additionalPackages + "]";
	}
}
