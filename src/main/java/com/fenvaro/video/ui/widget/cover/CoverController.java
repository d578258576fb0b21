/*
 * Drives the player's overlay controls and keeps them in step with playback. Most clicks become
 * numbered events through sendEvent, while player callbacks, shared state keys (through
 * PlayerStateListener) and the seek bar listener feed back into the same views. Showing and hiding
 * always go through showControls, which fades the container with an ObjectAnimator and arms
 * handler to hide it again after three seconds; message 1 on handler always means hide. Progress
 * normally comes from onBufferChanged or handleEvent code 2000, and it is suspended through
 * timerUpdateEnabled while the user drags the seek bar.
 */
package com.fenvaro.video.ui.widget.cover;

import android.animation.ObjectAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import lib.video.player.BundleUtil;
import lib.video.player.BaseControllerView;
import lib.video.player.ControllerEvents;
import lib.video.player.MediaSource;
import lib.video.player.TapListener;
import lib.video.player.TimeFormatter;

import musicplayer.theme.bass.equalizer.R;

/**
 * Besides clicks it takes taps from TapListener: a single tap toggles the overlay, and a double
 * tap toggles playback unless the controls are locked.
 */
public class CoverController extends BaseControllerView implements View.OnClickListener, TapListener {

    /**
     * 控制界面布局类型
     */
    private final int layoutType = 1;
    /**
     * 控制界面根布局（隐藏、显示）
     */
    ConstraintLayout controlsContainer;
    /**
     * 顶部布局（隐藏、显示）
     */
    private RelativeLayout topContainer;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 播放列表按钮
     */
    private AppCompatImageView playListButton;
    /**
     * 静音按钮
     */
    AppCompatImageView muteButton;
    /**
     * 悬浮窗按钮
     */
    private AppCompatImageView floatingWindowButton;
    /**
     * Its selected state is the lock flag, read by onDoubleTap and ControlsAnimatorListener.
     */
    AppCompatImageView lockButton;
    /**
     * 当前时间
     */
    private TextView currentPositionView;
    /**
     * 总时长
     */
    private TextView durationView;
    /**
     * 进度条
     */
    private AppCompatSeekBar seekBar;
    AppCompatImageButton playButton;
    AppCompatImageView fullscreenButton;
    /**
     * Cleared by PlayerStateListener once play_completed is true; while it is false, single taps
     * do not toggle the overlay.
     */
    boolean playbackActive = true;
    /**
     * Last buffer percentage from onBufferChanged; reset to 0 when a new source is set.
     */
    private int bufferPercent;
    /**
     * Main-looper handler used as the auto-hide timer (message 1) and to post progressRunnable.
     */
    Handler handler = new HideHandler(this, Looper.getMainLooper());
    private ObjectAnimator alphaAnimator;
    /**
     * While this is false, onBufferChanged skips updates. It is cleared when a drag starts and set
     * again by player events -1048576 or -16384 or by the is_enable_timer_update key.
     */
    boolean timerUpdateEnabled;
    /**
     * Position of the last finished drag; it stays -1 until one happens, which
     * SeekProgressRunnable treats as nothing to seek.
     */
    int lastProgress = -1;
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBarListener(this);
    Runnable progressRunnable = new SeekProgressRunnable(this);
    private ConstraintLayout bottomContainer;
    private AppCompatImageView screenshotButton;

    public CoverController(Context context) {
        super(context);
    }

    @Override
    public int getViewType() {
        // Layout type 1 here, while CoverErrorView passes 0.
        return viewTypeFor(layoutType);
    }

