package com.hotel.app.respone;

import com.syrevex.hotel.model.HotelBean;

/**
 * A list of hotels (vo / voList), the same shape as HotelBean.
 */
public class RecommendHotels extends HotelBean {
}
