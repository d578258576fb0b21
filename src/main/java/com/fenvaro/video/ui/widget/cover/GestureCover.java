/*
 * Turns scroll gestures over the player into seeking, volume changes or brightness changes, and
 * shows a matching panel for each. onDown snapshots the music stream volume and re-arms the
 * direction choice. The first onScroll of a gesture then fixes horizontal versus vertical and, for
 * vertical, volume versus brightness. A horizontal drag only computes a target; onReset hands it
 * to a delayed runnable through needSkipTo while "is_enable_timer_update" is off. Seek progress
 * and mute state are pushed to the "controller_cover" cover.
 */
package com.fenvaro.video.ui.widget.cover;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import lib.video.player.VideoPlayer;
import lib.video.player.BaseControllerView;
import lib.video.player.ControllerEvents;
import lib.video.player.TapListener;
import lib.video.player.TimeFormatter;

import musicplayer.theme.bass.equalizer.R;

public class GestureCover extends BaseControllerView implements TapListener {

    private LinearLayout llContainerVolume;
    private LinearLayout llContainerBrightness;
    private LinearLayout llContainerFastForward;
    private TextView tvVolume;
    private AppCompatImageView ivVolume;
    private TextView tvBrightness;
    private ProgressBar progressBarVolume;
    private ProgressBar progressBarBrightness;
    private AppCompatImageView ivFastRewind;
    private AppCompatImageView ivFastForward;
    private TextView tvFastForwardTime;
    private TextView tvFastForwardProgress;

    /**
     * Window brightness captured at the start of a brightness drag. The value -1 means not yet
     * captured, and onReset puts it back to -1 so the next drag reads the window again.
     */
    private float mBrightness = -1f;
    private int mVolume;

    private AudioManager mAudioManager;
    private int mMaxVolume;

    /**
     * Never assigned in this class, yet onScroll divides drag distances by them, so they must hold
     * the view size before a drag arrives.
     */
    int mScreenWidth, mScreenHeight;
    int needSkipTo = -1;
    boolean isEnableGesture = true;

    private boolean firstTouch;
    private boolean isScrollHorizontally;
    private boolean mIsWithinTouchSlopForVolume;

    /**
     * Seek target from the last seekBy call; it is -1 when the duration is not positive, which
     * makes onReset skip the seek.
     */
    private long mNewPosition;

    /**
     * One Bundle is reused for both cover notifications, so keys put by an earlier seek or volume
     * change remain in it.
     */
    private Bundle mBundle;

    public GestureCover(Context context) {
        super(context);
    }

