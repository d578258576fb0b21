package com.fenvaro.visualizerlib.model;

/**
 * A simple representation for a visualizer option with a label and type
 */
public class Item {
    /**
     * type and label have getters; the no-argument constructor leaves label and value null and
     * type 0.
     */
    private int type;

    private String label;
    private String value;

    public Item() {
    }

    public String getLabel() {
        return label;
    }

    public int getType() {
        return type;
    }

    public Item(int type, String label, String value) {
        this.type = type;
        this.label = label;
        this.value = value;
    }
}
