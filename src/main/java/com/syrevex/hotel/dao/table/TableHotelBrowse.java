/*
 * Hotel-browse table built on the shared record columns; its shortcuts pass an empty user id,
 * which the parent treats as blank, so they count and page over every user's rows.
 */
package com.syrevex.hotel.dao.table;

import java.util.List;

public class TableHotelBrowse extends TableRecordHotel {
    private static String mTable_Name = "records_hotel_browse";

    @Override
    public String getTableName() {
        return mTable_Name;
    }
    public static String Create_Sql =
            createSql(mTable_Name, (mColumns));

    public int count(){
        return super.count("");
    }
    public List<String> find(int index){
        return super.find(index, "");
    }
}
