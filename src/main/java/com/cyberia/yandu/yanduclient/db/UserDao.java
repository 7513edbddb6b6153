/*
 * Stores chat contacts (EaseUser username, nickname and avatar) in a local SQLite table and reads
 * them back, either one by username or all as a map keyed by username. Each public method opens
 * the database through the nested DbOpenHelper, which creates the table on first use, and closes
 * it before returning. No connection is held between calls.
 */
package com.cyberia.yandu.yanduclient.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.Map;

public class UserDao {

    private static final String TABLE_NAME = "contacts";
    private static final String COLUMN_NAME_ID = "username";
    private static final String COLUMN_NAME_NICK = "nick";
    private static final String COLUMN_NAME_AVATAR = "avatar";

    private DbOpenHelper dbHelper;

    public UserDao(Context context) {
        dbHelper = new DbOpenHelper(context);
    }

    public void saveContact(EaseUser user) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, user.getUsername());
        values.put(COLUMN_NAME_NICK, user.getNickname());
        values.put(COLUMN_NAME_AVATAR, user.getAvatar());
        // replace deletes any row with the same username primary key before inserting. Saving a
        // known contact therefore overwrites its nick and avatar instead of failing.
        db.replace(TABLE_NAME, null, values);
        db.close();
    }

    public EaseUser getContact(String username) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The username is bound as a selection argument. At most one row can match, since username
        // is the primary key.
        Cursor cursor = db.query(TABLE_NAME, null, COLUMN_NAME_ID + " = ?", new String[]{username}, null, null, null);
        // Stays null when no row matches, and that null is what the caller gets back.
        EaseUser user = null;
        if (cursor.moveToFirst()) {
            user = readUser(cursor);
        }
        cursor.close();
        db.close();
        return user;
    }

    public Map<String, EaseUser> getContactList() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
        // Keyed by username, so an empty table gives an empty map.
        Map<String, EaseUser> users = new HashMap<String, EaseUser>();
        while (cursor.moveToNext()) {
            EaseUser user = readUser(cursor);
            users.put(user.getUsername(), user);
        }
        cursor.close();
        db.close();
        return users;
    }

    /**
     * Looks columns up by name. Both queries select all columns, so both can use it.
     */
    private EaseUser readUser(Cursor cursor) {
        EaseUser user = new EaseUser(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID)));
        user.setNickname(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK)));
        user.setAvatar(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_AVATAR)));
        return user;
    }

    private static class DbOpenHelper extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = "yandu_contacts.db";
        private static final int DATABASE_VERSION = 1;

        DbOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // SQLiteOpenHelper runs this only when the database file does not exist yet, so an
            // existing file keeps the table it already has.
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                    + COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
                    + COLUMN_NAME_NICK + " TEXT, "
                    + COLUMN_NAME_AVATAR + " TEXT);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
