/*
 * Carries out the numbered UI commands sent by the player controls by acting directly on the
 * owning VideoPlayActivity's package-visible fields and methods. Commands that work on the
 * floating window return early when no window is showing. Dialogs are filled from the
 * AudioEffectManager singleton's playlist, index, ratio, speed and play mode, and open in their
 * landscape form when the orientation helper is not in portrait. Commands that close playback
 * store the current position through setPlayPosition before finishing.
 */
package com.fenvaro.video.ui.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.Toast;

import app.ads.AdManager;
import common.video.permission.ThemedDialog;
import common.video.player.event.UiEventListener;
import common.video.player.util.ScreenUtils;
import common.ui.toast.util.ToastUtils;

import com.fenvaro.video.ui.widget.dialog.EqualizerDialog;
import com.fenvaro.video.ui.widget.dialog.MoreOptionsDialog;
import com.fenvaro.video.ui.widget.dialog.PlaylistDialog;
import com.fenvaro.video.ui.widget.player.AudioEffectManager;

import musicplayer.theme.bass.equalizer.R;

/**
 * 回调控制UI的指令
 */
class ActivityCommandHandler implements UiEventListener {

    /**
     * Owning activity; every command reads or changes its fields or calls its methods.
     */
    private final VideoPlayActivity activity;

