package com.syrevex.hotel.events;

/**
 * Posted when the current city changes (chosen from the list or located); carries the new city
 * name.
 */
public class EvCityChange extends Ev {

	private String cityName;

	public EvCityChange(String cityName) {
		this.cityName = cityName;
	}

	public String getCityName() {
		return cityName;
	}
}
