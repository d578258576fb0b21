/*
 * Loads timed lyric lines for a song from a cache folder on external storage. loadLyrics first
 * looks there for a .lrb file whose path contains the lyric key; failing that, it copies matching
 * .lrc files from the media store into the folder under the key's name and parses the copy.
 * loadAndCopyLyrics skips the cache lookup and saves under a new name. Both loaders return null
 * when no lyric file is found or read, and when a media-store search is needed but the song file
 * or its parent or grandparent folder is missing.
 */
package com.fenvaro.musiclib.lyric.localLyric;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class LocalLyricProvider implements LyricProvider {

    public static final String appDirPath;
    /**
     * Non-final and ending in a slash, so file names are appended directly; LrcFileHelper reads it
     * both to look up and to write cached copies.
     */
    public static String lrcDirPath;

    static {
        String path = Environment.getExternalStorageDirectory().getPath();
        appDirPath = path + "/MultiMusic";
        lrcDirPath = appDirPath + "/lrc/";
    }

    @Override
    public List<LrcLine> loadLyrics(Context context, String lrcPath, String songPath) {
        LrcFileHelper helper = new LrcFileHelper();
        String mSearchPath = helper.findLrbFile(lrcPath);
        if (mSearchPath == null) {
            File songFile = new File(songPath);
            if (!songFile.exists()) {
                return null;
            }
            File parent = songFile.getParentFile();
            if (!parent.exists()) {
                return null;
            }
            File root = parent.getParentFile();
            if (!root.exists()) {
                return null;
            }
            try {
                // Passing the key as the new name caches the copy where findLrbFile will find it
                // on the next call; if nothing matched, savedPath stays null and parseLyrics
                // returns null.
                helper.copyLrcFiles(context, root, lrcPath, false, lrcPath);
                mSearchPath = helper.getSavedPath();
            } catch (Exception e) {
            }
        }
        return parseLyrics(mSearchPath);
    }

    public static List<LrcLine> loadAndCopyLyrics(Context context, String lrcPath, String songPath, String newLrc) {
        LrcFileHelper helper = new LrcFileHelper();
        File songFile = new File(songPath);
        if (!songFile.exists()) {
            return null;
        }
        File parent = songFile.getParentFile();
        if (!parent.exists()) {
            return null;
        }
        File root = parent.getParentFile();
        if (!root.exists()) {
            return null;
        }
        helper.copyLrcFiles(context, root, lrcPath, true, newLrc);
        String mSearchPath = helper.getSavedPath();
        return parseLyrics(mSearchPath);
    }

    public static List<LrcLine> parseLyrics(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        LrcFileHelper helper = new LrcFileHelper();
        List<LrcLine> list = null;
        try {
            list = helper.parseLrcFile(path);
        } catch (IOException ignored) {
        }
        return list;
    }
}
