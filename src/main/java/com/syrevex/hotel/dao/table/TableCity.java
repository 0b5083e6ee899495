/*
 * Defines the city table's name, its five columns and the CREATE statement built from them, and
 * offers a call that empties the table through the shared helper's writable database.
 */
package com.syrevex.hotel.dao.table;

import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONArray;
import com.syrevex.hotel.dao.helper.HotelTable;

import java.util.Map;
import java.util.TreeMap;

public class TableCity extends HotelTable {
    private static String mTable_Name = "cc_info_list";

    private static final String key_id = "city_id";
    private static final String key_name ="city_name";
    private static final String key_char = "city_char";
    private static final String key_group="city_group";
    private static final String key_create_time ="create_time";

    @Override
    protected String getTableName() {
        return mTable_Name;
    }

    /**
     * TreeMap iterates keys alphabetically, not in the order they are put.
     */
    private static Map<String,String> mColumns = new TreeMap<String, String>();
    static {
        mColumns.put(key_id,"INTEGER PRIMARY KEY AUTOINCREMENT");
        mColumns.put(key_name,"text");
        mColumns.put(key_char,"text");
        mColumns.put(key_group,"text");
        mColumns.put(key_create_time, "INTEGER");
    }

    /**
     * Static fields initialise in text order, so this must stay below the static block or the
     * column map would still be empty.
     */
    public static String Create_Sql =
            createSql(mTable_Name,mColumns);

    public void add(JSONArray  arr){
        SQLiteDatabase db = mHotelHelper.getWritableDatabase();

        db.delete(mTable_Name,null,null);
    }
}
