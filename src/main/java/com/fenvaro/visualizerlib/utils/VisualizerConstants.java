package com.fenvaro.visualizerlib.utils;

/**
 * Keys the visualizer page reads from its arguments.
 */
public class VisualizerConstants {
    /** Index of the visualizer type to show first. */
    public static final String KEY_VISUALIZER_INDEX = VisualizerConfig.fragmentIndexKey;
}
