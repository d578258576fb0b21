/*
 * Swaps the visualizer drawing on a VisualizerView. applyRenderer clears the attached renderers,
 * then adds one renderer chosen by type. The renderer is built with the context given at
 * construction and the requested foreground and background colors. Type 0 uses the pink-circle
 * renderer, 1 the energy-block renderer and 2 the circle-point renderer. Any other type leaves the
 * view with no renderer.
 */
package musicplayer.theme.bass.equalizer.util;

import android.content.Context;

import com.fenvaro.musiclib.renderer.CirclePointRenderer;
import com.fenvaro.musiclib.renderer.EnergyBlockRenderer3;
import com.fenvaro.musiclib.renderer.PinkCircleRenderer;
import com.fenvaro.musiclib.renderer.VisualizerView;

public class PlayRendererUtils {

    private Context context;

    public PlayRendererUtils(Context context) {
        this.context = context;
    }

    public void applyRenderer(VisualizerView nextScreenView, int type, int color, int bgColor) {
        // Logged at error level, so the line appears only while Logger is enabled.
        Logger.error("PlayRendererUtils", " nsc ==" + nextScreenView + " type=" + type);
        if (nextScreenView == null) return;
        // Cleared first so that the switch below leaves at most one renderer attached.
        nextScreenView.clearRenderers();
        switch (type) {
            case 0:
                setRendererBars(nextScreenView, color, bgColor);
                break;
            case 1:
                setRendererWave(nextScreenView, color, bgColor);
                break;
            case 2:
                setRendererSpectrum(nextScreenView, color, bgColor);
                break;
        }
    }

    /**
     * The three setters do not clear the view themselves, so calling one directly adds to whatever
     * renderers are already attached.
     */
    public void setRendererBars(VisualizerView nextScreenView, int color, int bgColor) {
        PinkCircleRenderer patternRenderer = new PinkCircleRenderer(context, color, bgColor);
        nextScreenView.addRenderer(patternRenderer);
    }

    public void setRendererWave(VisualizerView nextScreenView, int color, int bgColor) {
        EnergyBlockRenderer3 sampleASimpleWaveRender = new EnergyBlockRenderer3(context, 0.0F,
                color, bgColor);
        // Only this renderer is sized up front, from the view's current size, which is 0 by 0
        // before the view has been laid out.
        sampleASimpleWaveRender.updateSize(nextScreenView.getWidth(), nextScreenView.getHeight());
        nextScreenView.addRenderer(sampleASimpleWaveRender);
    }

    public void setRendererSpectrum(VisualizerView nextScreenView, int color, int bgColor) {
        CirclePointRenderer pointRenderer = new CirclePointRenderer(context, color, bgColor);
        nextScreenView.addRenderer(pointRenderer);
    }
}
