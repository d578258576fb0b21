/*
 * Holds one equalizer preset: an id, a name and an array of band levels with one entry per band.
 */
package com.fenvaro.musiclib.model.equalizer;

public class EqualizerPreset implements Cloneable {
    private int id;
    private String name;
    private int[] bands;

    public int getId(){
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored array itself, so a caller that edits it changes this preset.
     */
    public int[] getBands() {
        return bands;
    }

    @Override
    public Object clone() {
        // The bands array is copied, so edits to the copy's levels do not reach the original. If
        // bands is null, the copy step throws; the exception is caught, and the returned copy
        // keeps null bands.
        EqualizerPreset eqPreset = null;
        try {
            eqPreset = (EqualizerPreset) super.clone();
            eqPreset.bands = bands.clone();
        } catch (Exception e) {
        }
        return eqPreset;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBands(int[] bands) {
        this.bands = bands;
    }
}
