/*
 * Plain mutable holder for a name string and an enabled flag, exposed through matching getters and
 * setters.
 */
package com.fenvaro.musiclib.model;

public class EffectItem {
    private String name;
    private boolean enabled;

    public String getName() {
        return name;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