    @Override
    protected View createView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.layout_cover_gesture, null);
    }

    @Override
    public void onInit() {
        super.onInit();
        llContainerVolume = (LinearLayout) findView(R.id.ll_container_volume);
        llContainerBrightness = (LinearLayout) findView(R.id.ll_container_brightness);
        llContainerFastForward = (LinearLayout) findView(R.id.ll_container_fast_forward);

        ivVolume = (AppCompatImageView) findView(R.id.iv_volume);
        tvVolume = (TextView) findView(R.id.tv_volume);
        progressBarVolume = (ProgressBar) findView(R.id.progress_bar_volume);

        tvBrightness = (TextView) findView(R.id.tv_brightness);
        progressBarBrightness = (ProgressBar) findView(R.id.progress_bar_brightness);

        ivFastRewind = (AppCompatImageView) findView(R.id.iv_fast_rewind);
        ivFastForward = (AppCompatImageView) findView(R.id.iv_fast_forward);
        tvFastForwardTime = (TextView) findView(R.id.tv_fast_forward_time);
        tvFastForwardProgress = (TextView) findView(R.id.tv_fast_forward_progress_time);
        mBundle = new Bundle();
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        }
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onReset() {
        mVolume = -1;
        mBrightness = -1f;
        if (llContainerVolume != null)
            llContainerVolume.setVisibility(View.GONE);
        if (llContainerBrightness != null)
            llContainerBrightness.setVisibility(View.GONE);
        if (llContainerFastForward != null) {
            llContainerFastForward.setVisibility(View.GONE);
        }

        // A seek is handed over only when the finished gesture was horizontal and produced a
        // target. The timer update stays off, any pending runnable is removed, and the runnable is
        // posted to run 300 ms later. The target is then cleared to 0.
        if (mNewPosition >= 0 && isScrollHorizontally) {
            getEvents().setBoolean("is_enable_timer_update", false);
            needSkipTo = (int) mNewPosition;
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, 300);
            mNewPosition = 0L;
        } else {
            getEvents().setBoolean("is_enable_timer_update", true);
        }
        isScrollHorizontally = false;
    }

    private int getPlayerCurrentPosition() {
        VideoPlayer player = getPlayer();
        return player == null ? 0 : player.getCurrentPosition();
    }

    private int getPlayerDuration() {
        VideoPlayer player = getPlayer();
        return player == null ? 0 : player.getDuration();
    }

    @Override
    public int getPriority() {
        return priorityFor(0);
    }

    @Override
    public void onDown(MotionEvent e) {
        this.isScrollHorizontally = false;
        firstTouch = true;
        // Each gesture starts from the current stream volume, clamped to 0, and re-arms the
        // direction choice made in onScroll.
        mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (mVolume < 0)
            mVolume = 0;
    }

    @Override
    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!isEnableGesture) {
            return;
        }
        // Offsets are measured from e1, the gesture's down event, so each call gives the total
        // drag so far; x and y are positive when the finger has moved left or up.
        float mOldX = e1.getX(), mOldY = e1.getY();
        float x = mOldX - e2.getX();
        float y = mOldY - e2.getY();
        if (firstTouch) {
            // Direction is fixed from the first scroll step alone: a step with |dx| >= |dy| makes
            // the whole gesture a seek. A vertical gesture changes volume when it started right of
            // the screen's middle, and brightness otherwise.
            this.isScrollHorizontally = Math.abs(distanceX) >= Math.abs(distanceY);
            this.mIsWithinTouchSlopForVolume = mOldX > mScreenWidth * 0.5f;
            firstTouch = false;
        }
        if (this.isScrollHorizontally) {
            // Dragging right gives a positive fraction of the width. Example: starting at 200 px
            // and now at 450 px on a 1000 px width gives 0.25.
            seekBy(-x / mScreenWidth);
        } else {
            if (Math.abs(y) > mScreenHeight) {
                return;
            }
            if (this.mIsWithinTouchSlopForVolume) {
                adjustVolume(y / mScreenHeight);
            } else {
                adjustBrightness(y / mScreenHeight);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        getEvents().addObserver(mPlayerListener);
        getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewSizeListener(this));
    }

    @Override
    protected void onStop() {
        super.onStop();
        getEvents().removeObserver(mPlayerListener);
    }

    @Override
    public void onPlayerEvent(int event, Bundle bundle) {
        switch (event) {
            case -1048576:
                isEnableGesture = true;
                break;
        }
    }

    @Override
    public void onPlayerInfo(int event, Bundle bundle) {

    }

    @Override
    public void onPlayerError(int event, Bundle bundle) {

    }

    private ControllerEvents.StateObserver mPlayerListener = new ControlStateListener(this);

    @Override
    public void onSingleTapConfirmed(MotionEvent e) {
    }

    @Override
    public void onDoubleTap(MotionEvent e) {
    }

    /**
     * 滑动改变声音大小
     */
    private void adjustVolume(float percent) {
        this.isScrollHorizontally = false;
        // The drag fraction is doubled, so half the screen height sweeps the full range. Example:
        // with max 15, snapshot 5 and a drag up of a quarter of the height, 0.25 * 2 * 15 = 7.5
        // truncates to 7, giving 12. That level shows as (int)(100 * 12 / 15) = 80%. Results are
        // clamped to 0..max.
        int index = (int) (percent * 2 * mMaxVolume) + mVolume;
        if (index > mMaxVolume)
            index = mMaxVolume;
        else if (index <= 0) {
            index = 0;
        }
        // 变更声音
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // If the stream reads back lower than requested after the silent set, the same level
            // is set again with the system volume UI shown.
            if (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) < index) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, AudioManager.FLAG_SHOW_UI);
            }
        }
        // 变更进度条
        double current = index * 1.0 / mMaxVolume;
        // 变更声音进度
        int progress = (int) (100 * current);
        if (llContainerVolume != null)
            llContainerVolume.setVisibility(View.VISIBLE);
        if (llContainerBrightness != null)
            llContainerBrightness.setVisibility(View.GONE);
        if (llContainerFastForward != null)
            llContainerFastForward.setVisibility(View.GONE);
        tvVolume.setText(progress + "%");
        progressBarVolume.setProgress(progress);
        ivVolume.setSelected(progress == 0);
        mBundle.putBoolean("is_mute", index == 0);
        notifyCover("controller_cover", 2001, mBundle);
    }

    /**
     * 滑动改变亮度
     */
    @SuppressLint("SetTextI18n")
    private void adjustBrightness(float percent) {
        this.isScrollHorizontally = false;
        if (getContext() instanceof Activity) {
            Activity mActivity = (Activity) getContext();
            // The start level is read only once per drag. A negative window value (no override) or
            // zero becomes 0.5, and a tiny positive value is raised to 0.01.
            if (mBrightness < 0) {
                mBrightness = mActivity.getWindow().getAttributes().screenBrightness;
                if (mBrightness <= 0.0f) {
                    mBrightness = 0.5f;
                } else if (mBrightness < 0.01f) {
                    mBrightness = 0.01f;
                }
            }
            if (llContainerBrightness != null)
                llContainerBrightness.setVisibility(View.VISIBLE);
            if (llContainerVolume != null)
                llContainerVolume.setVisibility(View.GONE);
            if (llContainerFastForward != null)
                llContainerFastForward.setVisibility(View.GONE);
            WindowManager.LayoutParams attributes = mActivity.getWindow().getAttributes();
            // The new level is the captured start plus the drag fraction, so the full screen
            // height covers the whole range; it is clamped to 0.01..1.0. Example: start 0.5 with a
            // drag up of 0.3 of the height gives 0.8, shown as 80%.
            attributes.screenBrightness = mBrightness + percent;
            if (attributes.screenBrightness > 1.0f) {
                attributes.screenBrightness = 1.0f;
            } else if (attributes.screenBrightness < 0.01f) {
                attributes.screenBrightness = 0.01f;
            }
            // 显示
            int brightness = (int) (attributes.screenBrightness * 100);
            tvBrightness.setText(brightness + "%");
            progressBarBrightness.setProgress(brightness);

            mActivity.getWindow().setAttributes(attributes);
        }
    }

    @SuppressLint("SetTextI18n")
    private void seekBy(float percent) {
        // Without a positive duration there is nothing to seek; the -1 target tells onReset not to
        // hand one over.
        if (getPlayerDuration() <= 0) {
            mNewPosition = -1;
            return;
        }
        this.isScrollHorizontally = true;
        // Timer updates are switched off for the drag; onReset switches them back on only when no
        // seek is handed over.
        if (getEvents().getBoolean("is_enable_timer_update")) {
            getEvents().setBoolean("is_enable_timer_update", false);
        }
        long currentPosition = getPlayerCurrentPosition();
        long duration = getPlayerDuration();
        // A full-width drag moves at most half the duration, and the span never exceeds the time
        // left. Example: duration 600000, position 100000 and fraction 0.25 give min(300000,
        // 500000) = 300000, so the step is 75000 and the target is 175000.
        long fastForwardMS = (long) (percent * Math.min(duration / 2, duration - currentPosition));

        mNewPosition = currentPosition + fastForwardMS;
        // 限定视频滑动快进/快退的范围
        if (mNewPosition > duration) {
            mNewPosition = duration;
        } else if (mNewPosition <= 0) {
            mNewPosition = 0;
            fastForwardMS = -currentPosition;
        }
        // A zero step, such as a tiny drag truncated by the long cast, leaves the panel as it was.
        if (fastForwardMS != 0) {
            mBundle.putInt("current_position", (int) mNewPosition);
            mBundle.putInt("duration", (int) duration);
            notifyCover("controller_cover", 2000, mBundle);
            if (llContainerFastForward != null)
                llContainerFastForward.setVisibility(View.VISIBLE);
            if (llContainerVolume != null)
                llContainerVolume.setVisibility(View.GONE);
            if (llContainerBrightness != null)
                llContainerBrightness.setVisibility(View.GONE);
            final String newTime = TimeFormatter.format(fastForwardMS, TimeFormatter.format(fastForwardMS));
            // Only a positive step gets "+"; the rewind icon shows for a negative step and the
            // forward icon otherwise.
            tvFastForwardTime.setText((fastForwardMS > 0 ? "+" : "-") + newTime);
            ivFastRewind.setVisibility(fastForwardMS < 0 ? View.VISIBLE : View.INVISIBLE);
            ivFastForward.setVisibility(fastForwardMS >= 0 ? View.VISIBLE : View.INVISIBLE);
            final String formatDuration = TimeFormatter.format(duration);
            final String formatNewPosition = TimeFormatter.format(mNewPosition, formatDuration);
            tvFastForwardProgress.setText(formatNewPosition + "/" + TimeFormatter.format(duration, formatDuration));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing removes a pending seek runnable, so a seek handed over by onReset is dropped if
        // the pause comes within the 300 ms.
        mHandler.removeCallbacks(mRunnable);
    }

    private Handler mHandler = new ControllerHandler(this, Looper.getMainLooper());
    private Runnable mRunnable = new PositionRunnable(this);
}
