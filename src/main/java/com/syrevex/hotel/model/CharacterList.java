/*
 * Wraps a list of this package's Character entries under hin; the list is null until set.
 */
package com.syrevex.hotel.model;

import java.util.List;

public class CharacterList {
	private List<Character> hin;

	public List<Character> getHin() {
		return hin;
	}

	public void setHin(List<Character> hin) {
		this.hin = hin;
	}
}
