/*
 * Creates and seeds the app's SQLite database file CooMusicDB.db at schema version 2 through the
 * SQLiteOpenHelper callbacks. onCreate makes a history table, a recent-play table and one
 * equalizer preset table. It then inserts one preset row for each entry of paired name and value
 * string arrays from resources. The platform level and the useTenBands flag decide between the
 * five-band equalizer table and the ten-band equalizer_ten table, and onUpgrade repeats the
 * create-and-seed steps under the same choice. The stored context is needed to read those resource
 * arrays inside the callbacks.
 */
package com.fenvaro.musiclib.model.equalizer;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.fenvaro.musiclib.util.Logger;

import musicplayer.theme.bass.equalizer.R;

/**
 * Database Util: Create table
 */

public class EqualizerDbHelper extends SQLiteOpenHelper {

    /**
     * The callbacks use this context to read the preset arrays from resources.
     */
    public Context context;
    /**
     * Holds five-band presets: a name plus columns data1 to data5.
     */
    public final String equalizerTable = "equalizer";
    /**
     * Holds ten-band presets: a name plus columns data1 to data10.
     */
    public final String equalizerTenTable = "equalizer_ten";
    /**
     * The ten-band table is used only when this is true and the platform is Android P or later;
     * otherwise the five-band table is built.
     */
    private boolean useTenBands = false;

