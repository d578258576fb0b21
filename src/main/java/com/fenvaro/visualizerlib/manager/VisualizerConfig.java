package com.fenvaro.visualizerlib.manager;

import android.app.Application;
import android.content.Context;

import com.fenvaro.visualizerlib.a.MenuBuilder;
import com.fenvaro.visualizerlib.interfaces.BackgroundListener;
import com.fenvaro.visualizerlib.interfaces.Listeners;
import com.fenvaro.visualizerlib.model.Item;

import java.util.List;

/**
 * The one shared visualizer setting: the audio session to capture, the visualizer types and the
 * one showing, the menu entries of that type, and the listeners the visualizer and its host set.
 */
public class VisualizerConfig {

    private static VisualizerConfig instance;

    /** The type names the fragment switches through, in this order. */
    public String[] visualizerTypes = new String[]{"SPIN", "PARTICLE", "LIQUID", "NORMAL", "COLOR_WAVES",
            "PARTICE_IMMERSIVE", "LIQUIE_POWER_SAVER", "SPECTRUM2", "PARTICE_VR"};
    public int currentIndex;
    /** A tap on the visualizer moves to the next type. */
    public boolean switchable = true;
    /** The menu offers no orientation entries unless switching is on. */
    public boolean orientationSwitch;
    public boolean portrait = true;

    private Application application;
    private int audioSessionId = -1;
    private Listeners.StateListener stateListener;
    private BackgroundListener changeListener;

    public static synchronized VisualizerConfig getInstance() {
        if (instance == null) {
            instance = new VisualizerConfig();
        }
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }

    public void setStateListener(Listeners.StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setAudioSessionId(int audioSessionId) {
        this.audioSessionId = audioSessionId;
    }

    public int getAudioSessionId() {
        return audioSessionId;
    }

    public boolean isVisualizerEnabled() {
        return com.fenvaro.visualizerlib.utils.VisualizerConfig.enabled;
    }

    /**
     * The menu entries of the type showing; the list is shared and rebuilt on each call.
     */
    public List<Item> getVisualizerItems(Context context) {
        return MenuBuilder.buildItemsForMode(context);
    }

    /**
     * Set by the visualizer showing, which takes the colour and background image chosen in the menu.
     */
    public void setChangeListener(BackgroundListener changeListener) {
        this.changeListener = changeListener;
    }

    public BackgroundListener getChangeListener() {
        return changeListener;
    }
}
