/*
 * Shows or hides a loading spinner in response to player events and errors. onPlayerEvent maps
 * each listed event code to a visibility. For a network resource with no network available, it
 * then hides the spinner whatever the code was. onStart registers ErrorListener, which onStop
 * removes again, and sets the spinner from the player's buffering flag unless the player is in one
 * of the excluded states.
 */
package com.fenvaro.video.ui.widget.cover;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import lib.video.player.VideoPlayer;
import lib.video.player.BaseControllerView;
import lib.video.player.ControllerEvents;
import lib.video.player.NetworkUtil;

import musicplayer.theme.bass.equalizer.R;

/**
 * 加载buffering中界面
 */
public class LoadingCover extends BaseControllerView {

    public LoadingCover(Context context) {
        super(context);
    }

    @Override
    protected View createView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.layout_cover_loading, null);
    }

    @Override
    public void onPlayerEvent(int event, Bundle bundle) {
        switch (event) {
            case Integer.MIN_VALUE:
                setViewVisibility(View.GONE);
                break;
            case -536870912:
                setViewVisibility(View.VISIBLE);
                break;
            case -1048576:
            case -4096:
                setViewVisibility(View.GONE);
                break;
            case -2048:
                setViewVisibility(View.VISIBLE);
                break;
            case -128:
                setViewVisibility(View.GONE);
                break;
            case -2:
                setViewVisibility(View.VISIBLE);
                break;
        }
        // This check runs after every event, including codes the switch does not list, and
        // overrides the switch when it applies.
        if (getEvents().getBoolean("is_network_resource")) {
            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                setViewVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPlayerInfo(int event, Bundle bundle) {

    }

    @Override
    public void onPlayerError(int event, Bundle bundle) {
        setViewVisibility(View.GONE);
    }

    @Override
    public void onInit() {
        super.onInit();
        ProgressBar progress = (ProgressBar) findView(R.id.progress_bar_loading);
        // The indeterminate drawable is tinted with the accent color by multiplying its pixels,
        // not replacing them.
        progress.getIndeterminateDrawable().setColorFilter
                (ContextCompat.getColor(getContext(), R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public int getPriority() {
        return priorityFor(1);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getEvents().addObserver(errorListener);
        VideoPlayer player = getPlayer();
        if (player != null) {
            int state = player.getState();
            // For states other than 0, 1, 5 and -1 the spinner follows isBuffering; in those four
            // states its visibility is left unchanged.
            if (state != 0 && state != 1 &&
                    state != 5 && state != -1) {
                setViewVisibility(player.isBuffering() ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        getEvents().removeObserver(errorListener);
    }

    private ControllerEvents.StateObserver errorListener = new ErrorListener(this);
}
