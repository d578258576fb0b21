/*
 * Reads and writes equalizer presets in two SQLite tables through EqualizerDbHelper. Rows of
 * equalizer carry a name and five band values, data1 to data5; rows of equalizer_ten carry ten,
 * data1 to data10. Each reader builds one EqualizerPreset per row and packs the band columns into
 * an int array in column order. The shared database field holds whichever connection the last call
 * opened. The readers close it after their cursor and renamePreset always closes it, while
 * insertPreset and deletePreset leave theirs open.
 */
package com.fenvaro.musiclib.model.equalizer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

public class EqualizerDao {
    private Context context;
    private EqualizerDbHelper dbHelper;
    private SQLiteDatabase database;

    public EqualizerDao(Context context) {
        dbHelper = new EqualizerDbHelper(context);
        this.context = context;
    }

    /**
     * Drops equalizer_ten and then passes the same connection to onCreate of a fresh helper. A
     * SQLiteException from the drop, such as a missing table, is swallowed and onCreate still
     * runs.
     */
    public void resetTenBandTable(){
        try {
            database = dbHelper.getReadableDatabase();
            database.execSQL("drop table equalizer_ten");
        }catch (SQLiteException e){}
        dbHelper = new EqualizerDbHelper(context);
        dbHelper.onCreate(database);

    }
    /**
     * Returns one preset per row of equalizer, in the order the query yields them. Any exception
     * during the read is swallowed, so the caller gets the rows read before it, possibly an empty
     * list.
     */
    public List<EqualizerPreset> getAllPresets() {
        List<EqualizerPreset> mList = new ArrayList<>();
        database = dbHelper.getReadableDatabase();

        //创建一个Cursor游标对象
        Cursor cursor = null;
        try {
            cursor = database.query("equalizer", null, null, null, null, null, null);

            //moveToNext()将游标从当前行移动到下一行，如果已经超过了结果集中的最后一行，返回结果为false。
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    EqualizerPreset equalizerPreset = new EqualizerPreset();
                    // The indexes are looked up again for every row. A column absent from the
                    // table makes getColumnIndex return -1.
                    int idIndex = cursor.getColumnIndex("_ID");
                    int nameIndex = cursor.getColumnIndex("name");
                    int data1Index = cursor.getColumnIndex("data1");
                    int data2Index = cursor.getColumnIndex("data2");
                    int data3Index = cursor.getColumnIndex("data3");
                    int data4Index = cursor.getColumnIndex("data4");
                    int data5Index = cursor.getColumnIndex("data5");

                    int id = cursor.getInt(idIndex);
                    String name = cursor.getString(nameIndex);
                    int data1 = cursor.getInt(data1Index);
                    int data2 = cursor.getInt(data2Index);
                    int data3 = cursor.getInt(data3Index);
                    int data4 = cursor.getInt(data4Index);
                    int data5 = cursor.getInt(data5Index);


                    equalizerPreset.setId(id);
                    equalizerPreset.setName(name);
                    // The array follows the column numbers, so bands[0] is data1 and bands[4] is
                    // data5; insertPreset writes them back in the same order.
                    equalizerPreset.setBands(new int[]{data1, data2, data3, data4, data5});
                    mList.add(equalizerPreset);
                }
            }
        } catch (Exception e) {

        } finally {
            // The connection is closed only when a cursor was obtained; if the query threw before
            // returning one, the connection stays open in the database field.
            if (cursor != null) {
                cursor.close();
                if (database != null) {
                    database.close();
                }
            }
        }
        return mList;
    }

    public List<EqualizerPreset> getAllTenBandPresets() {
        List<EqualizerPreset> mList = new ArrayList<>();
        // Rebuilds a missing helper from the context, and returns an empty list when neither is
        // available.
        if (dbHelper == null && context != null) {
            dbHelper = new EqualizerDbHelper(context);
        }
        if (dbHelper == null) return mList;

        database = dbHelper.getReadableDatabase();

        //创建一个Cursor游标对象
        Cursor cursor = null;
        try {
            cursor = database.query("equalizer_ten", null, null, null, null, null, null);

            //moveToNext()将游标从当前行移动到下一行，如果已经超过了结果集中的最后一行，返回结果为false。
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    EqualizerPreset equalizerPreset = new EqualizerPreset();
                    int idIndex = cursor.getColumnIndex("_ID");
                    int nameIndex = cursor.getColumnIndex("name");

                    int data1Index = cursor.getColumnIndex("data1");
                    int data2Index = cursor.getColumnIndex("data2");
                    int data3Index = cursor.getColumnIndex("data3");
                    int data4Index = cursor.getColumnIndex("data4");
                    int data5Index = cursor.getColumnIndex("data5");
                    int data6Index = cursor.getColumnIndex("data6");
                    int data7Index = cursor.getColumnIndex("data7");
                    int data8Index = cursor.getColumnIndex("data8");
                    int data9Index = cursor.getColumnIndex("data9");
                    int data10Index = cursor.getColumnIndex("data10");

                    int id = cursor.getInt(idIndex);
                    String name = cursor.getString(nameIndex);
                    int data1 = cursor.getInt(data1Index);
                    int data2 = cursor.getInt(data2Index);
                    int data3 = cursor.getInt(data3Index);
                    int data4 = cursor.getInt(data4Index);
                    int data5 = cursor.getInt(data5Index);
                    int data6 = cursor.getInt(data6Index);
                    int data7 = cursor.getInt(data7Index);
                    int data8 = cursor.getInt(data8Index);
                    int data9 = cursor.getInt(data9Index);
                    int data10 = cursor.getInt(data10Index);

                    equalizerPreset.setId(id);
                    equalizerPreset.setName(name);
                    // The ten values map in order, so bands[0] is data1 and bands[9] is data10.
                    equalizerPreset.setBands(new int[]{data1, data2, data3, data4, data5,data6,data7, data8, data9, data10});
                    mList.add(equalizerPreset);
                }
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
                if (database != null) {
                    database.close();
                }
            }
        }
        return mList;
    }

    /**
     * Writes the name and the first five band values into equalizer; any bands past the fifth are
     * not stored, and an array shorter than five throws. Returns the new row id narrowed to int,
     * which is -1 when the insert fails.
     */
    public int insertPreset(EqualizerPreset preset) {
        database = dbHelper.getWritableDatabase();
        //创建新增数据对象
        ContentValues values = new ContentValues();
        //向对象添加数据
        values.put("name", preset.getName());
        //字段对应不同的值。values.put(表字段名，将要更新的值)
        int[] bands = preset.getBands();
        values.put("data1", bands[0]);
        values.put("data2", bands[1]);
        values.put("data3", bands[2]);
        values.put("data4", bands[3]);
        values.put("data5", bands[4]);
        return (int) database.insert("equalizer", "0", values);
    }

    /**
     * Reuses the open connection if there is one, otherwise opens one, then renames the row whose
     * _ID matches. The connection is closed even if the update throws, and an unknown id changes
     * no rows.
     */
    public void renamePreset(int id, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        try {
            if (database == null || !database.isOpen()) {
                database = dbHelper.getReadableDatabase();
            }
            database.update("equalizer", values, "_ID=?", new String[]{String.valueOf(id)});
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Deletes only from the five-band equalizer table, and leaves the connection open in the
     * database field.
     */
    public void deletePreset(int id) {
        database = dbHelper.getWritableDatabase();
        database.delete("equalizer", "_ID = ?", new String[]{String.valueOf(id)});
    }

}
