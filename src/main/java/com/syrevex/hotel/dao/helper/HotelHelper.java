/*
 * Opens the app's SQLite database at version 1 using the context from UIUtils, and on first
 * creation builds the keyword, hotel-attention and hotel-browse tables from each table class's
 * Create_Sql.
 */
package com.syrevex.hotel.dao.helper;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syrevex.hotel.dao.table.TableHotelAttention;
import com.syrevex.hotel.dao.table.TableHotelBrowse;
import com.syrevex.hotel.dao.table.TableKeyWord;
import com.torvalin.frame.utils.UIUtils;

public class HotelHelper extends SQLiteOpenHelper {
    public HotelHelper(){
        super(UIUtils.getContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }
    public static final int DATABASE_VERSION =1;
    public static final String DATABASE_NAME ="record_150713";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file is first created.
        db.execSQL(TableKeyWord.Create_Sql);
        db.execSQL(TableHotelAttention.Create_Sql);
        db.execSQL(TableHotelBrowse.Create_Sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
