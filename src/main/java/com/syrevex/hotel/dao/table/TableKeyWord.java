/*
 * Keeps a history of search keywords with the user who entered them and a time in seconds. addWord
 * inserts a new word or, when the same text already exists, only refreshes its time, so repeated
 * words move to the top instead of adding rows. The finders read rows through read into Word
 * objects, newest first and at most five, either all of them or those containing a fragment.
 */
package com.syrevex.hotel.dao.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syrevex.hotel.dao.helper.HotelTable;
import com.torvalin.frame.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TableKeyWord extends HotelTable {
    private static String mTable_Name = "key_word_history";

    private static final String key_id = "key_id";
    private static final String key_word ="key_word";
    private static final String key_user_id = "user_id";
    private static final String key_create_time = "create_time";

    @Override
    protected String getTableName() {
        return mTable_Name;
    }

    private static Map<String,String> mColumns = new TreeMap<String, String>();
    static {
        mColumns.put(key_id,"INTEGER PRIMARY KEY AUTOINCREMENT");
        mColumns.put(key_word,"TEXT");
        mColumns.put(key_user_id,"TEXT");
        mColumns.put(key_create_time,"INTEGER");
    }

    public static String Create_Sql =
            createSql(mTable_Name,mColumns);

    /**
     * Holder for one row; time stays 0 with the two-argument constructor, which is fine for
     * addWord because it stamps the row itself.
     */
    public static class Word {
        private String word;
        private String userid;
        private int time;

        public Word(String word, String userid) {
            this.word = word;
            this.userid = userid;
        }

        public Word(String word, String userid, int time) {
            this.word = word;
            this.userid = userid;
            this.time = time;
        }

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        @Override
        public String toString() {
            return this.word;
        }
    }

    public List<Word> find(String keyword){
        SQLiteDatabase db = mHotelHelper.getReadableDatabase();
        // The fragment is wrapped in %, so % or _ typed by the user act as wildcards, and a null
        // keyword becomes the text "null". The limit "0,5" skips none and takes five.
        Cursor cursor = db.query(
                mTable_Name,
                new String[]{key_id, key_word, key_user_id, key_create_time},
                key_word + " like ?",
                new String[]{"%"+keyword+"%"},
                null, null,
                key_create_time + " DESC",
                "0,5");
        List<Word> list = read(cursor);
        close(db,cursor);
        return list;
    }
    /**
     * Same order and five-row limit without a filter, giving the five most recent words.
     */
    public List<Word> find(){
        SQLiteDatabase db = mHotelHelper.getReadableDatabase();
        Cursor cursor = db.query(
                mTable_Name,
                new String[]{key_id,key_word,key_user_id,key_create_time},null,null,null,null,
                key_create_time+" DESC",
                "0,5");
        List<Word> list = read(cursor);
        close(db, cursor);
        return list;
    }

    public long addWord(Word word){
        // Null words and blank text are refused with -1 before the database is opened.
        if(word==null||StringUtils.isBlank(word.getWord())){
            return -1;
        }
        SQLiteDatabase db = mHotelHelper.getWritableDatabase();
        long result=-1;

        ContentValues content = new ContentValues();
        // Seconds, not milliseconds: 1,700,000,000,123 ms is stored as 1,700,000,000.
        content.put(key_create_time,System.currentTimeMillis()/1000);
        List<Word> list = find(word);

        // The match is on the text alone, so a word first entered by another user keeps that user
        // id and only gets the new time. update returns the rows changed, insert the new row id or
        // -1.
        if(list.size()>0){

            result = db.update(
                    mTable_Name,
                    content,
                    key_word+"=?",
                    new String[]{word.getWord()});
        }else {
            content.put(key_word,word.getWord());
            content.put(key_user_id,word.getUserid());
            result = db.insert(
                    mTable_Name,
                    null,
                    content);
        }
        close(db);
        return result;
    }
    public List<Word> find(Word word){
        SQLiteDatabase db = mHotelHelper.getReadableDatabase();
        Cursor cursor = db.query(mTable_Name,
                new String[]{key_id,key_word,key_user_id,key_create_time},
                key_word+"=?",
                new String[]{word.getWord()},
                null,null,null);


        List<Word> list = read(cursor);
        // Passes null instead of db so addWord can keep using the handle it opened before calling
        // this.
        close(null,cursor);
        return list;
    }
    public int delete(){
        SQLiteDatabase db = mHotelHelper.getWritableDatabase();
        // No filter, so every keyword row is removed; the deleted count is returned.
        int count = db.delete(mTable_Name, null, null);
        close(db);
        return count;
    }
    /**
     * A null cursor gives an empty list; columns are looked up by name, so callers' projections
     * must include the user id, word and time columns.
     */
    private List<Word> read(Cursor cursor ){
        //建立list
        List<Word> list = new ArrayList<Word>();
        //无结果
        if ( cursor == null ) {

        } else {
            //有结果
            while( cursor.moveToNext() ){
                //从cursor中取得结果
                String userId=cursor.getString(
                        cursor.getColumnIndex(key_user_id));
                String keyword=cursor.getString(
                        cursor.getColumnIndex(key_word));
                int time=cursor.getInt(
                        cursor.getColumnIndex(key_create_time));
                Word word = new Word(keyword,userId,time);
                list.add(word);
            }
        }
        return list;
    }

}
