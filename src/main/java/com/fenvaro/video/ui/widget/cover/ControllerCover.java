/*
 * Holds an overlay of player controls (title, close, previous, play/pause, next, restore and a
 * resize handle) and turns their taps and drags into event codes for the host. A single tap fades
 * the controls in or out over 300 ms. Showing them also queues a main-looper message that fades
 * them out again 3 seconds later, unless they are shown again first. The play button's selected
 * state is set from player events, from the shared "is_playing" value and by togglePlay.
 */
package com.fenvaro.video.ui.widget.cover;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import lib.video.player.BundleUtil;
import lib.video.player.BaseControllerView;
import lib.video.player.ControllerEvents;
import lib.video.player.MediaSource;
import lib.video.player.TapListener;

import musicplayer.theme.bass.equalizer.R;

public class ControllerCover extends BaseControllerView implements View.OnClickListener, TapListener {

    /**
     * Message code for the delayed auto-hide; ControllerHandler2 tests the literal 2, so the two
     * values must stay equal.
     */
    private final int hideMessageWhat = 2;

    private TextView titleText;
    AppCompatImageView playButton;
    ConstraintLayout rootLayout;

    public ControllerCover(Context context) {
        super(context);
    }

    @Override
    protected View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_cover_window_controller, null);
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onInit() {
        super.onInit();
        rootLayout = (ConstraintLayout) findView(R.id.cl_container);
        titleText = (TextView) findView(R.id.tv_title);
        ImageView backIcon = (AppCompatImageView) findView(R.id.iv_close);
        ImageView previousIcon = (AppCompatImageView) findView(R.id.iv_previous);
        playButton = (AppCompatImageView) findView(R.id.iv_play);
        ImageView nextIcon = (AppCompatImageView) findView(R.id.iv_next);
        ImageView restoreIcon = (AppCompatImageView) findView(R.id.iv_restore);
        ImageView resizeView = (AppCompatImageView) findView(R.id.iv_resize);
        getEvents().addObserver(playerListener);
        backIcon.setOnClickListener(this);
        previousIcon.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextIcon.setOnClickListener(this);
        restoreIcon.setOnClickListener(this);
        // Resize drags are sent as deltas: DOWN stores the raw x and sends 1015 with no data, each
        // MOVE sends 1015 with "resize_x" as the change since the previous event, and UP sends
        // 1016. Example: DOWN at 400, then MOVE to 430 gives 30, then MOVE to 425 gives -5.
        resizeView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = (int) event.getRawX();
                    sendEvent(1015, null);
                    break;
                case MotionEvent.ACTION_UP:
                    sendEvent(1016, null);
                    break;
                case MotionEvent.ACTION_MOVE:
                    Bundle bundle = BundleUtil.newBundle();
                    bundle.putInt("resize_x", (int) (event.getRawX() - lastRawX));
                    sendEvent(1015, bundle);
                    lastRawX = (int) event.getRawX();
                    break;
            }
            return true;
        });
    }

    private int lastRawX;

    @Override
    public void onPause() {
        super.onPause();
        getEvents().removeObserver(playerListener);
    }

    private void togglePlay() {
        // The current selected state (paused) picks the action, then is flipped.
        boolean isSelected = playButton.isSelected();
        if (isSelected) {
            startPlayback(null);
        } else {
            pausePlayback(null);
        }
        playButton.setSelected(!isSelected);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            sendEvent(1001, null);
        } else if (id == R.id.iv_previous) {
            sendEvent(1018, null);
        } else if (id == R.id.iv_play) {
            togglePlay();
        } else if (id == R.id.iv_next) {
            sendEvent(1019, null);
        } else if (id == R.id.iv_restore) {
            sendEvent(1017, null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The current source comes from the shared events store; a null value leaves the title as
        // it is, since updateTitle returns early.
        MediaSource dataSource = (MediaSource) getEvents().getValue("data_source");
        updateTitle(dataSource);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping hides the controls at once, without a fade, and drops any pending auto-hide so
        // it cannot fire after the stop.
        rootLayout.setVisibility(View.GONE);
        hideHandler.removeMessages(hideMessageWhat);
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onDown(MotionEvent e) {

    }

    @Override
    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

    }

    @Override
    public void onSingleTapConfirmed(MotionEvent event) {
        // The choice rests on visibility alone, and a fading-out layout stays VISIBLE until its
        // fade ends, so a tap during a fade-out starts the fade-out again instead of showing.
        if (rootLayout.getVisibility() == View.VISIBLE) {
            setControlsVisible(false);
        } else {
            setControlsVisible(true);
        }
    }

    @Override
    public void onDoubleTap(MotionEvent event) {
        togglePlay();
    }

    void updateTitle(MediaSource dataSource) {
        if (dataSource == null) return;
        String title = dataSource.getTitle();
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
            return;
        }

        Uri uri = dataSource.getUri();
        if (null != uri) {
            String scheme = uri.getScheme();
            if (scheme == null) {
                title = uri.getPath();
            } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                title = uri.getLastPathSegment();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = getContext().getContentResolver().query(
                        uri, new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null
                );
                if (cursor != null) {
                    if (!cursor.isClosed() && cursor.moveToFirst()) {
                        int nameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                        if (nameIndex > -1) {
                            title = cursor.getString(nameIndex);
                        }
                    }
                    cursor.close();
                }
            }
            // Any non-null value reached by this point wins and ends the method; the display name
            // is tried only while the title is still null.
            if (title != null) {
                titleText.setText(title);
                return;
            }
        }

        if (!TextUtils.isEmpty(dataSource.getDisplayName())) {
            titleText.setText(dataSource.getDisplayName());
        }
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case -2:
                // This case stores the parcelable source under "data_source" in the shared store
                // before refreshing the title; the bundle must be non-null here.
                MediaSource dataSource = (MediaSource) bundle.getParcelable("key_parcelable");
                getEvents().setValue("data_source", dataSource);
                updateTitle(dataSource);
                break;
            case -268435456:
                // Only states 4 and 3 change the play button: 4 selects it and 3 clears it, and
                // any other state leaves it as it is.
                int playerState = bundle.getInt("key_int");
                if (playerState == 4) {
                    playButton.setSelected(true);
                } else if (playerState == 3) {
                    playButton.setSelected(false);
                }
                break;
        }
    }

    @Override
    public void onPlayerInfo(int event, Bundle bundle) {

    }

    @Override
    public void onPlayerError(int event, Bundle bundle) {

    }

    private Handler hideHandler = new ControllerHandler2(this, Looper.getMainLooper());
    private ControllerEvents.StateObserver playerListener = new PlayerStateListener2(this);

    private ObjectAnimator fadeAnimator;

    /**
     * On Android, cancelling a running animator calls its listeners' end callback. An interrupted
     * fade-out therefore still sets the layout GONE and sends 1014 before the listeners are
     * detached here.
     */
    private void cancelFadeAnimation() {
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator.removeAllListeners();
            fadeAnimator.removeAllUpdateListeners();
        }
    }

    void setControlsVisible(boolean show) {
        if (show) {
            // Each show restarts the 3000 ms countdown, so repeated taps keep the controls up;
            // hiding only drops the countdown.
            hideHandler.removeMessages(hideMessageWhat);
            hideHandler.sendEmptyMessageDelayed(hideMessageWhat, 3000);
        } else {
            hideHandler.removeMessages(hideMessageWhat);
        }
        fadeControls(show);
    }

    private void fadeControls(final boolean toVisible) {
        rootLayout.clearAnimation();
        cancelFadeAnimation();
        // The fade always starts from fully hidden or fully shown alpha, not from the current
        // alpha, so a fade that is cut short jumps before animating.
        fadeAnimator = ObjectAnimator.ofFloat(rootLayout, "alpha",
                toVisible ? 0f : 1f, toVisible ? 1f : 0f).setDuration(300);
        fadeAnimator.addListener(new ControllerAnimListener(this, toVisible));
        fadeAnimator.start();
        // onShow and onHide run right away, while the fade is still running, not when it ends.
        if (toVisible) {
            onShow();
        } else {
            onHide();
        }
    }
}
