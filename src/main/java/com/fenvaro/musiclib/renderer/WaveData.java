/*
 * Holds one audio byte buffer, keeping the passed array itself in a public field.
 */
package com.fenvaro.musiclib.renderer;

public class WaveData {
    public byte[] data;
    public WaveData(byte[] data) {
        this.data = data;
    }
}
