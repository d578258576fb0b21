/*
 * Handles the storage permission dialog's buttons. Cancel closes the library activity; ok either
 * asks for READ_EXTERNAL_STORAGE again or opens the app's settings page; both then dismiss the
 * dialog.
 */
package com.fenvaro.musiclib.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.fenvaro.musiclib.c.PermissionDialog;
import com.fenvaro.musiclib.util.SystemUiUtils;

class MusicLibraryPermissionListener implements PermissionDialog.PermissionListener {
    final MusicLibraryActivity activity;

    MusicLibraryPermissionListener(MusicLibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionCancel() {
        activity.finish();
        activity.permissionDialog.dismiss();
    }

    @Override
    public void onPermissionOk() {
        // A false rationale result sends the user to app settings, and a true one requests the
        // permission again with request code 1.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            SystemUiUtils.openAppSettings(activity);
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        }

        activity.permissionDialog.dismiss();
    }
}
