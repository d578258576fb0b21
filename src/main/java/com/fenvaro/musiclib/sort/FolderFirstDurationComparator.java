/*
 * Orders Music items by checking their song paths on disk and then their durations. A directory
 * sorts before a regular file. compare reverses only the duration order when ascending is false,
 * leaving the folder-before-file rule fixed, and then clamps the long result into the int range.
 */
package com.fenvaro.musiclib.sort;

import com.fenvaro.musiclib.model.Music;

import java.io.File;
import java.util.Comparator;

public class FolderFirstDurationComparator implements Comparator<Music> {

    private final boolean ascending;

    public FolderFirstDurationComparator(boolean ascending) {
        this.ascending = ascending;
    }

    public long compareFolderFirst(Music o1, Music o2) {
        File f1 = new File(o1.getSongPath());
        File f2 = new File(o2.getSongPath());
        if (f1.isDirectory() && f2.isFile()) {
            return -1;
        }
        if (f1.isFile() && f2.isDirectory()) {
            return 1;
        }
        // Reached when both paths are directories, both are files, or either path does not exist;
        // then duration decides, e.g. 3000 and 5000 give -2000.
        return o1.getDuration() - o2.getDuration();
    }

    @Override
    public int compare(Music o1, Music o2) {
        long ret = compareFolderFirst(o1, o2);
        // isFolderVersusFile checks the file system again, so a directory still precedes a file in
        // descending order.
        if (!ascending && !isFolderVersusFile(o1, o2)) {
            ret = -ret;
        }
        // Clamping keeps a large long difference from wrapping to the wrong sign when cast to int.
        return (ret >= Integer.MAX_VALUE) ? Integer.MAX_VALUE : (int) (ret <= Integer.MIN_VALUE ? Integer.MIN_VALUE : ret);
    }

    private static boolean isFolderVersusFile(Music o1, Music o2) {
        File f1 = new File(o1.getSongPath());
        File f2 = new File(o2.getSongPath());
        return (f1.isDirectory() && f2.isFile()) || (f1.isFile() && f2.isDirectory());
    }

}
