/*
 * Passes screenshot bitmaps to the activity, either given directly or copied from the player's
 * render view.
 */
package com.fenvaro.videoplayer

import android.graphics.Bitmap
import android.view.TextureView

import com.fenvaro.video.videoplayercore.player.PlayerHelper

fun takeBitmapScreenShot(activity: VideoPlayerActivity, bitmap: Bitmap) {
    activity.saveScreenShot(bitmap)
}

fun takeTextureScreenShot(helper: PlayerHelper, activity: VideoPlayerActivity) {
    // Other view types are skipped, so no screenshot is saved.
    if (helper.renderView() is TextureView) {
        val textureView = helper.renderView() as TextureView
        activity.saveScreenShot(textureView.bitmap)
    }
}
