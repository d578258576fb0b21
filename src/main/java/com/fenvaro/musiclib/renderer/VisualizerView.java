/*
 * Custom view that draws audio visualizations from an android.media.audiofx.Visualizer bound to an
 * audio session. In onDraw every registered BaseRenderer draws the waveform and fft byte arrays,
 * and silent buffers are substituted while either array is null. Enabling capture is deferred to a
 * HandlerThread created in onAttachedToWindow: setVisualizerEnable records the wanted state in
 * playing and posts message 1, and the handler applies it. attachToPlayer and attachToSession
 * release any earlier Visualizer before creating one for the new session.
 */
package com.fenvaro.musiclib.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.fenvaro.musiclib.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Set;

public class VisualizerView extends View {

    private final String testTag="VisualizerView##TEST##";
    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * Package-private; within this class only resetBuffers assigns them, clearing both to null.
     */
    byte[] waveform;
    byte[] fft;
    private Rect bounds = new Rect();
    private Paint paint = new Paint();
    private Paint fillPaint = new Paint();
    private Canvas canvas;

    private Visualizer visualizer;
    private Set<BaseRenderer> renderers;
    int sensitivity = 100;

    private boolean isRunning = false;
    private boolean playing = false;

    /**
     * Each silent buffer is 1024 bytes, and onDraw uses it whenever the matching capture array is
     * null.
     */
    private byte[] silentWaveform = new byte[1024];
    private byte[] silentFft = new byte[1024];

    public VisualizerView(Context context) {
        this(context, null);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisualizerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Initialize
        resetBuffers();
    }
    /**
     * Visualizer waveform bytes are unsigned 8-bit with 128 as the centre line, so filling with
     * 0x80 gives a flat signal, while zeros in silentFft mean no energy in any bin. This method
     * also replaces the renderer set with an empty one.
     */
    private void resetBuffers(){
        waveform = null;
        fft = null;
        renderers = new HashSet<>();
        for (int i = 0; i < 1024; i++) {
            silentWaveform[i] = (byte)0x80;
            silentFft[i] = 0;
        }
    }

