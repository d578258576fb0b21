/*
 * Callbacks for actions on a queue row, each given the Music item and its position in the list.
 */
package com.fenvaro.musiclib.slide;

import com.fenvaro.musiclib.model.Music;

public interface MusicItemListener {

    void onMusicPlay(Music music, int currentPosition);

    void onMusicAdd(Music music, int currentPosition);

    void onMusicRemove(Music music, int currentPosition);

    void onMusicMore(Music music, int currentPosition);


}
