package com.fenvaro.musiclib.lyric;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: the media store's file table ("content://media/external/file") over a list of
 * files, answering "_data like ?" with a "%suffix" pattern.
 */
public class LyricFilesProvider extends ContentProvider {
    public static final List<File> FILES = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        String suffix = selectionArgs[0].substring(1).toLowerCase();
        for (int i = 0; i < FILES.size(); i++) {
            File file = FILES.get(i);
            if (!file.getPath().toLowerCase().endsWith(suffix)) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                row[c] = "_id".equals(projection[c]) ? (Object) (long) (i + 1)
                        : "_size".equals(projection[c]) ? (Object) file.length() : file.getPath();
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