    /**
     * Links the visualizer to the audio session of a player
     * @param player - MediaPlayer whose playing state decides whether capturing starts
     */
    public void attachToPlayer(int sessionId,final MediaPlayer player){
        // A null player counts as not playing. Waveform and FFT callbacks are requested, and the
        // visualizer is enabled, only when the player is already playing.
        boolean isPlaying=player==null?false:player.isPlaying();
        // Session 0 would attach to the global output mix, so it returns here before any
        // visualizer changes.
        if (sessionId == 0) return;
        try {
            if(visualizer!=null) {
                releaseVisualizer();
            }
            if(visualizer==null) {
                visualizer = new Visualizer(sessionId);
            }

            // The capture size can only be changed while the Visualizer is disabled, so it is
            // switched off first. The size then set is the largest from getCaptureSizeRange()[1].
            if (visualizer.getEnabled()) {
                visualizer.setEnabled(false);
            }

            // Pass through Visualizer data to VisualizerView
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);

            if(visualizer!=null) {
                // The capture rate is half of getMaxCaptureRate, in milliHertz as the API defines
                // it.
                visualizer.setDataCaptureListener(captureListener, Visualizer.getMaxCaptureRate() / 2//采集率
                        , isPlaying, isPlaying);
                if (isPlaying && !visualizer.getEnabled()) {
                    visualizer.setEnabled(true);
                }
            }
        }catch (Throwable throwable){
            // Any failure, including a failed construction, is logged and swallowed, leaving
            // whatever visualizer state was reached.
            Logger.debug("","--异常##"+throwable.getMessage());
        }
    }

    /**
     * Created with this view and shared by both attach methods.
     */
    Visualizer.OnDataCaptureListener captureListener=new VisualizerDataListener(this);

    /**
     * Called only from handler message 1, so it runs on the handler thread. The method is
     * synchronized on the view, and setEnabled is skipped when the state already matches. Runtime
     * errors are logged, not thrown.
     */
    private synchronized void setVisualizerEnableAsync(final boolean enable){
        try{
            if (visualizer != null && visualizer.getEnabled() != enable) {
                Logger.debug("","##setEnable="+enable);
                visualizer.setEnabled(enable);
            }
        }catch (RuntimeException throwable){
            Logger.error(testTag, "setVisualizerEnable ="+throwable.getMessage());
        }
    }


    public Visualizer getVisualizer(){return visualizer;}
    /**
     * Returns false when no visualizer exists.
     */
    public boolean getVisualizerEnable(){return (visualizer != null && visualizer.getEnabled());}

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new thread is started on each attach, and its looper backs the handler that
        // setVisualizerEnable posts to.
        handlerThread = new HandlerThread("Visualizer-View");
        handlerThread.start();
        handler = new VisualizerHandler(handlerThread.getLooper(),this);

    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With handler null, later setVisualizerEnable calls only record playing. quitSafely needs
        // API 18, so older releases do not quit the thread here.
        handler = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            handlerThread.quitSafely();
        }
    }

    /**
     * A static class with a WeakReference means queued messages do not hold the view. Message 1
     * applies playing; message 2 disables and drops the visualizer.
     */
    private static class VisualizerHandler extends Handler {

        private final WeakReference<VisualizerView> viewRef;

        public VisualizerHandler(Looper looper, VisualizerView visualizerView) {
            super(looper);
            viewRef = new WeakReference<>(visualizerView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VisualizerView playerService = viewRef.get();
            // If the view has already been collected, the message is ignored.
            if (playerService != null) {
                switch (msg.what) {
                    case 1:
                        playerService.setVisualizerEnableAsync(playerService.playing);
                        break;
                    case 2:
                        playerService.disableVisualizer();
                        break;
                }
            }
        }
    }


    /**
     * Unlinks the visualizer from a player
     */
    public void disableVisualizer() {
        // Unlike releaseVisualizer, this drops the reference without calling release.
        if (visualizer != null) {
            if(visualizer.getEnabled()) {
                visualizer.setEnabled(false);
            }
            visualizer = null;
            isRunning = false;
        }
    }
    /**
     * The attach methods call this before building a visualizer for another session.
     */
    public void releaseVisualizer(){
        if(visualizer!=null) {
            if (visualizer.getEnabled()) {
                visualizer.setEnabled(false);
            }
            visualizer.release();
            visualizer = null;
            isRunning = false;
        }
    }

    public void setDataCaptureListenerForVisualizer(boolean waveform) {
        try {
            Visualizer current = visualizer;
        }catch (Throwable throwable){
            Logger.debug("","Error##"+throwable.getMessage());
        }


    }

    /**
     * Enables or disables the visualizer on the handler thread
     * @param enabled
     */
    public void setVisualizerEnable(final boolean enabled){
        // The state is stored before posting, so the handler reads the latest value. Several quick
        // calls may post several messages, and each one applies the current playing.
        playing = enabled;
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }
    public void setVisualizer(Visualizer pviz){
        // Replaces the reference without disabling or releasing any earlier visualizer.
        this.visualizer = pviz;
    }
    public void refresh(){
        invalidate();
    }


    /*
     * When linking to the audio session of the player
     **/
    public void attachToSession(int sessionId,boolean clearScreen){
        // Session 0 is refused, as in attachToPlayer. If construction throws, it is retried once;
        // if both tries fail, visualizer stays null and the setup below is skipped.
        if (sessionId == 0) return;
        if(visualizer!=null)
            releaseVisualizer();
        // Create the Visualizer object and attach it to our media player.
        try {
            if (visualizer == null) {
                visualizer = new Visualizer(sessionId);
            }
            //创建Visualizer的时候需要传入一个声音session ID，如果传0就会得到系统混音器的声音输出；另外如果需要Visualizer工作，必须在setEnable中设置enable参数为true
        }catch (Throwable throwable){
            if(visualizer!=null){
                releaseVisualizer();
            }
            try {
                if(visualizer==null) {
                    Logger.debug("","## 这里再次new 了一个Visuallizer" + sessionId);
                    visualizer = new Visualizer(sessionId);
                }
            }catch (Throwable throwable1){
                Logger.debug("","Error##"+throwable1.getMessage());
            }
        }

        if(visualizer!=null){
            if(!visualizer.getEnabled()){
                visualizer.setEnabled(true);
            }
            // For clearScreen true, the visualizer is switched off again here and re-enabled only
            // after the listener is set, so the listener is registered while it is disabled.
            if(clearScreen){
                if(visualizer.getEnabled()){
                    visualizer.setEnabled(false);
                }
            }

            // clearScreen sets both the waveform and FFT flags. When it is false, the visualizer
            // ends up disabled with no capture callbacks requested.
            visualizer.setDataCaptureListener(	captureListener, Visualizer.getMaxCaptureRate() / 2,clearScreen, clearScreen);
            if (clearScreen){
                if(!visualizer.getEnabled()){
                    Logger.debug("","##可见，在播放");
                    visualizer.setEnabled(true);
                }
            }
            else{
                Logger.debug("","##可见，没在播放");
                if(visualizer.getEnabled()){
                    visualizer.setEnabled(false);
                }
            }
        }
    }

    public void addRenderer(BaseRenderer renderer) {
        // Null renderers are ignored. Because the set is a HashSet, adding a renderer twice keeps
        // one entry, and the order in which renderers draw is not fixed.
        if (renderer != null) {
            renderers.add(renderer);
        }
    }

    public void clearRenderers() {
        if (renderers != null) {
            renderers.clear();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // These are parent coordinates kept in public fields; onDraw itself sizes the drawing from
        // getWidth and getHeight instead.
        left = l;
        top = t;
        right = r;
        bottom = b;
    }
    public int left;
    public int top ;
    public int right ;
    public int bottom;

    long lastDrawTime;
    long lastCaptureTime;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;

        // Render all the renderers
        bounds.set(0, 0, getWidth(), getHeight());
        // Bounds span the whole view from its origin. Every primary waveform pass runs before any
        // secondary FFT pass, so FFT drawing lands on top. If the renderer set changes during
        // iteration, the rest of the frame is skipped.
        try {
            for (BaseRenderer r : renderers) {
                r.renderPrimary(canvas, waveform == null ? silentWaveform : waveform, bounds);
            }
            for (BaseRenderer r : renderers) {
                r.renderSecondary(canvas, fft == null ? silentFft : fft, bounds);
            }
        } catch (ConcurrentModificationException cmException){
            // The renderer set may change while drawing
        }
    }
}
