/*
 * Holds one index entry for display: its position, title, description, average value text and a
 * view resource id, plus optional seek-bar maximum and value and a rate. Fields the five-argument
 * constructor does not set keep their -1 defaults.
 */
package com.syrevex.hotel.model;

public class Index {

	public String title;
	public String description;
	public float seekMax = -1;
	public float seekValue = -1;
	public int viewId;// view resource id
	public int index;

	public String averageValue;
	public int rate = -1;

	public Index(int index, String title, String description, String averageValue, int viewId) {
		this.index = index;
		this.title = title;
		this.description = description;
		this.averageValue = averageValue;
		this.viewId = viewId;
	}

	public Index(int index, String title, String description, String averageValue, int viewId, float seekMax, float seekValue, int rate) {
		this.index = index;
		this.title = title;
		this.description = description;
		this.seekMax = seekMax;
		this.seekValue = seekValue;
		this.viewId = viewId;
		this.averageValue = averageValue;
		this.rate = rate;
	}

	public Index(int index, String title, String description, String averageValue, int viewId, float seekMax, float seekValue) {
		// Unlike the five-argument form, which leaves rate at -1, this form passes a rate of 1000.
		this(index, title, description, averageValue, viewId, seekMax, seekValue,
			 1000);
	}
}
