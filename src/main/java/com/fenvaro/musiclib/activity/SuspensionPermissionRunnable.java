/*
 * Checks the outcome of the overlay permission request. When access is granted it enables the
 * requested feature, broadcasts the matching create action with the permission type and finishes
 * the activity. Type 100 sets the open_floating preference and sends create_floating; any other
 * type enables desktop lyrics and sends CREATE_LYRICS_WINDOW.
 */
package com.fenvaro.musiclib.activity;

import android.os.Build;
import android.provider.Settings;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.model.PreferenceUtils;

class SuspensionPermissionRunnable implements Runnable {
    final SuspensionPermissionActivity activity;

    SuspensionPermissionRunnable(SuspensionPermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without access, nothing happens and the activity stays open.
            if (Settings.canDrawOverlays(activity)) {
                if (activity.permissionType == 100) {
                    PreferenceUtils.putPreference(activity, "open_floating", true);
                    activity.sendPermissionBroadcast("musicplayer.theme.bass.equalizer.action.create_floating", activity.permissionType);
                } else {
                    CooApplication.getInstance().setShowDesktopLyrics(true);
                    activity.sendPermissionBroadcast("musicplayer.theme.bass.equalizer.action.CREATE_LYRICS_WINDOW", activity.permissionType);
                }
                activity.finish();
            }
        } else {
            // Before Android M, Settings.canDrawOverlays does not exist, so the feature is enabled
            // without checking.
            if (activity.permissionType == 100) {
                PreferenceUtils.putPreference(activity, "open_floating", true);
                activity.sendPermissionBroadcast("musicplayer.theme.bass.equalizer.action.create_floating", activity.permissionType);
            } else {
                CooApplication.getInstance().setShowDesktopLyrics(true);
                activity.sendPermissionBroadcast("musicplayer.theme.bass.equalizer.action.CREATE_LYRICS_WINDOW", activity.permissionType);
            }
            activity.finish();
        }
    }
}