    public EqualizerDbHelper(Context context) {
        // SQLiteOpenHelper calls onCreate when the file is new and onUpgrade when the stored
        // version is lower than 2.
        super(context, "CooMusicDB.db", null, 2);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // One builder is reused for every statement, so it must be emptied with setLength(0)
        // before the next statement is appended.
        StringBuilder sql = new StringBuilder();

        sql.append("create table if not exists ").append("cooHistory")
                .append("(id integer primary key autoincrement,")
                .append("songs varchar(100) not null,")
                .append("singers varchar(100),")
                .append("albums varchar(100))");
        db.execSQL(sql.toString());

        // This text is appended after the already executed history statement and is discarded by
        // the reset below without being run.
        sql.append("create table if not exists ").append("cooHistory")
                .append("(id integer primary key autoincrement,")
                .append("songs varchar(100) not null,")
                .append("singers varchar(100),")
                .append("albums varchar(100))");
        sql.setLength(0);

        // Each recent-play row holds only an audio id, with an autoincrement id that grows with
        // each insert.
        sql.append("create table if not exists ").append("cooRecentPlay")
                .append("(id integer primary key autoincrement,")
                .append("audioID integer not null")
                .append(")");
        db.execSQL(sql.toString());
        sql.setLength(0);

        //创建均衡器表
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && useTenBands) {
            // Ten-band branch: one integer column per band, data1 to data10, plus a preset name.
            sql.append("create table IF NOT EXISTS ").append(equalizerTenTable).append("(")
                    .append("_ID INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append("name varchar(80) not null,")
                    .append("data1 integer not null,")
                    .append("data2 integer not null,")
                    .append("data3 integer not null,")
                    .append("data4 integer not null,")
                    .append("data5 integer not null,")
                    .append("data6 integer not null,")
                    .append("data7 integer not null,")
                    .append("data8 integer not null,")
                    .append("data9 integer not null,")
                    .append("data10 integer not null")
                    .append(")");
            String sql_string = sql.toString();
            db.execSQL(sql_string);
            sql.setLength(0);

            // Names and values are paired by index, so the value array must be at least as long as
            // the name array or the loop throws.
            String[] er_names = context.getResources().getStringArray(R.array.eq_ten_name);
            String[] er_values = context.getResources().getStringArray(R.array.eq_ten_value);
            ContentValues values = null;
            Logger.error("DBO", "===onCreate");
            for (int i = 0; i < er_names.length; i++) {
                // A null value entry is replaced by ten zeros.
                if (er_values[i] == null) {
                    er_values[i] = "0,0,0,0,0,0,0,0,0,0";
                }
                // Each value is a comma list of band levels. Each part is trimmed and missing
                // positions become "0": "3, -2" gives data1 3, data2 -2 and data3 to data10 0. The
                // values go in as strings, and SQLite's integer affinity stores numeric text as
                // integers.
                String data[] = er_values[i].split(",");
                values = new ContentValues();
                values.put("name", er_names[i]);
                values.put("data1", data.length >= 1 ? data[0].trim() : "0");
                values.put("data2", data.length >= 2 ? data[1].trim() : "0");
                values.put("data3", data.length >= 3 ? data[2].trim() : "0");
                values.put("data4", data.length >= 4 ? data[3].trim() : "0");
                values.put("data5", data.length >= 5 ? data[4].trim() : "0");
                values.put("data6", data.length >= 6 ? data[5].trim() : "0");
                values.put("data7", data.length >= 7 ? data[6].trim() : "0");
                values.put("data8", data.length >= 8 ? data[7].trim() : "0");
                values.put("data9", data.length >= 9 ? data[8].trim() : "0");
                values.put("data10", data.length >= 10 ? data[9].trim() : "0");
                db.insert(equalizerTenTable, "0", values);
            }
        } else {
            // Five-band branch, used whenever the ten-band condition fails.
            sql.append("create table IF NOT EXISTS ").append(equalizerTable).append("(")
                    .append("_ID INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append("name varchar(80) not null,")
                    .append("data1 integer not null,")
                    .append("data2 integer not null,")
                    .append("data3 integer not null,")
                    .append("data4 integer not null,")
                    .append("data5 integer not null")
                    .append(")");
            String sql_string = sql.toString();
            db.execSQL(sql_string);
            sql.setLength(0);

            String[] er_names = context.getResources().getStringArray(R.array.eq_name);
            String[] er_values = context.getResources().getStringArray(R.array.eq_value);
            ContentValues values = null;
            // Same index pairing and padding as the ten-band branch, over five columns: "4,2"
            // gives data1 4, data2 2 and data3 to data5 0.
            for (int i = 0; i < er_names.length; i++) {
                if (er_values[i] == null) {
                    er_values[i] = "0,0,0,0,0";
                }
                String data[] = er_values[i].split(",");
                values = new ContentValues();
                values.put("name", er_names[i]);
                values.put("data1", data.length >= 1 ? data[0].trim() : "0");
                values.put("data2", data.length >= 2 ? data[1].trim() : "0");
                values.put("data3", data.length >= 3 ? data[2].trim() : "0");
                values.put("data4", data.length >= 4 ? data[3].trim() : "0");
                values.put("data5", data.length >= 5 ? data[4].trim() : "0");
                db.insert(equalizerTable, "0", values);
            }
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        StringBuilder sql = new StringBuilder();
        // The table is chosen the same way as in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && useTenBands) {
            // Creation and seeding run only when the target version differs from 2.
            if (newVersion != 2) {
                sql.append("create table IF NOT EXISTS ").append(equalizerTenTable).append("(")
                        .append("_ID INTEGER PRIMARY KEY AUTOINCREMENT,")
                        .append("name varchar(80) not null,")
                        .append("data1 integer not null,")
                        .append("data2 integer not null,")
                        .append("data3 integer not null,")
                        .append("data4 integer not null,")
                        .append("data5 integer not null")
                        .append("data6 integer not null")
                        .append("data7 integer not null")
                        .append("data8 integer not null")
                        .append("data9 integer not null")
                        .append("data10 integer not null")
                        .append(")");
                String sql_string = sql.toString();
                db.execSQL(sql_string);

                // Seeds the table from the ten-band arrays with the same index pairing, null
                // replacement and zero padding as onCreate.
                String[] er_names = context.getResources().getStringArray(R.array.eq_ten_name);
                String[] er_values = context.getResources().getStringArray(R.array.eq_ten_value);
                ContentValues values = null;
                for (int i = 0; i < er_names.length; i++) {
                    if (er_values[i] == null) {
                        er_values[i] = "0,0,0,0,0,0,0,0,0,0";
                    }
                    String data[] = er_values[i].split(",");
                    values = new ContentValues();
                    values.put("name", er_names[i]);
                    values.put("data1", data.length >= 1 ? data[0].trim() : "0");
                    values.put("data2", data.length >= 2 ? data[1].trim() : "0");
                    values.put("data3", data.length >= 3 ? data[2].trim() : "0");
                    values.put("data4", data.length >= 4 ? data[3].trim() : "0");
                    values.put("data5", data.length >= 5 ? data[4].trim() : "0");
                    values.put("data6", data.length >= 6 ? data[5].trim() : "0");
                    values.put("data7", data.length >= 7 ? data[6].trim() : "0");
                    values.put("data8", data.length >= 8 ? data[7].trim() : "0");
                    values.put("data9", data.length >= 9 ? data[8].trim() : "0");
                    values.put("data10", data.length >= 10 ? data[9].trim() : "0");
                    db.insert(equalizerTenTable, "0", values);
                }
            }
        } else {
            if (newVersion != 2) {
                // Five-band upgrade path, built with the same statement as onCreate's five-band
                // table.
                sql.append("create table IF NOT EXISTS ").append(equalizerTable).append("(")
                        .append("_ID INTEGER PRIMARY KEY AUTOINCREMENT,")
                        .append("name varchar(80) not null,")
                        .append("data1 integer not null,")
                        .append("data2 integer not null,")
                        .append("data3 integer not null,")
                        .append("data4 integer not null,")
                        .append("data5 integer not null")
                        .append(")");
                String sql_string = sql.toString();
                db.execSQL(sql_string);

                String[] er_names = context.getResources().getStringArray(R.array.eq_name);
                String[] er_values = context.getResources().getStringArray(R.array.eq_value);
                ContentValues values = null;
                // Same seeding loop as onCreate's five-band branch: five zeros for a null entry
                // and "0" for each missing band.
                for (int i = 0; i < er_names.length; i++) {
                    if (er_values[i] == null) {
                        er_values[i] = "0,0,0,0,0";
                    }
                    String data[] = er_values[i].split(",");
                    values = new ContentValues();
                    values.put("name", er_names[i]);
                    values.put("data1", data.length >= 1 ? data[0].trim() : "0");
                    values.put("data2", data.length >= 2 ? data[1].trim() : "0");
                    values.put("data3", data.length >= 3 ? data[2].trim() : "0");
                    values.put("data4", data.length >= 4 ? data[3].trim() : "0");
                    values.put("data5", data.length >= 5 ? data[4].trim() : "0");
                    db.insert(equalizerTable, "0", values);
                }
            }
        }
    }

}
