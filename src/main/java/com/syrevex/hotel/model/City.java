/*
 * Holds a city's name with two more text forms, jianpin and spelling; it has no logic, and every
 * field stays null until set.
 */
package com.syrevex.hotel.model;

public class City {
	private String cityName;
	private String jianpin;
	private String spelling;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getJianpin() {
		return jianpin;
	}

	public void setJianpin(String jianpin) {
		this.jianpin = jianpin;
	}

	public String getSpelling() {
		return spelling;
	}

	public void setSpelling(String spelling) {
		this.spelling = spelling;
	}
}