    ActivityCommandHandler(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUiEvent(int command, Bundle data) {
        // Codes without a case fall through to default and do nothing.
        switch (command) {
            case 1014: {
                // Ignored while the floating window is showing.
                if (this.activity.floatingWindow != null && this.activity.floatingWindow.isShowing()) {
                    return;
                }
                boolean enabled = data.getBoolean("key_boolean");
                ScreenUtils.update(this.activity, enabled);
                break;
            }
            case 1013:
                // Choose a screen orientation.
                this.activity.orientationHelper.toggleOrientation();
                // The helper is disabled right after toggling, and command 1008 enables it again
                // once the screen is unlocked.
                this.activity.orientationHelper.disable();
                break;
            case 1012:
                // Show the video in full screen.
                this.activity.setFullScreen(true);
                break;
            case 1018:
                this.activity.playPrevious();
                break;
            case 1019:
                this.activity.playNext();
                break;
            case 1011:
                // Exit the full screen mode.
                this.activity.setFullScreen(false);
                break;
            case 1015:
                // Resize the floating window.
                if (this.activity.floatingWindow == null || !this.activity.floatingWindow.isShowing()) {
                    return;
                }
                // Dragging stays off for the whole resize gesture and is turned back on by command
                // 1016.
                this.activity.floatingWindow.setDragEnable(false);
                if (data != null) {
                    // resize_x is a width change that is added to the window's current width.
                    int offsetX = data.getInt("resize_x");
                    // Set the window size.
                    int newWidth;
                    int newHeight;
                    // Width is capped first and height is then derived from it. For example, width
                    // 600 with offset 40 gives 640, and height becomes 640*9/16 = 360; if
                    // maxHeight is 300, height drops to 300.
                    if (this.activity.floatingWindow.getWindowWidth() + offsetX > this.activity.maxWidth) {
                        newWidth = this.activity.maxWidth;
                    } else {
                        newWidth = this.activity.floatingWindow.getWindowWidth() + offsetX;
                    }
                    // Integer division rounds down, so width 650 gives height 5850/16 = 365.
                    newHeight = newWidth * 9 / 16;
                    if (newHeight > this.activity.maxHeight) {
                        newHeight = this.activity.maxHeight;
                    }
                    // 限定最小宽高
                    if (newWidth < this.activity.minWidth) {
                        newWidth = this.activity.minWidth;
                    }
                    if (newHeight < this.activity.minHeight) {
                        newHeight = this.activity.minHeight;
                    }
                    this.activity.floatingWindow.resize(newWidth, newHeight);
                }
                break;
            case 1016:
                // Stop resizing the floating window.
                if (this.activity.floatingWindow == null || !this.activity.floatingWindow.isShowing()) {
                    return;
                }
                this.activity.floatingWindow.setDragEnable(true);
                break;
            case 1008:
                if (data != null) {
                    // With no bundle, the existing locked value is kept and the helper is set
                    // again from it.
                    this.activity.locked = data.getBoolean("is_locked");
                }
                if (this.activity.locked) {
                    this.activity.orientationHelper.disable();
                } else {
                    this.activity.orientationHelper.enable();
                }
                break;
            case 1003:
                // Choose media from playlist.
                this.activity.playlistDialog = PlaylistDialog.newInstance(
                        AudioEffectManager.getInstance(this.activity.getApplicationContext()).getPlaylist(),
                        AudioEffectManager.getInstance(this.activity.getApplicationContext()).getCurrentIndex(),
                        !this.activity.orientationHelper.isPortrait());
                this.activity.playlistDialog.show(this.activity.getDialogFragmentManager(), PlaylistDialog.TAG);
                break;
            case 1009:
                // Show the equalizer dialog.
                this.activity.equalizerDialog = EqualizerDialog.newInstance(!this.activity.orientationHelper.isPortrait());
                this.activity.equalizerDialog.show(this.activity.getDialogFragmentManager(), EqualizerDialog.TAG);
                break;
            case 1007:
                // Go to background play to play the media.
                if (!ThemedDialog.getInstance().hasOverlayPermission((Context) this.activity)) {
                    ThemedDialog.getInstance().requestOverlayPermission((Activity) this.activity);
                    return;
                }
                if (!this.activity.isFloating()) {
                    this.activity.startFloating();
                }
                // The service is started before finish so that playback can go on after the
                // activity is gone.
                this.activity.startPlaybackService();
                this.activity.finish();
                break;
            case 1006:
                if (data != null) {
                    boolean isMute = data.getBoolean("is_mute");
                    // Mute or unmute the media.
                    if (this.activity.audioManager != null) {
                        // The volume is saved only on mute, and unmute restores it: volume 7 is
                        // saved and set to 0, then unmute sets it back to 7. A flags value of 0
                        // shows no system volume UI.
                        if (isMute) {
                            this.activity.savedVolume = this.activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        }
                        this.activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, isMute ? 0 : this.activity.savedVolume, 0);
                    }
                }
                break;
            case 1005:
                // Take a screenshot.
                ToastUtils.show(Toast.makeText(this.activity.getApplicationContext(), R.string.screen_shots_now, Toast.LENGTH_SHORT));
                // 刷新截屏索引
                this.activity.screenshotHelper.setScreenshotIndex(AudioEffectManager.getInstance(this.activity.getApplicationContext()).getSnapshotIndex());
                break;
            case 1004:
                // More options
                this.activity.moreOptionsDialog = MoreOptionsDialog.newInstance(!this.activity.orientationHelper.isPortrait());
                // The dialog is filled with the current ratio, speed, sleep minutes and play mode
                // before it is shown.
                this.activity.moreOptionsDialog.setRatio(AudioEffectManager.getInstance(this.activity.getApplicationContext()).getRatio());
                this.activity.moreOptionsDialog.setPlaySpeed(AudioEffectManager.getInstance(this.activity.getApplicationContext()).getPlaySpeed());
                this.activity.moreOptionsDialog.setSleepMinutes(this.activity.sleepMinutes);
                this.activity.moreOptionsDialog.setPlayMode(AudioEffectManager.getInstance(this.activity.getApplicationContext()).getPlayMode());
                this.activity.moreOptionsDialog.show(this.activity.getDialogFragmentManager(), MoreOptionsDialog.TAG);
                break;
            case 1017:
                // Exit the floating window.
                if (this.activity.isFloating() && this.activity.floatingWindowReceiver != null) {
                    AudioEffectManager.getInstance(this.activity.getApplicationContext()).setFloatingEnabled(false);
                    this.activity.getApplicationContext().unregisterReceiver(this.activity.floatingWindowReceiver);
                }
                AudioEffectManager.getInstance(this.activity.getApplicationContext()).setFloatingEnabled(false);
                // Cancelling the timer keeps it from firing after the window is closed.
                if (this.activity.autoCloseTimer != null) {
                    this.activity.autoCloseTimer.cancel();
                }
                // The three intents start as one back stack, with the .video.MAIN action at the
                // bottom, then .video.VIEW, then VideoPlayActivity on top; each needs
                // FLAG_ACTIVITY_NEW_TASK because it starts from the application context.
                Intent intent = new Intent(this.activity.getApplicationContext(), VideoPlayActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent viewIntent = new Intent();
                viewIntent.setAction(this.activity.getPackageName() + ".video.VIEW");
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Intent mainIntent = new Intent();
                mainIntent.setAction(this.activity.getPackageName() + ".video.MAIN");
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and
                // replaces its extras; if send reports it cancelled, the same stack is started
                // directly.
                PendingIntent vpi = PendingIntent.getActivities(this.activity.getApplicationContext(), 0, new Intent[]{mainIntent, viewIntent, intent},
                        PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    vpi.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                    this.activity.startActivities(new Intent[]{mainIntent, viewIntent, intent});
                }
                this.activity.floatingWindow.close();
                this.activity.floatingWindow = null;
                break;
            case 1001:
                // Close the activity.
                if (this.activity.floatingWindow != null && this.activity.floatingWindow.isShowing()) {
                    if (this.activity.isFloating() && this.activity.floatingWindowReceiver != null) {
                        AudioEffectManager.getInstance(this.activity.getApplicationContext()).setFloatingEnabled(false);
                        this.activity.getApplicationContext().unregisterReceiver(this.activity.floatingWindowReceiver);
                    }
                    if (this.activity.autoCloseTimer != null) {
                        this.activity.autoCloseTimer.cancel();
                    }
                    // 退出悬浮窗(停止播放)
                    this.activity.floatingWindow.close();
                    this.activity.floatingWindow = null;
                    this.activity.setPlayPosition(AudioEffectManager.getInstance(this.activity.getApplicationContext()).getCurrentPosition());
                    AudioEffectManager.getInstance(this.activity.getApplicationContext()).saveState();
                    this.activity.finish();
                } else {
                    this.activity.setPlayPosition(AudioEffectManager.getInstance(this.activity.getApplicationContext()).getCurrentPosition());
                    this.activity.finish();
                    AdManager.stop();
                }
                break;
            default:break;
        }
    }
}
