package com.syrevex.hotel.dao;

import com.alibaba.fastjson.JSONObject;
import com.syrevex.hotel.config.Config;
import com.syrevex.hotel.dao.table.TableHotelAttention;
import com.syrevex.hotel.dao.table.TableHotelBrowse;
import com.syrevex.hotel.dao.table.TableRecordHotel;
import com.syrevex.hotel.model.User;

import java.util.List;

public class CacheUtils {

    private static final String Name = "cache_j_string";

    public static void addBrowse(final JSONObject hotel) {
        new Thread() {
            @Override
            public void run() {
                User info = Config.userInfo();
                TableHotelBrowse table = new TableHotelBrowse();
                table.add(hotel, info == null ? "" : info.getUserId());
            }
        }.start();
    }


    public static void attentionDel(final Integer id) {
        new Thread() {
            @Override
            public void run() {
                TableRecordHotel tableJsonHotel = new TableHotelAttention();
                try {
                    tableJsonHotel.delete("" + String.valueOf(id), Config.userInfo().getUserId());
                } catch (Exception e) {
                }
            }
        }.start();
    }

    public static void attentionAdd(final Integer id) {
        new Thread() {
            @Override
            public void run() {
                TableRecordHotel tableJsonHotel = new TableHotelAttention();
                try {
                    tableJsonHotel.add(String.valueOf(id), Config.userInfo().getUserId());
                } catch (Exception e) {
                }
            }
        }.start();
    }

    public static void attentionSave(final List<Integer> ids) {
        new Thread() {
            @Override
            public void run() {
                TableRecordHotel tableJsonHotel = new TableHotelAttention();
                try {
                    String userId = Config.userInfo().getUserId();
                    tableJsonHotel.delete();
                    tableJsonHotel.add(ids, userId);
                } catch (Exception e) {
                }
            }
        }.start();
    }
}
