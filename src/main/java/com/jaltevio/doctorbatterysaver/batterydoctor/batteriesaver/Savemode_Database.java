/*
 * Stores named power-saving modes in a SQLite table, one row per mode. Each row holds the mode
 * name, text values for Wi-Fi, brightness, screen timeout, mobile data, sync, haptic feedback,
 * sound, Bluetooth and airplane mode, and two flags. Creating the helper opens the writable
 * database, and on first open onCreate builds the table and seeds three modes whose names come
 * from string resources. getModes and getMode read rows into SavemodeItm objects, saveMode inserts
 * or updates a row from one, and the two deleteMode overloads remove rows by name or by id. Those
 * read, save and delete methods all use the database handle opened in the constructor.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import constants.SavemodeItm;

import java.util.ArrayList;

public class Savemode_Database extends SQLiteOpenHelper {
    /**
     * Read by the seed methods to get the mode names, so it must be set before the database is
     * first opened.
     */
    Context context;
    /**
     * Opened once in the constructor and shared by the read, save and delete methods. It is not
     * assigned until getWritableDatabase returns, which is why onCreate hands its own db to the
     * seed methods.
     */
    SQLiteDatabase database;
    public static final String SAVE_MODE_TABLE = "savemodetable";

    /**
     * Autoincrement key. getMode, saveMode and deleteMode(int) match it with the literal "_id=?"
     * rather than this constant, so renaming the column means changing those strings too.
     */
    public static final String COLUMN_ID = "_id";
    /**
     * Declared text not null unique, so inserting a second row with the same name fails and insert
     * returns -1.
     */
    public static final String COLUMN_MODENAME = "name";
    public static final String COLUMN_WIFI = "WIFI";
    public static final String COLUMN_BRIGHTNESS = "brightness";
    public static final String COLUMN_SCREENTIME_OUT = "timeout";
    public static final String COLUMN_MOBILE_DATA = "mobiledata";
    public static final String COLUMN_SYNC = "sync";
    public static final String COLUMN_HAPTIC_FEEDBACK = "hapticfeedback";
    public static final String COLUMN_SOUND = "sound";
    public static final String COLUMN_BLUETOOTH = "bluetooth";
    public static final String COLUMN_AIRPLANE = "airplane";
    public static final String COLUMN_EDITCHECK = "editcheckbtton";
    public static final String COLUMN_RADIO = "radiochk";

    private static final String DATABASE_NAME = "savemode.db";
    /**
     * Raising this makes the framework call onUpgrade on the next open. That drops the table and
     * re-seeds only the three built-in modes, losing any saved ones.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * Database table creation SQL statement
     */
    private static final String DATABASE_CREATE = "create table "
                                                  + SAVE_MODE_TABLE + "("
                                                  + COLUMN_ID
                                                  + " integer primary key autoincrement, "
                                                  + COLUMN_MODENAME
                                                  + " text not null unique,"
                                                  + COLUMN_WIFI
                                                  + " String,"
                                                  + COLUMN_BRIGHTNESS
                                                  + " String,"
                                                  + COLUMN_SCREENTIME_OUT
                                                  + " String,"
                                                  + COLUMN_MOBILE_DATA
                                                  + " String,"
                                                  + COLUMN_SYNC + " String,"
                                                  + COLUMN_HAPTIC_FEEDBACK + " String,"
                                                  + COLUMN_SOUND + " String,"
                                                  + COLUMN_BLUETOOTH + " String,"
                                                  + COLUMN_AIRPLANE + " String,"
                                                  + COLUMN_EDITCHECK + " String,"
                                                  + COLUMN_RADIO + " String"
                                                  + ")";

    SavemodeItm item;

    /**
     * Stores the context before calling getWritableDatabase. On a fresh install that call runs
     * onCreate, whose seed methods read mode names through context, so swapping the two lines
     * would leave context null at that point.
     */
    public Savemode_Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        database = this.getWritableDatabase();
    }

    /**
     * Called by the framework only when no database file exists yet, or from onUpgrade. It creates
     * the table, then inserts the built-in modes in the order normal, sleep, extra save, so on
     * first creation they get ids 1, 2 and 3.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
        forNormalmode(db);
        forSleepmode(db);
        forExtraSavemode(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(Savemode_Database.class.getName(),
              "Upgrading database from version " + oldVersion + " to "
              + newVersion + ", which will destroy all old data");
        // The drop must come before onCreate because DATABASE_CREATE has no IF NOT EXISTS and
        // would fail on an existing table.
        db.execSQL("DROP TABLE IF EXISTS " + SAVE_MODE_TABLE);
        onCreate(db);
    }

    /**
     * Returns every row as a SavemodeItm with all thirteen columns copied, including id and the
     * radio flag, in whatever order SQLite returns them, since no ORDER BY is given. An empty
     * table or a null cursor gives an empty list, not null.
     */
    public ArrayList<SavemodeItm> getModes() {
        ArrayList<SavemodeItm> savemodestateList = new ArrayList<>();
        Cursor cursor = database.query(SAVE_MODE_TABLE, null, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                SavemodeItm item = new SavemodeItm();
                item.setId(cursor.getInt((cursor.getColumnIndex(COLUMN_ID))));
                item.setName(cursor.getString(cursor.getColumnIndex(COLUMN_MODENAME)));
                item.setWifi(cursor.getString(cursor.getColumnIndex(COLUMN_WIFI)));
                item.setTimeout(cursor.getString(cursor.getColumnIndex(COLUMN_SCREENTIME_OUT)));
                item.setBrightness(cursor.getString(cursor.getColumnIndex(COLUMN_BRIGHTNESS)));
                item.setBluetooth(cursor.getString(cursor.getColumnIndex(COLUMN_BLUETOOTH)));
                item.setHapticFeedback(cursor.getString(cursor.getColumnIndex(COLUMN_HAPTIC_FEEDBACK)));
                item.setMobiledata(cursor.getString(cursor.getColumnIndex(COLUMN_MOBILE_DATA)));
                item.setSync(cursor.getString(cursor.getColumnIndex(COLUMN_SYNC)));
                item.setAirplane(cursor.getString(cursor.getColumnIndex(COLUMN_AIRPLANE)));
                item.setSound(cursor.getString(cursor.getColumnIndex(COLUMN_SOUND)));
                item.setCheckeditbtn(cursor.getString(cursor.getColumnIndex(COLUMN_EDITCHECK)));
                item.setRadioChk(cursor.getString(cursor.getColumnIndex(COLUMN_RADIO)));
                savemodestateList.add(item);
            }
        }
        // Closed after reading, also when the cursor held no rows.
        if (cursor != null) {
            cursor.close();
        }
        return savemodestateList;
    }

    /**
     * Inserts the built-in normal mode through the db passed in and returns the new row id. It
     * returns -1 if the insert fails, for example when a row with this resource name already
     * exists.
     */
    public long forNormalmode(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_MODENAME, context.getString(R.string.Normal_Mode));
        values.put(COLUMN_WIFI, "ON");
        values.put(COLUMN_BRIGHTNESS, "Auto");
        values.put(COLUMN_SCREENTIME_OUT, "1 Min");
        values.put(COLUMN_MOBILE_DATA, "OFF");
        values.put(COLUMN_SYNC, "ON");
        values.put(COLUMN_HAPTIC_FEEDBACK, "OFF");
        values.put(COLUMN_SOUND, "ON");
        values.put(COLUMN_BLUETOOTH, "OFF");
        values.put(COLUMN_AIRPLANE, "OFF");
        // Seeded rows start with the edit flag "false"; rows saved through saveMode get "True"
        // with a capital T. A string comparison that checks this flag must allow for both
        // spellings.
        values.put(COLUMN_EDITCHECK, "false");
        // All three seeded modes start with the radio flag "false".
        values.put(COLUMN_RADIO, "false");
        return db.insert(SAVE_MODE_TABLE, null, values);
    }

    /**
     * Same shape as forNormalmode with sleep values. Brightness is stored as "20%" and timeout as
     * "30 Secs", so readers get these display strings, not numbers.
     */
    public long forSleepmode(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_MODENAME, context.getString(R.string.Sleep_Mode));
        values.put(COLUMN_WIFI, "OFF");
        values.put(COLUMN_BRIGHTNESS, "20%");
        values.put(COLUMN_SCREENTIME_OUT, "30 Secs");
        values.put(COLUMN_MOBILE_DATA, "OFF");
        values.put(COLUMN_SYNC, "OFF");
        values.put(COLUMN_HAPTIC_FEEDBACK, "OFF");
        values.put(COLUMN_SOUND, "ON");
        values.put(COLUMN_AIRPLANE, "OFF");
        values.put(COLUMN_BLUETOOTH, "OFF");
        values.put(COLUMN_EDITCHECK, "false");
        values.put(COLUMN_RADIO, "false");
        return db.insert(SAVE_MODE_TABLE, null, values);
    }

    /**
     * Strictest built-in mode: every toggle column here is "OFF", with "10%" brightness and a "15
     * Secs" timeout.
     */
    public long forExtraSavemode(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_MODENAME, context.getString(R.string.Extra_Save));
        values.put(COLUMN_WIFI, "OFF");
        values.put(COLUMN_BRIGHTNESS, "10%");
        values.put(COLUMN_SCREENTIME_OUT, "15 Secs");
        values.put(COLUMN_MOBILE_DATA, "OFF");
        values.put(COLUMN_SYNC, "OFF");
        values.put(COLUMN_HAPTIC_FEEDBACK, "OFF");
        values.put(COLUMN_SOUND, "OFF");
        values.put(COLUMN_AIRPLANE, "OFF");
        values.put(COLUMN_BLUETOOTH, "OFF");
        values.put(COLUMN_EDITCHECK, "false");
        values.put(COLUMN_RADIO, "false");
        return db.insert(SAVE_MODE_TABLE, null, values);
    }

    public long updateradioChk() {
        return 0;
    }

    /**
     * Looks up one row by its _id. The result has at most one element and is empty when no row
     * matches. Unlike getModes, it sets neither the id nor the radio flag on the item.
     */
    public ArrayList<SavemodeItm> getMode(String id) {
        ArrayList<SavemodeItm> dialogitem = new ArrayList<>();
        // The id is bound as an argument, not concatenated into the SQL. The integer affinity of
        // _id lets the string "3" match row 3, while a non-numeric string matches nothing.
        Cursor cursor = database.query(SAVE_MODE_TABLE, null, "_id=?", new String[]{
                id
        }, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            // Only the first row is read; since _id is the primary key, no second row can match.
            cursor.moveToFirst();
            SavemodeItm item = new SavemodeItm();
            item.setName(cursor.getString(cursor.getColumnIndex(COLUMN_MODENAME)));
            item.setWifi(cursor.getString(cursor.getColumnIndex(COLUMN_WIFI)));
            item.setTimeout(cursor.getString(cursor.getColumnIndex(COLUMN_SCREENTIME_OUT)));
            item.setBrightness(cursor.getString(cursor.getColumnIndex(COLUMN_BRIGHTNESS)));
            item.setBluetooth(cursor.getString(cursor.getColumnIndex(COLUMN_BLUETOOTH)));
            item.setHapticFeedback(cursor.getString(cursor.getColumnIndex(COLUMN_HAPTIC_FEEDBACK)));
            item.setMobiledata(cursor.getString(cursor.getColumnIndex(COLUMN_MOBILE_DATA)));
            item.setSync(cursor.getString(cursor.getColumnIndex(COLUMN_SYNC)));
            item.setAirplane(cursor.getString(cursor.getColumnIndex(COLUMN_AIRPLANE)));
            item.setSound(cursor.getString(cursor.getColumnIndex(COLUMN_SOUND)));
            item.setCheckeditbtn(cursor.getString(cursor.getColumnIndex(COLUMN_EDITCHECK)));
            dialogitem.add(item);
        }
        if (cursor != null) {
            cursor.close();
        }
        return dialogitem;
    }

    /**
     * When update is true, this updates the row with the given id and returns the count of changed
     * rows. Otherwise it inserts a new row, ignores id, and returns the new row id, or -1 on
     * failure such as a duplicate name.
     */
    public long saveMode(SavemodeItm item, boolean update, int id) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_MODENAME, item.getName());
        values.put(COLUMN_WIFI, item.getWifi());
        values.put(COLUMN_BRIGHTNESS, item.getBrightness());
        values.put(COLUMN_SCREENTIME_OUT, item.getTimeout());
        values.put(COLUMN_MOBILE_DATA, item.getMobiledata());
        values.put(COLUMN_SYNC, item.getSync());
        values.put(COLUMN_HAPTIC_FEEDBACK, item.getHapticFeedback());
        values.put(COLUMN_SOUND, item.getSound());
        values.put(COLUMN_BLUETOOTH, item.getBluetooth());
        values.put(COLUMN_AIRPLANE, item.getAirplane());
        // The edit flag is always written as "True" here, whatever the item holds, so every row
        // saved or updated through this method is marked as edited.
        values.put(COLUMN_EDITCHECK, "True");
        values.put(COLUMN_RADIO, item.getRadioChk());
        if (update) {
            // update returns how many rows changed, which is 0 when no row has this id; nothing is
            // inserted in that case.
            return database.update(SAVE_MODE_TABLE, values, "_id=?", new String[]{
                    id + ""});
        } else {
            return database.insert(SAVE_MODE_TABLE, null, values);
        }
    }

    /**
     * SQLite treats column names without regard to case, so "NAME" matches the name column.
     * Returns the count of deleted rows, which is at most 1 because names are unique.
     */
    public long deleteMode(String name) {
        return database.delete(SAVE_MODE_TABLE, "NAME=?", new String[]{
                name
        });
    }

    /**
     * Deletes by primary key and returns 0 or 1. With autoincrement, a deleted id is not handed
     * out again to a later insert.
     */
    public long deleteMode(int id) {
        return database.delete(SAVE_MODE_TABLE, "_id=?", new String[]{
                id + ""
        });
    }
}
