/*
 * Writes hotel browsing history and followed-hotel ids to local tables. Each call does its
 * database work on a newly started thread, so the caller returns at once. The user id is read from
 * Config.userInfo() when the thread runs, not when the method is called. Separate calls run on
 * independent threads with no ordering between them.
 */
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
                // If no user is logged in, the record is stored with an empty user id instead of
                // being dropped.
                table.add(hotel, info == null ? "" : info.getUserId());
            }
        }.start();
    }


    public static void attentionDel(final Integer id) {
        new Thread() {
            @Override
            public void run() {
                TableRecordHotel table = new TableHotelAttention();
                try {
                    // Any exception is discarded, including a NullPointerException when
                    // Config.userInfo() returns null, so with no user the delete is skipped
                    // silently.
                    table.delete(String.valueOf(id), Config.userInfo().getUserId());
                } catch (Exception e) {
                }
            }
        }.start();
    }

    public static void attentionAdd(final Integer id) {
        new Thread() {
            @Override
            public void run() {
                TableRecordHotel table = new TableHotelAttention();
                try {
                    // Same silent handling as attentionDel: a missing user or a failing insert
                    // leaves the table unchanged without any signal.
                    table.add(String.valueOf(id), Config.userInfo().getUserId());
                } catch (Exception e) {
                }
            }
        }.start();
    }

    public static void attentionSave(final List<Integer> ids) {
        new Thread() {
            @Override
            public void run() {
                TableRecordHotel table = new TableHotelAttention();
                try {
                    // The user id is read before delete(), so with no user the exception ends the
                    // thread before the table is cleared. Otherwise the whole table is replaced by
                    // ids.
                    String userId = Config.userInfo().getUserId();
                    table.delete();
                    table.add(ids, userId);
                } catch (Exception e) {
                }
            }
        }.start();
    }
}
