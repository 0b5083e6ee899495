/*
 * Base event with an optional JSON payload; setData returns this so calls can chain.
 */
package com.syrevex.hotel.events;

import com.alibaba.fastjson.JSONObject;

public class Ev {

    public JSONObject data;

    public Ev setData(JSONObject data) {
        this.data = data;
        return this;
    }
}
