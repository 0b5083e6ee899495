package com.syrevex.hotel.model;

import java.util.List;

/**
 * Reply of the city list request; also kept as JSON in the cache.
 */
public class CityList extends BaseBean {
	private List<City> voList;

	public List<City> getVoList() {
		return voList;
	}

	public void setVoList(List<City> voList) {
		this.voList = voList;
	}
}
