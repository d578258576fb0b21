/*
 * Sorts Music by title in descending, case-sensitive order by swapping the operands of
 * String.compareTo. The mode value does not affect compare.
 */
package com.fenvaro.musiclib.sort;

import com.fenvaro.musiclib.model.Music;

import java.util.Comparator;

public class TitleDescComparator implements Comparator<Music> {

    public int mode = 0;

    public TitleDescComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Music lhs, Music rhs) {
        return rhs.getTitle().compareTo(lhs.getTitle());
    }
}