    @Override
    protected View createView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.layout_cover_controller, null);
    }

    @Override
    public void onInit() {
        super.onInit();
        controlsContainer = (ConstraintLayout) findView(R.id.cl_container);
        topContainer = (RelativeLayout) findView(R.id.rl_top_container);
        bottomContainer = (ConstraintLayout) findView(R.id.cl_bottom_container);
        ImageView ivBack = (AppCompatImageView) findView(R.id.iv_back);
        titleView = (TextView) findView(R.id.tv_title);
        playListButton = (AppCompatImageView) findView(R.id.iv_play_list);
        ImageView ivMore = (AppCompatImageView) findView(R.id.iv_more);
        screenshotButton = (AppCompatImageView) findView(R.id.iv_screenshot);
        muteButton = (AppCompatImageView) findView(R.id.iv_mute);
        floatingWindowButton = (AppCompatImageView) findView(R.id.iv_floating_window);
        lockButton = (AppCompatImageView) findView(R.id.iv_lock);
        currentPositionView = (TextView) findView(R.id.tv_current_position);
        durationView = (TextView) findView(R.id.tv_duration);
        seekBar = (AppCompatSeekBar) findView(R.id.seek_bar);
        ImageView ivEq = (AppCompatImageView) findView(R.id.iv_eq);
        ImageView ivPrevious = (AppCompatImageView) findView(R.id.iv_previous);
        playButton = (AppCompatImageButton) findView(R.id.ib_play);
        ImageView ivNext = (AppCompatImageView) findView(R.id.iv_next);
        fullscreenButton = (AppCompatImageView) findView(R.id.iv_fullscreen);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            controlsContainer.setFitsSystemWindows(false);
        }

        ivBack.setOnClickListener(this);
        playListButton.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        screenshotButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        floatingWindowButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        ivEq.setOnClickListener(this);
        ivPrevious.setOnClickListener(this);
        playButton.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(seekListener);
        getEvents().addObserver(stateListener);
        // Queues the hide message at once, so the overlay starts out hidden.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            sendEvent(1001, null);
        } else if (id == R.id.iv_play_list) {
            sendEvent(1003, null);
            // Opening the play list, the menu or the equalizer also fades the overlay out.
            showControls(false);
        } else if (id == R.id.iv_more) {
            sendEvent(1004, null);
            showControls(false);
        } else if (id == R.id.iv_screenshot) {
            sendEvent(1005, null);
        } else if (id == R.id.iv_mute) {
            // Example: an unselected button sends is_mute true in event 1006 and becomes selected.
            boolean isMute = muteButton.isSelected();
            Bundle extras = BundleUtil.newBundle();
            extras.putBoolean("is_mute", !isMute);
            sendEvent(1006, extras);
            muteButton.setSelected(!isMute);
        } else if (id == R.id.iv_floating_window) {
            sendEvent(1007, null);
        } else if (id == R.id.iv_lock) {
            // Locking fades the overlay out and hides the top and bottom bars and the side
            // buttons; unlocking restores them and fades the overlay in.
            lockButton.setSelected(!lockButton.isSelected());
            boolean locked = lockButton.isSelected();
            showControls(!locked);
            topContainer.setVisibility(locked ? View.GONE : View.VISIBLE);
            bottomContainer.setVisibility(locked ? View.GONE : View.VISIBLE);
            screenshotButton.setVisibility(locked ? View.GONE : View.VISIBLE);
            muteButton.setVisibility(locked ? View.GONE : View.VISIBLE);
            MediaSource mediaSource = (MediaSource) getEvents().getValue("data_source");
            // A source with a Uri keeps the floating window button hidden whatever the lock state,
            // as in onStart.
            if (mediaSource != null && mediaSource.getUri() != null) {
                floatingWindowButton.setVisibility(View.GONE);
            } else {
                floatingWindowButton.setVisibility(locked ? View.GONE : View.VISIBLE);
            }
            Bundle extras = BundleUtil.newBundle();
            extras.putBoolean("is_locked", locked);
            sendEvent(1008, extras);
            // show_error is one of the keys ControlStateListener lists, and that listener turns
            // gestures off while the value is true.
            getEvents().setValue("show_error", locked);
        } else if (id == R.id.iv_eq) {
            sendEvent(1009, null);
            showControls(false);
        } else if (id == R.id.iv_previous) {
            sendEvent(1018, null);
        } else if (id == R.id.ib_play) {
            togglePlayback();
        } else if (id == R.id.iv_next) {
            sendEvent(1019, null);
        } else if (id == R.id.iv_fullscreen) {
            sendEvent(1013, null);
        }
    }

    private void cancelAnimator() {
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
            alphaAnimator.removeAllListeners();
            alphaAnimator.removeAllUpdateListeners();
        }
    }

    @Override
    public void onDown(MotionEvent e) {
        // do nothing.
    }

    @Override
    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!playbackActive) {
            return;
        }
    }

    @Override
    public void onDoubleTap(MotionEvent e) {
        if (!lockButton.isSelected()) {
            togglePlayback();
        }
    }

    /**
     * Example: a selected (paused) button calls startPlayback, becomes unselected and sets
     * is_playing true; PlayerStateListener reads that key back into the same selection.
     */
    private void togglePlayback() {
        // a selected play button means playback is paused
        boolean paused = playButton.isSelected();
        if (paused) {
            startPlayback(null);
        } else {
            pausePlayback(null);
        }
        playButton.setSelected(!paused);
        getEvents().setValue("is_playing", paused);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detach cleanup: stop the fade, stop observing state, and drop any pending hide and
        // delayed seek.
        cancelAnimator();
        getEvents().removeObserver(stateListener);
        handler.removeMessages(1);
        handler.removeCallbacks(progressRunnable);
    }

    @Override
    public void onSingleTapConfirmed(MotionEvent e) {
        if (!playbackActive) {
            return;
        }
        // Tapping toggles between fade-in and fade-out based on the container's current
        // visibility.
        if (controlsContainer.getVisibility() == View.VISIBLE) {
            showControls(false);
        } else {
            showControls(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        MediaSource mediaSource = (MediaSource) getEvents().getValue("data_source");
        if (mediaSource != null) {
            updateTitle(mediaSource);
            // Sources with a Uri hide the floating window and play list buttons.
            if (mediaSource.getUri() != null) {
                floatingWindowButton.setVisibility(View.GONE);
                playListButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hidden directly without a fade, and the pending auto-hide is dropped.
        controlsContainer.setVisibility(View.GONE);
        handler.removeMessages(1);
    }

    @Override
    public Bundle handleEvent(int code, Bundle extras) {
        // Code 2000 carries current_position and duration for the seek bar.
        if (code == 2000) {
            if (extras != null) {
                updateProgress(extras.getInt("current_position"), extras.getInt("duration"));
            }
        } else if (code != 2001) {
            return null;
        }
        // Both 2000 and 2001 reach this step and set the mute button from is_mute; every path
        // returns null.
        if (extras != null) {
            muteButton.setSelected(extras.getBoolean("is_mute"));
        }
        return null;
    }

    @Override
    public void onPlayerEvent(int event, Bundle extras) {
        // A key_int of 4 selects the play button and 3 clears it, matching togglePlayback's rule
        // that selected means paused; other values leave it as it is.
        if (event == -268435456) {
            int state = extras.getInt("key_int");
            if (state == 4) {
                playButton.setSelected(true);
            } else if (state == 3) {
                playButton.setSelected(false);
            }
        } else if (event == -1048576 || event == -16384) {
            timerUpdateEnabled = true;
        } else if (event == -2) {
            // A new source resets buffer and progress, stores the source as data_source and
            // updates the title from it.
            bufferPercent = 0;
            updateProgress(0, 0);
            MediaSource mediaSource = (MediaSource) extras.getParcelable("key_parcelable");
            getEvents().putValue("data_source", mediaSource);
            updateTitle(mediaSource);
        }
    }

    @Override
    public void onPlayerInfo(int code, Bundle extras) {
        // do nothing.
    }

    @Override
    public void onPlayerError(int code, Bundle extras) {
        //nothing.
    }

    @Override
    public void onBufferChanged(int position, int duration, int bufferPercentage) {
        // Skipped while a drag is in progress or before timer updates are enabled.
        if (!timerUpdateEnabled) {
            return;
        }
        bufferPercent = bufferPercentage;
        updateProgress(position, duration);
    }

    /**
     * Title order is the source's title, then a name derived from its Uri, then its display name;
     * a null source changes nothing.
     */
    void updateTitle(MediaSource mediaSource) {
        if (mediaSource != null) {
            String title = mediaSource.getTitle();
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                return;
            }
            Uri uri = mediaSource.getUri();
            if (uri != null) {
                String scheme = uri.getScheme();
                // With no scheme, the whole path is used.
                if (scheme == null) {
                    title = uri.getPath();
                } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                    title = uri.getLastPathSegment();
                } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                    ContentResolver resolver = getContext().getContentResolver();
                    String[] columns = {OpenableColumns.DISPLAY_NAME};
                    final Cursor cursor = resolver.query(uri, columns, null, null, null);
                    if (cursor != null) {
                        if (!cursor.isClosed() && cursor.moveToFirst()) {
                            int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                            if (index > -1) {
                                title = cursor.getString(index);
                            }
                        }
                        // The cursor is closed whether or not a row was read.
                        cursor.close();
                    }
                }
                // For any other scheme, or a lookup that found nothing, title still holds
                // getTitle's value, so the display name is reached only when that value is null.
                if (title != null) {
                    titleView.setText(title);
                    return;
                }
            }
            if (!TextUtils.isEmpty(mediaSource.getDisplayName())) {
                titleView.setText(mediaSource.getDisplayName());
            }
        }
    }

    /**
     * Sets the seek bar range to duration and the thumb to current, both in the same units. It
     * then draws the buffered part as secondary progress and refreshes both time labels.
     */
    void updateProgress(int current, int duration) {
        seekBar.setMax(duration);
        seekBar.setProgress(current);
        // Anything at 94% or above counts as fully buffered.
        if (bufferPercent >= 94) {
            bufferPercent = 100;
        }
        // Example: bufferPercent 50 and duration 200000 give 0.5 × 200000 = 100000 secondary
        // progress; 95 becomes 100 and fills to 200000.
        float percent = bufferPercent * 1.0f / 100;
        int percentProgress = (int) (percent * duration);
        seekBar.setSecondaryProgress(percentProgress);
        String durationText = TimeFormatter.format((long) duration);
        currentPositionView.setText(TimeFormatter.format(current, durationText));
        durationView.setText(TimeFormatter.format((long) duration, durationText));
    }

    private void animateControls(boolean show) {
        controlsContainer.clearAnimation();
        cancelAnimator();
        // Fades alpha from 0 to 1 to show and from 1 to 0 to hide, over 300 ms. The listener sets
        // visibility at the start or the end of the fade.
        alphaAnimator = ObjectAnimator.ofFloat(controlsContainer, "alpha", !show ? 1f : 0f, show ? 1f : 0f);
        alphaAnimator.setDuration(300);
        alphaAnimator.addListener(new ControlsAnimatorListener(this, show));
        alphaAnimator.start();
        // onShow and onHide are called as soon as the fade starts, not when it ends.
        if (show) {
            onShow();
        } else {
            onHide();
        }
    }

    /**
     * Showing rearms a single 3-second auto-hide, and hiding just cancels it. Removing the message
     * first means repeated calls never stack hide messages.
     */
    void showControls(boolean show) {
        if (show) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 3000);
        } else {
            handler.removeMessages(1);
        }
        animateControls(show);
    }

    /**
     * Mirrors shared state keys into this controller; it is added in onInit and removed in
     * onDetach.
     */
    private ControllerEvents.StateObserver stateListener = new PlayerStateListener(this);
}
