// Stand-in for the video player core's player view (the PlayerBase-style library the video
// screens were written against is not published): android.media.MediaPlayer drawing into a
// TextureView, with the covers stacked above it. Player events go to the covers and to the host's
// PlayerEventListener with the core's event codes; cover requests come back here.
package lib.video.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import common.video.player.event.PlayerEventListener;
import common.video.player.event.UiEventListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_INITIALIZED = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_STARTED = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_COMPLETED = 6;

    private final MediaPlayer player = new MediaPlayer();
    private final TextureView textureView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, BaseControllerView> covers = new LinkedHashMap<>();
    private final ControllerEvents events;
    private final GestureDetector gestureDetector;
    private Surface surface;
    private PlayerEventListener playerEventListener;
    private UiEventListener uiEventListener;
    private MediaSource dataSource;
    private int state = STATE_IDLE;
    private int startPosition;
    private boolean buffering;
    private int bufferPercent;
    private float speed = 1.0f;
    private int aspectRatio;

    private final Runnable timer = new Runnable() {
        @Override
        public void run() {
            if (state == STATE_STARTED || state == STATE_PAUSED) {
                Bundle bundle = BundleUtil.newBundle();
                bundle.putInt("current_position", getCurrentPosition());
                bundle.putInt("duration", getDuration());
                dispatchPlayerEvent(-65536, bundle);
                for (BaseControllerView cover : new ArrayList<>(covers.values())) {
                    cover.onBufferChanged(getCurrentPosition(), getDuration(), bufferPercent);
                }
            }
            handler.postDelayed(this, 1000);
        }
    };

    public VideoPlayer(Context context, ControllerEvents events) {
        super(context);
        this.events = events;
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                for (BaseControllerView cover : covers.values()) {
                    if (cover instanceof TapListener) ((TapListener) cover).onDown(e);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                for (BaseControllerView cover : covers.values()) {
                    if (cover instanceof TapListener) ((TapListener) cover).onScroll(e1, e2, dx, dy);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                for (BaseControllerView cover : covers.values()) {
                    if (cover instanceof TapListener) ((TapListener) cover).onSingleTapConfirmed(e);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                for (BaseControllerView cover : covers.values()) {
                    if (cover instanceof TapListener) ((TapListener) cover).onDoubleTap(e);
                }
                return true;
            }
        });
        player.setOnPreparedListener(mp -> {
            state = STATE_PREPARED;
            dispatchPlayerEvent(-1048576, null);
            dispatchPlayerEvent(Integer.MIN_VALUE, null);
            if (startPosition > 0 && startPosition < mp.getDuration()) {
                mp.seekTo(startPosition);
            }
            applySpeed();
            mp.start();
            setState(STATE_STARTED);
            dispatchPlayerEvent(-32, null);
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                buffering = true;
                dispatchPlayerEvent(-536870912, null);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                buffering = false;
                dispatchPlayerEvent(-4096, null);
            }
            return false;
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            bufferPercent = percent;
            for (BaseControllerView cover : new ArrayList<>(covers.values())) {
                cover.onBufferChanged(getCurrentPosition(), getDuration(), percent);
            }
        });
        player.setOnSeekCompleteListener(mp -> {
            dispatchPlayerEvent(-128, null);
            dispatchPlayerEvent(-16384, null);
        });
        player.setOnCompletionListener(mp -> {
            setState(STATE_COMPLETED);
            dispatchPlayerEvent(-512, null);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            state = STATE_ERROR;
            Bundle bundle = BundleUtil.newBundle();
            bundle.putInt("key_int", what);
            for (BaseControllerView cover : new ArrayList<>(covers.values())) {
                cover.onPlayerError(what, bundle);
            }
            return true;
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> applyAspectRatio());
        handler.post(timer);
    }

    public ControllerEvents getEvents() {
        return events;
    }

    public void setPlayerEventListener(PlayerEventListener listener) {
        playerEventListener = listener;
    }

    public void setUiEventListener(UiEventListener listener) {
        uiEventListener = listener;
    }

    /** Adds a cover above the video; covers of higher priority sit higher. */
    public void addCover(String key, BaseControllerView cover) {
        covers.put(key, cover);
        cover.attach(this);
        List<BaseControllerView> sorted = new ArrayList<>(covers.values());
        sorted.sort((a, b) -> Integer.compare(a.getPriority(), b.getPriority()));
        for (BaseControllerView c : sorted) {
            removeView(c.getView());
            addView(c.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        cover.onStart();
    }

    public BaseControllerView getCover(String key) {
        return covers.get(key);
    }

    public void removeCovers() {
        for (BaseControllerView cover : covers.values()) {
            cover.onStop();
            cover.onDetach();
            removeView(cover.getView());
        }
        covers.clear();
    }

    void dispatchUiEvent(int code, Bundle bundle) {
        if (uiEventListener != null) {
            uiEventListener.onUiEvent(code, bundle);
        }
    }

    void dispatchPlayerEvent(int code, Bundle bundle) {
        for (BaseControllerView cover : new ArrayList<>(covers.values())) {
            cover.onPlayerEvent(code, bundle);
        }
        if (playerEventListener != null) {
            playerEventListener.onPlayerEvent(code, bundle);
        }
    }

    private void setState(int newState) {
        state = newState;
        Bundle bundle = BundleUtil.newBundle();
        bundle.putInt("key_int", newState);
        dispatchPlayerEvent(-268435456, bundle);
    }

    public void setDataSource(MediaSource source) {
        dataSource = source;
        player.reset();
        state = STATE_IDLE;
        try {
            if (source.getUrl().startsWith("/")) {
                player.setDataSource(source.getUrl());
            } else {
                player.setDataSource(getContext(), source.getUri());
            }
            state = STATE_INITIALIZED;
        } catch (Exception e) {
            state = STATE_ERROR;
        }
        Bundle bundle = BundleUtil.newBundle();
        bundle.putParcelable("key_parcelable", source);
        dispatchPlayerEvent(-2, bundle);
    }

    public MediaSource getDataSource() {
        return dataSource;
    }

    /** Prepares the source set last and starts it at msec. */
    public void start(int msec) {
        startPosition = msec;
        if (state == STATE_INITIALIZED) {
            if (surface != null) {
                player.setSurface(surface);
            }
            player.prepareAsync();
        } else if (state == STATE_PAUSED || state == STATE_PREPARED || state == STATE_COMPLETED) {
            player.seekTo(msec);
            resume();
        }
    }

    public void start() {
        start(0);
    }

    public void pause() {
        if (state == STATE_STARTED) {
            player.pause();
            setState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (state == STATE_PAUSED || state == STATE_PREPARED || state == STATE_COMPLETED) {
            player.start();
            setState(STATE_STARTED);
            dispatchPlayerEvent(-32, null);
        }
    }

    public void seekTo(int msec) {
        if (state == STATE_STARTED || state == STATE_PAUSED || state == STATE_PREPARED || state == STATE_COMPLETED) {
            dispatchPlayerEvent(-2048, null);
            player.seekTo(msec);
        }
    }

    public void stop() {
        if (state != STATE_IDLE && state != STATE_ERROR) {
            player.stop();
            setState(STATE_STOPPED);
            dispatchPlayerEvent(-128, null);
        }
    }

    public void release() {
        handler.removeCallbacks(timer);
        removeCovers();
        player.release();
        state = STATE_IDLE;
    }

    public boolean isPlaying() {
        return state == STATE_STARTED;
    }

    public int getState() {
        return state;
    }

    public boolean isBuffering() {
        return buffering;
    }

    public int getCurrentPosition() {
        return state == STATE_STARTED || state == STATE_PAUSED || state == STATE_PREPARED ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return state == STATE_STARTED || state == STATE_PAUSED || state == STATE_PREPARED || state == STATE_COMPLETED ? player.getDuration() : 0;
    }

    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (state == STATE_STARTED) {
            applySpeed();
        }
    }

    private void applySpeed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            } catch (RuntimeException ignored) {
                // Not every decoder takes another speed.
            }
        }
    }

    public MediaPlayer.TrackInfo[] getTrackInfo() {
        return player.getTrackInfo();
    }

    public void selectTrack(int index) {
        player.selectTrack(index);
    }

    /** 0 fit, 1 fill, 2 match parent, 3 original size, 4 16:9, 5 4:3. */
    public void setAspectRatio(int ratio) {
        aspectRatio = ratio;
        applyAspectRatio();
    }

    private void applyAspectRatio() {
        int vw = state == STATE_IDLE || state == STATE_ERROR ? 0 : player.getVideoWidth();
        int vh = state == STATE_IDLE || state == STATE_ERROR ? 0 : player.getVideoHeight();
        int w = getWidth(), h = getHeight();
        LayoutParams params = (LayoutParams) textureView.getLayoutParams();
        if (vw <= 0 || vh <= 0 || w <= 0 || h <= 0 || aspectRatio == 2) {
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
        } else {
            float videoRatio = aspectRatio == 4 ? 16f / 9 : aspectRatio == 5 ? 4f / 3 : (float) vw / vh;
            if (aspectRatio == 3) {
                params.width = vw;
                params.height = vh;
            } else if ((aspectRatio == 1) == ((float) w / h < videoRatio)) {
                params.height = h;
                params.width = (int) (h * videoRatio);
            } else {
                params.width = w;
                params.height = (int) (w / videoRatio);
            }
        }
        params.gravity = Gravity.CENTER;
        textureView.setLayoutParams(params);
    }

    /** The frame on screen, for screenshots. */
    public Bitmap getBitmap() {
        return textureView.getBitmap();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            for (BaseControllerView cover : new ArrayList<>(covers.values())) {
                cover.onReset();
            }
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        player.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        applyAspectRatio();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        player.setSurface(null);
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::applyAspectRatio);
    }
}
