package com.fenvaro.video.ui.activity;

import android.graphics.Bitmap;

import app.viewmodel.FolderViewModel;

import lib.video.player.VideoPlayer;

/**
 * Takes the frame on screen and hands it to the view model, which saves it under
 * Pictures/Screenshots.
 */
class ScreenshotHelper {
    private final VideoPlayer player;
    private final FolderViewModel viewModel;
    private int screenshotIndex;

    ScreenshotHelper(VideoPlayer player, FolderViewModel viewModel) {
        this.player = player;
        this.viewModel = viewModel;
    }

    void setScreenshotIndex(int index) {
        screenshotIndex = index;
        Bitmap bitmap = player.getBitmap();
        if (bitmap != null) {
            viewModel.setCover(bitmap);
        }
    }
}
