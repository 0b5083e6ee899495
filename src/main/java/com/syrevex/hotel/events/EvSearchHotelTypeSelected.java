/*
 * Serializable tag-selection event; it inherits the addbed and filmyHome flags and the tag list
 * unchanged.
 */
package com.syrevex.hotel.events;

import java.io.Serializable;

public class EvSearchHotelTypeSelected extends EvTagSelected  implements Serializable{
	private static final long serialVersionUID = 5713045649989897260L;

}
