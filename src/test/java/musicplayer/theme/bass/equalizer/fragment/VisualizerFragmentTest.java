/*
 * Robolectric tests of the play screen's visualizer tab: which visualizer shows, what a tap on it
 * does, and what the menu's first row opens. showPage picks the type by writing its index into the
 * shared VisualizerConfig before the screen opens. tearDown puts that index back to 0 so that one
 * test's choice does not carry into the next.
 */
package musicplayer.theme.bass.equalizer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiclib.activity.ImageFileActivity;
import com.fenvaro.visualizerlib.manager.VisualizerConfig;

import br.com.carlosrafaelgn.fplay.visualizer.OpenGLVisualizerJni;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import host.ui.PlayScreen;
import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.activity.PlayActivity;

@RunWith(RobolectricTestRunner.class)
public class VisualizerFragmentTest {

    private PlayActivity activity;
    private VisualizerFragment fragment;

    /** The play screen's visualizer tab, showing the given type (the one picked last). */
    private void showPage(String type) throws Exception {
        // indexOf gives -1 for a type name not in visualizerTypes, so the names must match
        // exactly.
        VisualizerConfig.getInstance().currentIndex = Arrays.asList(VisualizerConfig.getInstance().visualizerTypes).indexOf(type);
        PlayScreen.startService();
        activity = PlayScreen.open(null);
        PlayScreen.tap(activity, R.id.rb_spectrum);
        fragment = PlayScreen.find(activity, VisualizerFragment.class);
    }

    private OpenGLVisualizerJni visualizer() {
        // Searches only the root's direct children and returns null when none of them is the GL
        // visualizer view.
        ViewGroup root = fragment.getView().findViewById(R.id.flv_visualizer_root);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof OpenGLVisualizerJni) {
                return (OpenGLVisualizerJni) root.getChildAt(i);
            }
        }
        return null;
    }

    private void tapMenuRow(int row) {
        fragment.getView().findViewById(R.id.flv_visualizer_more_iv).performClick();
        // The popup is found through the application shadow, which keeps the latest PopupWindow
        // shown.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.recyclerView);
        list.measure(0, 0);
        // Laid out by hand so that the row's view holder exists.
        list.layout(0, 0, 600, 600);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.list_pop_rl).performClick();
    }

    @After
    public void tearDown() {
        VisualizerConfig.getInstance().currentIndex = 0;
    }

    @Test
    public void tapSwitchesToTheNextVisualizer() throws Exception {
        showPage("SPIN");
        OpenGLVisualizerJni first = visualizer();
        // The more button is hidden while SPIN is shown.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.flv_visualizer_more_iv).getVisibility());

        fragment.getView().findViewById(R.id.flv_visualizer_click_view).performClick();

        // A tap advances the config to the next type, PARTICLE after SPIN, and replaces the view
        // with a new instance.
        assertEquals("PARTICLE", VisualizerConfig.getInstance().visualizerTypes[VisualizerConfig.getInstance().currentIndex]);
        assertNotNull(visualizer());
        assertNotEquals(first, visualizer());
    }

    @Test
    public void menuOpensTheImagePickerForTheBackground() throws Exception {
        showPage("LIQUID");
        tapMenuRow(0);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // Row 0 of LIQUID's menu starts the image file picker for a result.
        assertEquals(ImageFileActivity.class.getName(), picker.intent.getComponent().getClassName());
    }
}
