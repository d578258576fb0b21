/*
 * Checks which menu items VisualizerConfig offers for several visualizer types. It sets the shared
 * singleton's current type, then collects the type numbers of the items it returns.
 */
package com.fenvaro.visualizerlib;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.fenvaro.visualizerlib.manager.VisualizerConfig;
import com.fenvaro.visualizerlib.model.Item;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VisualizerMenuTest {

    /**
     * indexOf gives -1 for a name not in visualizerTypes, so each name passed here must match an
     * entry exactly as spelled.
     */
    private List<Integer> typesFor(String name) {
        VisualizerConfig config = VisualizerConfig.getInstance();
        config.currentIndex = java.util.Arrays.asList(config.visualizerTypes).indexOf(name);
        Context context = RuntimeEnvironment.getApplication();
        List<Integer> types = new ArrayList<>();
        for (Item item : config.getVisualizerItems(context)) {
            types.add(item.getType());
        }
        return types;
    }

    @After
    public void tearDown() {
        // The config is a singleton that later tests share, so its index and orientation switch
        // are put back.
        VisualizerConfig.getInstance().currentIndex = 0;
        VisualizerConfig.getInstance().orientationSwitch = false;
    }

    @Test
    public void menuOffersWhatTheShowingTypeCanChange() {
        // 12 choose background image, 122 clear it, 13 change colour
        assertEquals(List.of(12, 122), typesFor("LIQUID"));
        assertEquals(List.of(12, 122), typesFor("LIQUIE_POWER_SAVER"));
        assertEquals(List.of(13), typesFor("NORMAL"));
        assertEquals(List.of(13), typesFor("SPECTRUM2"));
        assertEquals(List.of(), typesFor("SPIN"));
        assertEquals(List.of(), typesFor("PARTICE_VR"));

        // with orientation switching on, the other orientation comes first
        VisualizerConfig.getInstance().orientationSwitch = true;
        // portrait is set before each call because the item for the other orientation comes first:
        // 10 while portrait is true, 11 once it is false.
        VisualizerConfig.getInstance().portrait = true;
        assertEquals(List.of(10, 13), typesFor("NORMAL"));
        VisualizerConfig.getInstance().portrait = false;
        assertEquals(List.of(11), typesFor("SPIN"));
        assertEquals(List.of(), typesFor("PARTICE_VR"));
    }
}
