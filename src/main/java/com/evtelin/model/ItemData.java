/*
 * Holds a country's dialling code with the drawable id of its flag; both are fixed at
 * construction.
 */
package com.evtelin.model;

public class ItemData {
	String countryCode;
	int imageId;

	public ItemData(String countryCode, int imageId) {
		this.countryCode = countryCode;
		this.imageId = imageId;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public int getImageId() {
		return imageId;
	}
}
