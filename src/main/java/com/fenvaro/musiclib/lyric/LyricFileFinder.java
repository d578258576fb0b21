/*
 * Collects lyric file paths by running one media store query per suffix on the external file table
 * and keeping only rows that point at real files. Paths from all suffixes go into one list, in
 * suffix order.
 */
package com.fenvaro.musiclib.lyric;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds lyric files on storage through the media store's file table, as LrcFileHelper does.
 */
public class LyricFileFinder {

    /**
     * Absolute paths of the existing files whose name ends with one of the suffixes.
     */
    public static List<String> findFiles(Context context, String[] suffixes) {
        List<String> paths = new ArrayList<>();
        String[] columns = new String[]{MediaStore.Files.FileColumns.DATA};
        // A path that matches more than one suffix is added once for each, and an empty suffix
        // array gives an empty list.
        for (String suffix : suffixes) {
            Cursor c = null;
            // A failing query for one suffix is swallowed, which keeps the paths already found and
            // moves on to the next suffix.
            try {
                // The LIKE pattern only narrows the rows. The lowercase endsWith check below
                // decides, so a suffix with upper-case letters matches nothing.
                c = context.getContentResolver().query(Uri.parse("content://media/external/file"), columns,
                        MediaStore.Files.FileColumns.DATA + " like ?", new String[]{"%" + suffix}, null);
                if (c != null && c.moveToFirst()) {
                    int dataIndex = c.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                    do {
                        String data = c.getString(dataIndex);
                        if (data == null) {
                            continue;
                        }
                        File file = new File(data);
                        if (file.isFile() && data.toLowerCase(Locale.US).endsWith(suffix)) {
                            paths.add(file.getAbsolutePath());
                        }
                    } while (c.moveToNext());
                }
            } catch (Exception ignored) {
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return paths;
    }
}
