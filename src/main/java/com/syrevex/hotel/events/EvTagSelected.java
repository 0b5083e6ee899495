/*
 * Base for tag-selection events: two boolean flags that start false and a list of HotelTag that
 * starts empty. Its subclasses add only serialization ids, so all selection state lives here.
 */
package com.syrevex.hotel.events;

import com.syrevex.hotel.model.HotelTag;

import java.util.ArrayList;
import java.util.List;

public class EvTagSelected extends Ev {

	private boolean addbed;

	private boolean filmyHome;

	private List<HotelTag> list = new ArrayList<HotelTag>();

	public boolean isAddbed() {
		return addbed;
	}

	public void setAddbed(boolean addbed) {
		this.addbed = addbed;
	}

	public boolean isFilmyHome() {
		return filmyHome;
	}

	public void setFilmyHome(boolean filmyHome) {
		this.filmyHome = filmyHome;
	}

	public List<HotelTag> getList() {
		return list;
	}

	/**
	 * Stores the given reference; passing null makes getList return null.
	 */
	public void setList(List<HotelTag> list) {
		this.list = list;
	}

}
