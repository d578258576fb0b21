/*
 * Keeps a recently played list of audio ids in the cooRecentPlay table of the database opened by
 * EqualizerDbHelper. Adding an id first removes any earlier row for it, so each id appears once.
 * Reads return the row count or the ids ordered by row id, highest first. The write methods close
 * the database after each call.
 */
package com.fenvaro.musiclib.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvaro.musiclib.model.equalizer.EqualizerDbHelper;
import com.fenvaro.musiclib.util.Logger;

public class RecentPlayDao {
    private EqualizerDbHelper dbHelper;
    private static RecentPlayDao instance = null;

    public RecentPlayDao(Context context) {
        dbHelper = new EqualizerDbHelper(context);
    }

    /**
     * Lazily creates one shared instance bound to the application context, so the helper keeps no
     * reference to the caller's own context. synchronized stops concurrent first calls from
     * creating two instances.
     */
    public static synchronized RecentPlayDao getInstance(Context context) {
        if (instance == null) {
            instance = new RecentPlayDao(context.getApplicationContext());
        }
        return instance;
    }

    public int getRecentCount() {
        Cursor cursor = null;
        int count = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            cursor = db.rawQuery("select count(*) from cooRecentPlay", null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Returns null, not an empty array, when the table has no rows; otherwise it holds one slot
     * per row, filled in cursor order.
     */
    public long[] getRecentAudioIds() {
        Cursor cursor = null;
        long[] ids = null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            cursor = db.rawQuery("select * from cooRecentPlay order by id Desc ", null);
            if (cursor != null && cursor.getCount() > 0) {
                ids = new long[cursor.getCount()];
                int index = 0;
                while (cursor.moveToNext()) {
                    ids[index] = cursor.getLong(cursor.getColumnIndex("audioID"));
                    index++;
                }

            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }

    public void removeRecent(long audio) {

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.delete("cooRecentPlay", "audioID=?", new String[]{String.valueOf(audio)});


        } catch (Exception e) {
            Logger.debug("", "--异常##" + e.getMessage());
        } finally {
            if (db != null) db.close();
        }
    }

    public void addRecent(long audio) {

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // Deleting before inserting keeps at most one row per audio id. Errors are swallowed
            // and the database is closed either way.
            db.delete("cooRecentPlay", "audioID=?", new String[]{String.valueOf(audio)});

            ContentValues values = new ContentValues();
            values.put("audioID", audio);

            db.insert("cooRecentPlay", null, values);


        } catch (Exception e) {
            if (db != null) db.close();
        } finally {
            if (db != null) db.close();
        }
    }

    /**
     * The where text goes to delete with no bound arguments. A null where removes every row.
     */
    public void deleteRecentWhere(String where) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.delete("cooRecentPlay",
                    where, null);


        } catch (Exception e) {
            Logger.debug("", "--异常##" + e.getMessage());
        } finally {
            if (db != null) db.close();
        }
    }
}
