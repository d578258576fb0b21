/*
 * Compares two Music items by one text field chosen by mode: 0 for title, 1 for artist, 2 for
 * album. It uses String.compareTo, which is case-sensitive.
 */
package com.fenvaro.musiclib.sort;

import com.fenvaro.musiclib.model.Music;

import java.util.Comparator;

public class MusicFieldComparator implements Comparator<Music> {

    public int mode = 0;

    public MusicFieldComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Music lhs, Music rhs) {
        String val1 = null;
        String val2 = null;
        switch (mode) {
            case 0:
                val1 = lhs.getTitle();
                val2 = rhs.getTitle();
                break;
            case 1:
                val1 = lhs.getArtist();
                val2 = rhs.getArtist();
                break;
            case 2:
                val1 = lhs.getAlbum();
                val2 = rhs.getAlbum();
                break;
        }
        // Requires mode to be 0, 1 or 2 and the left value to be non-null, because compareTo is
        // called on val1.
        return val1.compareTo(val2);
    }
}
