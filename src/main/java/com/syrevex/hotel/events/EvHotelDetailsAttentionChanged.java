/*
 * Event carrying a hotel JSON object in its own field, set at construction and replaceable through
 * setHotel; this field is separate from the inherited data.
 */
package com.syrevex.hotel.events;

import com.alibaba.fastjson.JSONObject;

public class EvHotelDetailsAttentionChanged extends Ev {

    public EvHotelDetailsAttentionChanged(JSONObject hotel) {
        this.hotel = hotel;
    }

    private JSONObject hotel;

    public JSONObject getHotel() {
        return hotel;
    }

    public void setHotel(JSONObject hotel) {
        this.hotel = hotel;
    }
}
