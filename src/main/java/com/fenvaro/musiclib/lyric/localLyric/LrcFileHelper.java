/*
 * Finds, caches and parses LRC lyric files. copyLrcFiles queries the media store for .lrc files
 * named after a key, copies them into the cache folder as .lrb files and records the last target
 * in savedPath; findLrbFile looks up an existing cache entry; parseLrcFile turns a file into
 * time-sorted LrcLine entries. getSavedPath must be read from the same instance that ran
 * copyLrcFiles.
 */
package com.fenvaro.musiclib.lyric.localLyric;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class LrcFileHelper {
    private StringBuilder buffer = new StringBuilder();
    /**
     * Null until copyLrcFiles picks a target; it is set before each copy, so it names the last
     * target whether or not that copy succeeded.
     */
    public String savedPath;

    public List<LrcLine> parseLrcFile(String path) throws IOException {
        File lrcFile = new File(path);
        // A missing file throws FileNotFoundException to the caller; content is read as UTF-8.
        BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(lrcFile), "UTF-8"));
        String temp;
        List<LrcLine> list = new ArrayList<>();
        try {
            while (null != (temp = br.readLine())) {
                if ("".equals(temp.trim())) {
                    continue;
                }
                // For "[00:01.00][00:05.00]Hi" the brackets become "00:01.00@00:05.00@Hi", which
                // splits into two times and the text. A line with no "]", a timestamp with no text
                // after it, or a tag such as "[ti:Name]" splits to one element and is skipped.
                temp = temp.replace("[", "");
                temp = temp.replace("]", "@");
                String time[] = temp.split("@");
                if (time.length > 1) {
                    for (int i = 0; i < time.length - 1; i++) {
                        LrcLine lines = new LrcLine(time[i], parseTime(time[i]), time[time.length - 1]);
                        list.add(lines);
                    }
                }
            }
        } finally {
            br.close();
        }
        // A line with several timestamps adds one entry per time, so the list is put back in
        // time order.
        Collections.sort(list, (a, b) -> a.getTime() - b.getTime());
        return list;
    }

    public int parseTime(String time) {
        // "01:02.34" splits into 01, 02 and 34, giving (60+2)*1000+34*10 = 62340 ms. The last
        // field counts hundredths, or milliseconds when it has three digits ("01:02.345").
        // A missing or non-numeric field gives 0.
        String timeString[] = time.replace(":", ".").replace(".", "@").split("@");
        int minTime = 0;
        int secTime = 0;
        int millisecond = 0;
        try{
            minTime = Integer.parseInt(timeString[0]);
            secTime = Integer.parseInt(timeString[1]);
            millisecond = Integer.parseInt(timeString[2]);
        }catch (Exception exception){
            exception.printStackTrace();
            return 0;
        }
        // A one-digit fraction also counts as hundredths, so "00:01.5" gives 1000+50 = 1050 ms.
        return (minTime * 60 + secTime) * 1000 + (timeString[2].length() > 2 ? millisecond : millisecond * 10);
    }

    public String findLrbFile(String lrcPath) {
        String path = null;
        try {
            // A missing folder is created and, being new, holds no cache, so the lookup ends with
            // null.
            File file = new File(LocalLyricProvider.lrcDirPath);
            if (!file.exists()) {
                file.mkdirs();
                return null;
            }
            File[] files = file.listFiles();
            if (files == null) {
                return null;
            }
            if (files.length > 0) {
                for (File f : files) {
                    // Case-insensitive substring match on the whole absolute path, so key "song"
                    // matches "Song.lrb" and "Song Live.lrb"; the first hit in listFiles order,
                    // which is unspecified, is returned.
                    if (f.isFile() && (f.getAbsolutePath().endsWith(".lrb")||f.getAbsolutePath().toLowerCase(Locale.US).endsWith(".lrb"))) {
                        if (f.getAbsolutePath().contains(lrcPath)||f.getAbsolutePath().toLowerCase(Locale.US).contains(lrcPath.toLowerCase(Locale.US))) {
                            return f.getAbsolutePath();
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return path;
    }

    public void copyLrcFiles(Context context, File root, String path, boolean delete, String newPath) {
        String[] columns = new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.SIZE
        };
        if (context == null) {
            return;
        }
        Cursor c = null;
        try {
            // The LIKE filter narrows rows to paths ending in .lrc; the loop still checks that
            // each file exists as a regular file with that exact suffix and that its name contains
            // the key, ignoring case.
            c = context.getContentResolver().query(Uri.parse("content://media/external/file"), columns,
                    MediaStore.Files.FileColumns.DATA + " like ?",
                    new String[]{"%" + ".lrc"}, null);
            if (c != null && c.moveToFirst()) {
                int dataIndex = c.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                do {
                    String data = c.getString(dataIndex);
                    File file = new File(data);
                    if (file.isFile() && file.getAbsolutePath().endsWith(".lrc")) {
                        if (file.getName().toLowerCase(Locale.US).contains(path.toLowerCase(Locale.US))
                                ||file.getName().contains(path)) {
                            File lrcFile = new File(LocalLyricProvider.lrcDirPath + path + ".lrb");
                            // An existing cache for the key is deleted and the match is written
                            // under newPath; the scan continues, so later matches may write again
                            // and move savedPath.
                            if (lrcFile.exists()) {
                                lrcFile.delete();
                                File newFile = new File(LocalLyricProvider.lrcDirPath + newPath + ".lrb");
                                savedPath = newFile.getAbsolutePath();
                                copyFile(file, newFile);
                                continue;
                            }
                            // With delete set and no cache present, the match goes under newPath
                            // and the scan stops at this first write.
                            if (delete) {
                                File newFile = new File(LocalLyricProvider.lrcDirPath + newPath + ".lrb");
                                savedPath = newFile.getAbsolutePath();
                                copyFile(file, newFile);
                                break;
                            }
                            // Otherwise it is cached under the key; a later match finds this copy
                            // and takes the replace branch above, so with newPath equal to the key
                            // the last match is kept.
                            savedPath = lrcFile.getAbsolutePath();
                            copyFile(file, lrcFile);
                        }
                    }
                } while (c.moveToNext());
            }
        } catch (Exception ignored) {

        } finally {
            if (c != null)
                c.close();
        }
    }

    public String getSavedPath() {
        return savedPath;
    }

    /**
     * Copies text line by line with the default charset, ending each line with println's line
     * separator; failures are printed, not rethrown.
     */
    public void copyFile(File sFile, File tFile) {
        BufferedReader br = null;
        PrintWriter out = null;
        try {
            br = new BufferedReader(new FileReader(sFile));
            out = new PrintWriter(tFile);
            String line;
            while (null != (line = br.readLine())) {
                out.println(line);
            }
            br.close();
            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing again here covers the exception paths; after the try's own close it has no
            // effect.
            if (out != null)
                out.close();
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignored) {
                }
            }
        }

    }

}
