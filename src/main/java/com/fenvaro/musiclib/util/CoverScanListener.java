/*
 * Runs when a media scan of a saved cover image completes. It stores the cover file path under a
 * preference key built from the song id, then sends a broadcast so receivers can reload. A
 * non-empty action given at construction replaces the default action string.
 */
package com.fenvaro.musiclib.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import com.fenvaro.musiclib.model.PreferenceUtils;

final class CoverScanListener implements MediaScannerConnection.OnScanCompletedListener {


    final String filePath;
    final long songId;
    final Context context;
    final String action;
    CoverScanListener(String filePath, long songId, Context context, String action) {
        this.filePath = filePath;
        this.songId = songId;
        this.context = context;
        this.action = action;
    }


    @Override
    public void onScanCompleted(String s, Uri uri) {
        Logger.error("Utils", "onScanCompleted =" + s + " filePath=" + filePath + " key=cover_thumbnail_" + songId);
        // Example: songId 42 stores filePath under cover_thumbnail_42. The scanned path s and the
        // uri are only logged.
        PreferenceUtils.putPreference(context, "cover_thumbnail_" + String.valueOf(songId), filePath);
        String mAction = "musicplayer.theme.bass.equalizer.action.UPDATE_COVER";
        if(!TextUtils.isEmpty(action)){
            mAction = action;
        }
        context.sendBroadcast(new Intent(mAction));
    }
}
