/*
 * Once load() has run, processFrame copies each incoming frame into a fixed 1024-byte buffer under
 * that buffer's lock and posts a redraw, and onDraw reads the same buffer under the same lock.
 * Samples are unsigned bytes with 128 as the centre line, which is also the value the buffer
 * starts with, so nothing shows before the first frame. release() stops taking frames, drops the
 * background and unregisters from VisualizerConfig only while this view is still the registered
 * listener.
 */
package br.com.carlosrafaelgn.fplay.visualizer;

/*
 * Stand-in for FPlay's OpenGL visualizer (native OpenGL ES renderer, not on Maven). A plain view
 * that draws the waveform frames the VisualizerWorker hands it: bars, a filled wave, a ring or
 * dots depending on the type extra, over a solid colour or a chosen background image. As the
 * visualizer showing, it takes the colour and image changes of the menu (BackgroundListener).
 */

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;

import com.fenvaro.visualizerlib.interfaces.BackgroundListener;
import com.fenvaro.visualizerlib.interfaces.VisualizerController;
import com.fenvaro.visualizerlib.manager.VisualizerConfig;

import java.io.InputStream;

public class OpenGLVisualizerJni extends View implements VisualizerController, BackgroundListener {
    public static final String EXTRA_VISUALIZER_TYPE = "com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE";

    private final int type;
    private final boolean landscape;
    private final byte[] frame = new byte[1024];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private volatile boolean loaded;
    private int colorIndex;
    private Bitmap background;

    public OpenGLVisualizerJni(Activity activity, boolean landscape, Intent extras) {
        super(activity);
        this.landscape = landscape;
        this.type = extras == null ? 0 : extras.getIntExtra(EXTRA_VISUALIZER_TYPE, 0);
        for (int i = 0; i < frame.length; i++) {
            frame[i] = (byte) 0x80;
        }
        paint.setStrokeWidth(4);
        VisualizerConfig.getInstance().setChangeListener(this);
    }

    @Override
    public void processFrame(boolean setType, byte[] goalWaveData) {
        if (!loaded || !setType || goalWaveData == null) {
            return;
        }
        synchronized (frame) {
            System.arraycopy(goalWaveData, 0, frame, 0, Math.min(frame.length, goalWaveData.length));
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (background != null) {
            canvas.drawBitmap(background, null, new Rect(0, 0, w, h), null);
        } else {
            canvas.drawColor(Color.BLACK);
        }
        paint.setColor(com.fenvaro.visualizerlib.utils.VisualizerConfig.presetColors[colorIndex]);
        synchronized (frame) {
            switch (type) {
                case 0:
                case 6:
                    // spectrum: bars of the wave's amplitude
                    paint.setStyle(Paint.Style.FILL);
                    int bars = 64;
                    float bw = w / (float) bars;
                    for (int i = 0; i < bars; i++) {
                        float a = Math.abs((frame[i * frame.length / bars] & 0xff) - 128) / 128f;
                        canvas.drawRect(i * bw + 1, h - a * h, (i + 1) * bw - 1, h, paint);
                    }
                    break;
                case 1:
                case 7:
                case 8:
                    // liquid and colour waves: the filled wave
                    paint.setStyle(Paint.Style.FILL);
                    path.reset();
                    path.moveTo(0, h);
                    for (int i = 0; i < frame.length; i += 8) {
                        path.lineTo(i * w / (float) frame.length, h / 2f + ((frame[i] & 0xff) - 128) * h / 256f);
                    }
                    path.lineTo(w, h);
                    path.close();
                    canvas.drawPath(path, paint);
                    break;
                case 2:
                    // spin: a ring whose radius follows the wave
                    paint.setStyle(Paint.Style.STROKE);
                    float r = Math.min(w, h) / 4f;
                    for (int i = 0; i < frame.length; i += 8) {
                        double angle = 2 * Math.PI * i / frame.length;
                        float len = r + ((frame[i] & 0xff) - 128) * r / 128f;
                        canvas.drawLine(w / 2f + (float) Math.cos(angle) * r, h / 2f + (float) Math.sin(angle) * r,
                                w / 2f + (float) Math.cos(angle) * len, h / 2f + (float) Math.sin(angle) * len, paint);
                    }
                    break;
                default:
                    // particles: dots at the wave's samples
                    paint.setStyle(Paint.Style.FILL);
                    for (int i = 0; i < frame.length; i += 16) {
                        canvas.drawCircle(i * w / (float) frame.length, h / 2f + ((frame[i] & 0xff) - 128) * h / 256f, 6, paint);
                    }
                    break;
            }
        }
    }

    @Override
    public void changeColor() {
        colorIndex = (colorIndex + 1) % com.fenvaro.visualizerlib.utils.VisualizerConfig.presetColors.length;
        invalidate();
    }

    @Override
    public void changeImagePath(String path) {
        background = path == null ? null : BitmapFactory.decodeFile(path);
        invalidate();
    }

    @Override
    public void changeImageUri(Uri backgroundUri) {
        background = null;
        if (backgroundUri != null) {
            try (InputStream in = getContext().getContentResolver().openInputStream(backgroundUri)) {
                background = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
            }
        }
        invalidate();
    }

    @Override
    public void load() {
        loaded = true;
    }

    @Override
    public void cancelLoading() {
    }

    @Override
    public void release() {
        loaded = false;
        background = null;
        if (VisualizerConfig.getInstance().getChangeListener() == this) {
            VisualizerConfig.getInstance().setChangeListener(null);
        }
    }

    @Override
    public void releaseView() {
        release();
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }

    @Override
    public Object getDesiredSize(int surfaceWidth, int surfaceHeight) {
        return null;
    }

    @Override
    public int requiredDataType() {
        return 1;
    }

    @Override
    public boolean requiresHiddenControls() {
        return false;
    }

    @Override
    public int requiredOrientation() {
        return landscape ? 1 : 0;
    }

    @Override
    public void onClick() {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object data) {
    }

    @Override
    public void onCreateContextMenu(Object menu) {
    }

    @Override
    public void configurationChanged(boolean isPortrait) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
