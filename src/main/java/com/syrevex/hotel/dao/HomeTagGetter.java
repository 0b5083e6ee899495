/*
 * Supplies the fixed set of seven home-screen hotel tags as a new list on every call. Callers can
 * change the returned list or its entries without affecting later calls.
 */
package com.syrevex.hotel.dao;

import com.syrevex.hotel.model.HotelTag;

import java.util.ArrayList;

public class HomeTagGetter {

    /**
     * These two values equal the last argument of the extra-bed and family-room tags below, so
     * comparisons against them match those entries.
     */
    public static final String Tag_Add_Bed = "addBad";
    public static final String Tag_Family_Room = "filmyHome";

    public static ArrayList<HotelTag> getAllTag() {
        ArrayList<HotelTag> tagAll = new ArrayList<>();
        // The list runs 2, 4, 3, 5, 7, 6, 9 by first argument, not in numeric order, so list
        // position and that number must not be used interchangeably.
        tagAll.add(new HotelTag(2, "空气清新", false, "smell_n_ic", "smell_action_ic", "smell"));
        tagAll.add(new HotelTag(4, "早餐丰富", false, "breakfast_n_ic", "breakfast_action_ic", "breakfast"));
        tagAll.add(new HotelTag(3, "安静", false, "noise_n_ic", "noise_action_ic", "noise"));
        tagAll.add(new HotelTag(5, "有家庭房", false, "house_n_ic", "house_action_ic", "filmyHome"));
        tagAll.add(new HotelTag(7, "网速快", false, "speed_n_ic", "speed_action_ic", "network"));
        tagAll.add(new HotelTag(6, "能加床", false, "bed_n_ic", "bed_action_ic", "addBad"));
        tagAll.add(new HotelTag(9, "车位多", false, "parking_n_ic", "car_action_ic", "parking"));
        return tagAll;
    }
}
