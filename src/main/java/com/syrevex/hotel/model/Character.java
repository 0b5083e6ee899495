/*
 * Plain holder for one hotel feature: an int id, comment text, a rank kept as a String and the
 * owning hotel's id.
 */
package com.syrevex.hotel.model;

/**
 * Inside this package the simple name Character means this class, not java.lang.Character.
 */
public class Character {
	private int featureId;
	private String featureComments;
	private String rank;
	private int hotelId;

	public int getFeatureId() {
		return featureId;
	}

	public void setFeatureId(int featureId) {
		this.featureId = featureId;
	}

	public String getFeatureComments() {
		return featureComments;
	}

	public void setFeatureComments(String featureComments) {
		this.featureComments = featureComments;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public int getHotelId() {
		return hotelId;
	}

	public void setHotelId(int hotelId) {
		this.hotelId = hotelId;
	}
}
