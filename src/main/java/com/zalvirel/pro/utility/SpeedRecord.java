/*
 * Holds one usage table row as strings: id, date and mobile, wifi and total byte counts, exactly
 * as read from the cursor.
 */
package com.zalvirel.pro.utility;

public class SpeedRecord {


	/**
	 * Package-private, so classes in the utility package can read these fields without the
	 * getters.
	 */
	String id;
	String date;
	String mobileData;
	String wifiData;
	String totalData;


	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMobileData() {
		return mobileData;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWifiData() {
		return wifiData;
	}

	public void setMobileData(String mobileData) {
		this.mobileData = mobileData;
	}

	public String getTotalData() {
		return totalData;
	}

	public void setWifiData(String wifiData) {
		this.wifiData = wifiData;
	}

	public void setTotalData(String totalData) {
		this.totalData = totalData;
	}
}
