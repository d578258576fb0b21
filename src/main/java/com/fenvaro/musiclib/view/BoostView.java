/*
 * Shows a music-stream volume bar with a boost check box and hides itself three seconds after the
 * last setVolume call. The constructor inflates the layout, wires the seek bar and check box to
 * listener objects built from this view, and reads the current and maximum stream volume from
 * AudioManager to set a 0–100 bar. setVolume writes the stream volume, updates the bar and check
 * box, and reschedules a HideRunnable on a main-looper TimeoutHandler. Both helpers hold the view
 * only weakly, and detaching the view drops any pending hide.
 */
package com.fenvaro.musiclib.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.fenvaro.musiclib.util.Logger;

import java.lang.ref.WeakReference;

import musicplayer.theme.bass.equalizer.R;

/**
 * Volume bar with a boost switch
 */
public class BoostView extends LinearLayout {
    private final String TAG=BoostView.class.getSimpleName();
    /**
     * Delay, in milliseconds, before HideRunnable hides the view.
     */
    private final int hideDelayMs=3000;

    private LinearLayout volumeLayout;
    private SeekBar volumeSeekBar;
    CheckBox boostCheckBox;
    /**
     * A colour of 0 means unset: applyColors then leaves the layout background or the seek bar
     * drawables untouched.
     */
    public int backgroundColor;
    public int tintColor;
    Context context;
    AudioManager audioManager;
    int maxVolume;
    int currentVolume;
    TimeoutHandler timeoutHandler;
    HideRunnable hideRunnable;
    private float leftRatio=0.7f;
    private float rightRatio=0.7f;
    /**
     * Field initializers run before the constructor body, so both listeners exist when initViews
     * attaches them.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener=new BoostSeekBarListener(this);

    CompoundButton.OnCheckedChangeListener checkedListener=new BoostCheckListener(this);

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timeoutHandler!=null){
            // Passing null removes every pending callback and message, including a scheduled hide.
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    public BoostView(Context context) {
        this(context, null);
    }


    public BoostView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoostView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before initViews, which looks the children up by id.
        LayoutInflater.from(context).inflate(R.layout.view_boost, this);
        this.context=context;
        initViews();
        setupVolume();
    }

    private void initViews() {
        volumeLayout = (LinearLayout) findViewById(R.id.ll_volume);
        volumeSeekBar = (SeekBar) findViewById(R.id.floating_seek_bar);
        volumeSeekBar.setOnSeekBarChangeListener(seekBarListener);

        boostCheckBox = (CheckBox) findViewById(R.id.cb_floating_boost);
        boostCheckBox.setOnCheckedChangeListener(checkedListener);
    }

    private void setupVolume(){
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The bar shows an integer percent of the maximum: volume 7 of 15 gives 46.
        volumeSeekBar.setProgress(currentVolume * 100 / maxVolume);
        timeoutHandler=new TimeoutHandler(this);
        hideRunnable=new HideRunnable(this);
        applyColors();
    }

    private void applyColors() {
        if (backgroundColor!=0){
            volumeLayout.setBackgroundColor(backgroundColor);
        }
        if (tintColor!=0){
            volumeSeekBar.getProgressDrawable()
                    .setColorFilter(new PorterDuffColorFilter(tintColor,
                            PorterDuff.Mode.SRC_ATOP));
            volumeSeekBar.getThumb()
                    .setColorFilter(new PorterDuffColorFilter(tintColor,
                            PorterDuff.Mode.SRC_ATOP));
        }
    }

    /**
     * Bound to the main looper, so a posted hide runs on the UI thread whichever thread posts it;
     * the weak reference keeps pending work from holding the view.
     */
    static class TimeoutHandler extends Handler{
        private WeakReference viewRef;

        public TimeoutHandler(BoostView boostView) {
            super(Looper.getMainLooper());
            viewRef=new WeakReference(boostView);
            }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BoostView boostView= (BoostView) viewRef.get();
        }
    }

    /**
     * Hides the view and cancels any further pending copy of itself; it does nothing once the view
     * has been garbage-collected.
     */
    static final class HideRunnable implements Runnable{
        private WeakReference viewRef;
        public HideRunnable(BoostView boostView) {
            viewRef=new WeakReference(boostView);
        }

        @Override
        public void run() {
            BoostView boostView= (BoostView) viewRef.get();
            if (boostView!=null){
                boostView.setVisibility(GONE);
                if (boostView.timeoutHandler!=null){
                    Logger.error(boostView.TAG,"nsc UpdateTime =");
                    boostView.timeoutHandler.removeCallbacks(boostView.hideRunnable);
                }
            }
        }
    }

    /**
     * 设置音量，根据情况显示\隐藏
     * @param vol
     */
    public void setVolume(int vol) {
      // Without an AudioManager nothing changes and the view stays as it is.
      if (audioManager==null) return;
        setVisibility(VISIBLE);
        // Colours are reapplied on each call, so values assigned to the public fields after
        // construction take effect.
        applyColors();
        currentVolume =vol;
        int newVolume = currentVolume * 100 / maxVolume;
        try {
            // Flags 0 set the volume without showing the system volume UI. Any failure is logged,
            // and the bar keeps its old position.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            volumeSeekBar.setProgress(newVolume);
        } catch (Throwable t) {
            Logger.debug("", "Error##" + t.getMessage());
        }
        // At 100 or more, e.g. 15 of 15, the boost box is enabled; below that, e.g. 10 of 15
        // giving 66, it is unchecked.
        if (newVolume >= 100) {//是否选中boost
            boostCheckBox.setEnabled(true);
        } else {
            boostCheckBox.setChecked(false);
        }

        if (timeoutHandler!=null){
            // Removing before posting keeps a single pending hide, so the view disappears three
            // seconds after the most recent call.
            timeoutHandler.removeCallbacks(hideRunnable);
            timeoutHandler.postDelayed(hideRunnable,hideDelayMs);
        }
    }
}
