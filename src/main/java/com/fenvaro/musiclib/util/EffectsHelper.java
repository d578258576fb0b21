/*
 * Swaps the renderer set of a VisualizerView for one chosen effect. Callers pick an effect by
 * index, and applyEffect first empties the view. It then builds that effect's renderer, using
 * newPaint for the ones drawn with a stroked pink or white paint, and adds it. Three effects take
 * the view's current width or height when they are built, so those should be applied after the
 * view has been laid out.
 */
package com.fenvaro.musiclib.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.fenvaro.musiclib.renderer.BarLineRenderer;
import com.fenvaro.musiclib.renderer.CycleWaveRenderer;
import com.fenvaro.musiclib.renderer.EnergyBlockRenderer;
import com.fenvaro.musiclib.renderer.EnergyBlockRenderer2;
import com.fenvaro.musiclib.renderer.GradientBarRenderer;
import com.fenvaro.musiclib.renderer.MirrorLineRenderer;
import com.fenvaro.musiclib.renderer.OrbitDotRenderer;
import com.fenvaro.musiclib.renderer.OrbitRenderer;
import com.fenvaro.musiclib.renderer.PinkCircleRenderer2;
import com.fenvaro.musiclib.renderer.RadialGradientRenderer;
import com.fenvaro.musiclib.renderer.RadialRenderer;
import com.fenvaro.musiclib.renderer.SpiralWaveRenderer;
import com.fenvaro.musiclib.renderer.VisualizerView;
import com.fenvaro.musiclib.renderer.VolumeLineRenderer;

/**
 * Effects of the full-screen visualizer (SpecialEffectsActivity): each index 0 to 12 puts one
 * renderer on the view in place of the ones it had, sized to the view as it is now.
 */
public class EffectsHelper {

    private Context context;

    public EffectsHelper(Context context) {
        this.context = context;
    }

    /**
     * Any index other than 0 to 12 still clears the view and adds nothing, so the visualizer draws
     * no effect. A null view leaves everything as it was.
     */
    public void applyEffect(VisualizerView visualizerView, int index) {
        if (visualizerView == null) return;
        // Clearing first keeps exactly one effect on screen at a time. Without it, every call
        // would stack another renderer on top of the earlier ones.
        visualizerView.clearRenderers();
        // One opaque pink (alpha 255, RGB 255/102/204) shared by every paint-based effect below.
        int pink = Color.argb(255, 255, 102, 204);
        switch (index) {
            case 0:
                visualizerView.addRenderer(new BarLineRenderer(pink, newPaint(pink, 5f)));
                break;
            case 1:
                visualizerView.addRenderer(new CycleWaveRenderer());
                break;
            case 2:
                visualizerView.addRenderer(new EnergyBlockRenderer(context));
                break;
            case 3:
                EnergyBlockRenderer2 blockRenderer = new EnergyBlockRenderer2(newPaint(pink, 8f));
                // Sized to the view's bounds when the effect is applied. Before layout, getWidth
                // and getHeight return 0, so the block area would be empty until something resizes
                // it again.
                blockRenderer.resize(0, 0, visualizerView.getWidth(), visualizerView.getHeight());
                visualizerView.addRenderer(blockRenderer);
                break;
            case 4:
                // Takes the view's height only at construction, so a later change in the view's
                // height is not reflected.
                visualizerView.addRenderer(new GradientBarRenderer(visualizerView.getHeight()));
                break;
            case 5:
                visualizerView.addRenderer(new MirrorLineRenderer());
                break;
            case 6:
                visualizerView.addRenderer(new OrbitDotRenderer(0.005, 1.2f));
                break;
            case 7:
                visualizerView.addRenderer(new OrbitRenderer(newPaint(pink, 3f), 4, true));
                break;
            case 8:
                visualizerView.addRenderer(new RadialGradientRenderer(newPaint(pink, 5f), pink));
                break;
            case 9:
                visualizerView.addRenderer(new RadialRenderer(newPaint(pink, 3f)));
                break;
            case 10:
                SpiralWaveRenderer spiralRenderer = new SpiralWaveRenderer();
                // Particles are placed for the current size. Like case 3, this gives a zero-sized
                // field if the view has not been measured yet.
                spiralRenderer.initParticles(visualizerView.getWidth(), visualizerView.getHeight());
                visualizerView.addRenderer(spiralRenderer);
                break;
            case 11:
                visualizerView.addRenderer(new VolumeLineRenderer(newPaint(pink, 5f), newPaint(Color.WHITE, 5f), true));
                break;
            case 12:
                // The -1 is passed through unchanged to PinkCircleRenderer2.
                visualizerView.addRenderer(new PinkCircleRenderer2(context, -1));
                break;
        }
    }

    /**
     * Makes a new anti-aliased Paint on each call, so no two renderers share or alter one Paint.
     */
    private Paint newPaint(int color, float strokeWidth) {
        Paint paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setColor(color);
        return paint;
    }
}
