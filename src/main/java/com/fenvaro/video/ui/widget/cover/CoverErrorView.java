/*
 * Error overlay that appears in three cases: no network, playback over mobile data, and any player
 * error. Network checks run when a new source arrives (player event -2) and whenever the
 * network_state key changes, and they only apply when is_network_resource is true. errorState
 * records which case is showing, so the action button knows whether to retry or just start
 * playback. Both resume from lastPosition, the last position reported by player event -65536.
 * Every show or hide writes show_error to the shared state.
 */
package com.fenvaro.video.ui.widget.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import lib.video.player.BundleUtil;
import lib.video.player.BaseControllerView;
import lib.video.player.NetworkUtil;

import musicplayer.theme.bass.equalizer.R;

public class CoverErrorView extends BaseControllerView implements View.OnClickListener {
    private TextView messageView;
    private AppCompatButton actionButton;

    public CoverErrorView(Context context) {
        super(context);
    }

    /**
     * 没有网络
     */
    private final int stateNoNetwork = 1;
    /**
     * 正在使用流量
     */
    private final int stateMobileData = 2;

    /**
     * 未知错误
     */
    private final int stateUnknownError = 3;

    /**
     * A state below 0 shows the no-network message, 1 hides a visible error, and any other value,
     * 0 included, shows the mobile-data prompt.
     */
    private void updateNetworkState(int state) {
        // Sources that are not network resources never show network errors.
        if(!getEvents().getBoolean("is_network_resource")){
            setErrorVisible(false);
            return;
        }
        if (state < 0) {
            errorState = stateNoNetwork;
            messageView.setText(R.string.network_not_connected);
            actionButton.setText(R.string.retry);
            setErrorVisible(true);
        } else if (state == 1) {
            if (errorVisible) {
                setErrorVisible(false);
            }
        } else {
            errorState = stateMobileData;
            messageView.setText(R.string.using_mobile_network);
            actionButton.setText(R.string.continued);
            setErrorVisible(true);
        }
    }

    @Override
    protected View createView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.layout_cover_error, null);
    }

    @Override
    public void onPlayerEvent(int code, Bundle extras) {
        switch (code) {
            case -65536:
                // Kept so that a retry can resume where playback was.
                lastPosition = extras.getInt("current_position");
                break;
            case -2:
                lastPosition = 0;
                updateNetworkState(NetworkUtil.getNetworkState(getContext()));
                break;
        }
    }

    @Override
    public void onPlayerInfo(int code, Bundle extras) {
        // do nothing.
    }

    @Override
    public void onPlayerError(int code, Bundle extras) {
        // errorState changes even if an error is already shown, while the text is left as it was.
        errorState = stateUnknownError;
        if (!errorVisible) {
            messageView.setText(R.string.unknown_error);
            actionButton.setText(R.string.retry);
            setErrorVisible(true);
        }
    }

    private boolean errorVisible;
    private int lastPosition;
    private int errorState = 0;

    @Override
    public void onInit() {
        super.onInit();
        messageView = (TextView) findView(R.id.tv_error);
        actionButton = (AppCompatButton) findView(R.id.btn_error);
        actionButton.setOnClickListener(this);
    }

    @Override
    public int getViewType() {
        return viewTypeFor(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_error) {
            Bundle extras = BundleUtil.newBundle();
            // Retry and start both resume from the last reported position.
            extras.putInt("current_position", lastPosition);
            // With errorState 0 the click does nothing.
            switch (errorState) {
                case stateNoNetwork:
                    setErrorVisible(false);
                    retry(extras);
                    break;
                case stateMobileData:
                    setErrorVisible(false);
                    startPlayback(extras);
                    break;
                case stateUnknownError:
                    setErrorVisible(false);
                    retry(extras);
                    break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onDataChanged(String key, Object data) {
        super.onDataChanged(key, data);
        if ("network_state".equals(key)) {
            int state = (int) data;
            // Checked before updateNetworkState, which would clear errorVisible. Reconnecting
            // while an error is shown retries at lastPosition.
            if (state == 1 && errorVisible) {
                Bundle extras = BundleUtil.newBundle();
                extras.putInt("current_position", lastPosition);
                retry(extras);
            }
            updateNetworkState(state);
        }
    }

    /**
     * Hiding resets errorState to 0; showing also sends event 1050.
     */
    private void setErrorVisible(boolean visible) {
        errorVisible = visible;
        setViewVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible) {
            errorState = 0;
        } else {
            sendEvent(1050, null);
        }
        getEvents().setValue("show_error", visible);
    }
}
