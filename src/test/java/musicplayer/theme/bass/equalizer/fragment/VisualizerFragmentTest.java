package musicplayer.theme.bass.equalizer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiclib.activity.ImageFileActivity;
import com.fenvaro.visualizerlib.manager.VisualizerConfig;
import com.fenvaro.visualizerlib.utils.VisualizerConstants;

import br.com.carlosrafaelgn.fplay.visualizer.OpenGLVisualizerJni;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import musicplayer.theme.bass.equalizer.R;

@RunWith(RobolectricTestRunner.class)
public class VisualizerFragmentTest {

    private AppCompatActivity activity;
    private VisualizerFragment fragment;

    private void showPage(String type) {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new VisualizerFragment();
        Bundle args = new Bundle();
        args.putInt(VisualizerConstants.KEY_VISUALIZER_INDEX, Arrays.asList(VisualizerConfig.getInstance().visualizerTypes).indexOf(type));
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        ShadowLooper.idleMainLooper();
    }

    private OpenGLVisualizerJni visualizer() {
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
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 600, 600);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.list_pop_rl).performClick();
    }

    @After
    public void tearDown() {
        VisualizerConfig.getInstance().currentIndex = 0;
    }

    @Test
    public void tapSwitchesToTheNextVisualizer() {
        showPage("SPIN");
        OpenGLVisualizerJni first = visualizer();
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.flv_visualizer_more_iv).getVisibility());

        fragment.getView().findViewById(R.id.flv_visualizer_click_view).performClick();

        assertEquals("PARTICLE", VisualizerConfig.getInstance().visualizerTypes[VisualizerConfig.getInstance().currentIndex]);
        assertNotNull(visualizer());
        assertNotEquals(first, visualizer());
    }

    @Test
    public void menuChangesTheColour() {
        showPage("NORMAL");
        int before = ReflectionHelpers.getField(visualizer(), "colorIndex");

        tapMenuRow(0);

        assertNotEquals(before, (int) ReflectionHelpers.getField(visualizer(), "colorIndex"));
    }

    @Test
    public void menuPicksAndClearsTheBackgroundImage() throws Exception {
        showPage("LIQUID");
        File png = new File(activity.getCacheDir(), "bg.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        tapMenuRow(0);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageFileActivity.class.getName(), picker.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("key_cover_path", png.getPath()));
        assertNotNull(ReflectionHelpers.getField(visualizer(), "background"));

        tapMenuRow(1);
        assertNull(ReflectionHelpers.getField(visualizer(), "background"));
    }
}
