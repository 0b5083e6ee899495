/*
 * Shared logic for per-user hotel record tables. Each row ties a hotel id to a user id with a
 * visit count and creation and update times in milliseconds. The add methods look up the user's
 * row for a hotel and either insert it or raise its count and refresh its update time on one
 * database handle. The finders list hotel ids most recently updated first, as a page or a
 * comma-joined string, and count reads a COUNT(*) row. A blank user id drops the user filter in
 * count and the finders.
 */
package com.syrevex.hotel.dao.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;
import com.syrevex.hotel.dao.helper.HotelTable;
import com.torvalin.frame.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class TableRecordHotel  extends HotelTable {
    public static final int mDefault_pageSize=20;

    private static final String key_id = "_id";
    private static final String key_h_id = "hotel_id";
    private static final String key_u_id = "user_id";
    private static final String key_json = "hotel_json";
    private static final String key_count = "hotel_record_count";
    private static final String key_create_time = "time_create";
    private static final String key_update_time = "time_update";


    /**
     * Protected so subclasses build their CREATE statements from it; superclass static
     * initialisation runs first, so the map is already filled when they read it.
     */
    protected static Map<String,String> mColumns = new TreeMap<String, String>();
    static {
        mColumns.put(key_id, "INTEGER PRIMARY KEY autoincrement");
        mColumns.put(key_h_id, "int");
        mColumns.put(key_u_id, "int");
        mColumns.put(key_json, "TEXT");
        mColumns.put(key_count, "int DEFAULT 1");
        mColumns.put(key_create_time, "long");
        mColumns.put(key_update_time, "long");
    }
    public void delete(String hotelId,String user_id){
        SQLiteDatabase db = mHotelHelper.getWritableDatabase();
        // Removes only that user's row for the hotel.
        db.delete(mTable_Name, key_h_id + "=? and "+key_u_id+"=?",
                new String[]{hotelId, user_id});
        close(db);
    }
    public void delete(){
        SQLiteDatabase db = mHotelHelper.getWritableDatabase();
        db.delete(mTable_Name,null,null);
        close(db);
    }



    /**
     * A blank user id counts rows for all users. COUNT(*) yields one row, so the loop reads it
     * once and stops; a null cursor leaves 0.
     */
    public int count(String user_id){

        SQLiteDatabase db = mHotelHelper.getReadableDatabase();
        int count = 0;

        Cursor cursor;
        if(!StringUtils.isBlank(user_id)){
            cursor = db.query(mTable_Name,
                    new String[]{"COUNT(*)"},
                    key_u_id+"=?",
                    new String[]{user_id},
                    null,null,null);
        }else {
            cursor = db.query(mTable_Name,
                    new String[]{"COUNT(*)"},
                    null, null,
                    null, null, null);
        }

        if(cursor!=null){
            while (cursor.moveToNext()){
                count = cursor.getInt(0);
                break;
            }
        }

        close(db, cursor);
        return count;
    }

    /**
     * Joins hotel ids with a comma after each, e.g. ids 12 and 7 give "12,7,"; no rows give an
     * empty string.
     */
    public String find(String user_id){
        SQLiteDatabase db = mHotelHelper.getReadableDatabase();
        //有userid
        Cursor cursor;
        if(StringUtils.isBlank(user_id)){
            cursor = db.query(mTable_Name,
                    new String[]{key_h_id},
                    null,
                    null,null,null,key_update_time+" desc");
        }else{
            cursor = db.query(mTable_Name,
                    new String[]{key_h_id},
                    key_u_id+"=?",
                    new String[]{user_id},
                    null,null,key_update_time+" desc");
        }

        String sb="";
        while( cursor!=null&&cursor.moveToNext() ){
            String id = cursor.getString(cursor.getColumnIndex( key_h_id ));
            sb =sb+id+",";
        }
        //关闭连接
        close(db, cursor);
        return sb;
    }
    public List<String> find(int index,String user_id){
        return find(index,mDefault_pageSize,user_id);
    }
    /**
     * The limit is "offset,count", so index is a row offset, not a page number: index 40 with size
     * 20 returns rows 41 to 60.
     */
    public List<String> find(int index,int size,String user_id){
        SQLiteDatabase db = mHotelHelper.getReadableDatabase();
        Cursor cursor;
        //有userid
        if(StringUtils.isBlank(user_id)){
            cursor = db.query(mTable_Name,
                    new String[]{key_h_id},
                    null,
                    null,null,null,key_update_time+" desc",
                    index+","+(size));
        }else{
            cursor = db.query(mTable_Name,
                    new String[]{key_h_id},
                    key_u_id+"=?",
                    new String[]{user_id},
                    null,null,key_update_time+" desc",
                    index+","+(size));
        }
        List<String> list = readCursor(cursor);

        //关闭连接
        close(db, cursor);
        return list;
    }

    public void add(List<Integer> hotelIds,String user_id){
        SQLiteDatabase db = mHotelHelper.getWritableDatabase();
        // Every hotel goes through the same open handle, closed once after the loop.
        for(Integer hotelId:hotelIds){
            add(db, hotelId + "", user_id);
            // The 1 ms pause makes successive rows likely to get distinct millisecond times, so
            // their update-time order follows the list, with the last id newest.
            SystemClock.sleep(1);
        }
        close(db);
    }
    public void add(JSONObject hotel,String user_id){
        // Reads the hotelId field as text and records it like a plain id.
        add(hotel.getString("hotelId"),user_id);
    }
    public void add(String hotelId ,String user_id){
        SQLiteDatabase db = mHotelHelper.getWritableDatabase();
        add(db,hotelId,user_id);
        close(db);
    }
    /**
     * find() returns -1 when the user has no row for the hotel, so count becomes 0 and a row is
     * inserted. A stored count n becomes n+1 and that user's row is updated instead.
     */
    private void add(SQLiteDatabase db,String hotelId,String user_id){
        // Shares db with the caller; the lookup closes only its cursor.
        int count = find(db,hotelId,user_id);//已经存在计数的次数
        count++;//新增的次数
        if(count>0){
            //如果已存在,更新计数信息
            update(db, hotelId, user_id, count);
        }else{
            //如果不存在,新增记录
            long timeNow = getTimeNow();
            ContentValues values = new ContentValues();
            values.put(key_h_id,hotelId);
            values.put(key_u_id,user_id);
            values.put(key_create_time,timeNow);
            values.put(key_update_time,timeNow);
            // The count column is not set, so its default of 1 records the first visit.
            db.insert(mTable_Name,null,values);
        }

    }
    /**
     * Looks the user's row up by hotel id. Returns -1 when there is no row.
     */
    private int find(SQLiteDatabase db,String hotelId,String user_id){
        int count = -1;
        Cursor cursor = db.query(mTable_Name,
                new String[]{key_h_id,key_count},
                    key_h_id+"=? and "+key_u_id+"=?",
                    new String[]{hotelId + "", user_id},
                    null,null,null);
        // Only the first matching row's count is read.
        if ( cursor!=null && cursor.moveToNext() ) {
            count = cursor.getInt(cursor.getColumnIndex( key_count ));
        }
        close(null, cursor);
        return count;
    }
    /**
     * Matches on hotel id and user, so only that user's row gets the new count and time.
     */
    private void update(SQLiteDatabase db,String hotelId,String user_id,int count){
        ContentValues values = new ContentValues();
        // The creation time is left alone, so it keeps the time of the first add.
        values.put(key_update_time,getTimeNow());
        values.put(key_count,count);
        db.update(mTable_Name,values,
                key_h_id+"=? and "+key_u_id+"=?",new String[]{hotelId + "", user_id});
    }
    private List<String> readCursor(Cursor cursor ){
        //建立list
        List<String> list = new ArrayList<String>();
        // A null cursor gives an empty list.
        while( cursor!=null&&cursor.moveToNext() ){
            String id = cursor.getString(cursor.getColumnIndex( key_h_id ));
            list.add(id);
        }
        return list;
    }

    private long getTimeNow(){
        // Milliseconds, unlike the keyword table, which stores seconds.
        return  System.currentTimeMillis();
    }
}
