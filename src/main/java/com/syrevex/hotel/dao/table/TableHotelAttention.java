/*
 * Names the hotel-attention table and builds its CREATE statement from the record columns shared
 * through TableRecordHotel.
 */
package com.syrevex.hotel.dao.table;

public class TableHotelAttention extends TableRecordHotel {
    private static String mTable_Name = "records_hotel_attention";

    @Override
    public String getTableName() {
        return mTable_Name;
    }
    public static String Create_Sql =
            createSql(mTable_Name, (mColumns));
}
