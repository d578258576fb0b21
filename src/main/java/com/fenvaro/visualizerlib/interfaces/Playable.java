/*
 * Contract for pausing, resuming and setting an integer playback speed.
 */
package com.fenvaro.visualizerlib.interfaces;

public interface Playable {
    void pause();

    void resume();

    void setSpeed(int speed);
}
