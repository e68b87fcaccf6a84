/*
 * Stores the ignore list in SQLite, in one table of package names with an int size and an
 * autoincrement id. The constructor opens the writable database once, which runs onCreate on first
 * use. Every query, insert and delete then goes through that one handle. The readers return fresh
 * lists, either as MonitorItem objects or as bare package names.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class IgnorList_DataBase  extends SQLiteOpenHelper{


    public  static  final String TABLE_IGNORE_LIST = "ignoreListTable";

    public final static String COLUMN_ID = "_id";
    public final static String COLUMN_PAK = "package";

    public final static String COLUMN_SIZE = "size";

    private static final String DATABASE_NAME = "batterysaver.db";
    private static final int DATABASE_VERSION = 1;

    // create table
    private static final String DATABASE_CREATE = "create table "
            + TABLE_IGNORE_LIST + "(" + COLUMN_ID
            + " integer primary key autoincrement, " + COLUMN_PAK
            + " text not null," + COLUMN_SIZE + " int" + ")";

    SQLiteDatabase database;

    public IgnorList_DataBase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        database=this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(IgnorList_DataBase.class.getName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // An upgrade drops the table and recreates it, so every stored package is lost when
        // DATABASE_VERSION is raised.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_IGNORE_LIST);
        onCreate(db);
    }


    public ArrayList<MonitorItem> getPakgList(){
        // Select All Query
        ArrayList<MonitorItem> ignoreList=new ArrayList<MonitorItem>();
        // Selects all columns and all rows with no ORDER BY, so rows come back in whatever order
        // SQLite returns them.
        Cursor cursor=database.query(TABLE_IGNORE_LIST, null, null, null, null, null, null);

        if (cursor != null && cursor.getCount()>0) {

            while (cursor.moveToNext()) {
                MonitorItem ap=new MonitorItem();
                ap.setPkg(cursor.getString(cursor.getColumnIndex(COLUMN_PAK)));
                ap.setSize(cursor.getInt(cursor.getColumnIndex(COLUMN_SIZE)));
                // The row id goes into the pid slot, so it can be handed to deletePak(int).
                ap.setPid(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                ignoreList.add(ap);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return ignoreList;
    }

    public ArrayList<String> getPakgListpkg(){
        // Select All Query
        ArrayList<String> ignoreList=new ArrayList<String  >();
        Cursor cursor=database.query(TABLE_IGNORE_LIST, null, null, null, null, null, null);

        if (cursor != null && cursor.getCount()>0) {

            while (cursor.moveToNext()) {

                String pak=cursor.getString(cursor.getColumnIndex(COLUMN_PAK));

                ignoreList.add(pak);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return ignoreList;
    }

    /**
     * There is no unique constraint on package, so inserting the same name twice stores two rows.
     * Returns the new row id, or -1 when the insert fails.
     */
    public long insertPak(String pak,int size){

        ContentValues values = new ContentValues();
        values.put(IgnorList_DataBase.COLUMN_PAK, pak);
        values.put(IgnorList_DataBase.COLUMN_SIZE, size);

        return database.insert(TABLE_IGNORE_LIST, null, values);
    }

    /**
     * Removes every row with that exact package name, duplicates included, and returns how many
     * rows were deleted, which is 0 if none matched.
     */
    public long deletePak(String Pak){
        return database.delete(TABLE_IGNORE_LIST, IgnorList_DataBase.COLUMN_PAK +"=?", new String[]{Pak});
    }

    /**
     * Deletes by row id, with the int turned into a string for the bound argument.
     */
    public long deletePak(int id){
        return database.delete(TABLE_IGNORE_LIST, IgnorList_DataBase.COLUMN_ID +"=?", new String[]{id+""});
    }
}
