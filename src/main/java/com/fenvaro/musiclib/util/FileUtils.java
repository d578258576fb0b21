/*
 * Sorts files into audio, image, video or other by the text after the last dot of the name. It
 * checks that text against three fixed extension lists in order: audio, then image, then video.
 * storageRoot is a shared, writable starting folder for walks over external storage.
 */
package com.fenvaro.musiclib.util;

import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * File kinds by extension, for the song filter's walk over the storage, which starts at
 * storageRoot.
 */
public class FileUtils {

    public static final int TYPE_OTHER = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_VIDEO = 3;

    public static File storageRoot = Environment.getExternalStorageDirectory();

    private static final String[] AUDIO = {"mp3", "wav", "ogg", "m4a", "aac", "flac", "amr", "wma", "mid", "ape"};
    private static final String[] IMAGE = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
    private static final String[] VIDEO = {"mp4", "3gp", "mkv", "avi", "webm", "mov", "flv"};

    public static int getFileType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // A name with no dot is other. A name ending in a dot gives an empty extension, which
        // matches no list and also falls through to other.
        if (dot < 0) {
            return TYPE_OTHER;
        }
        // Lowercased with a fixed locale, so "Song.MP3" matches "mp3" on any device language. Only
        // the last extension counts: "a.mp3.jpg" is an image. A hidden name such as ".mp3" has its
        // dot at 0 and counts as audio.
        String extension = name.substring(dot + 1).toLowerCase(Locale.US);
        if (contains(AUDIO, extension)) {
            return TYPE_AUDIO;
        }
        if (contains(IMAGE, extension)) {
            return TYPE_IMAGE;
        }
        // Audio is tested before image and video. An extension in two lists would therefore take
        // the earlier type.
        return contains(VIDEO, extension) ? TYPE_VIDEO : TYPE_OTHER;
    }

    private static boolean contains(String[] list, String value) {
        for (String item : list) {
            if (item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
