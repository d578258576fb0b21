/*
 * Restores playback state after startup. It first reads saved preferences into the service and its
 * app object, then ensures the favorites playlist exists and loads playlists. Next it scans songs
 * and rebuilds the current play queue from the saved id list. Finally it signals the service
 * handler with message 1, so anything waiting on that message can rely on the lists being filled.
 */
package com.fenvaro.musiclib.service;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.fenvaro.musiclib.model.FavoriteStore;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.util.MusicLibraryUtils;

import java.util.ArrayList;
import java.util.List;

class MusicLoadTask implements Runnable {
    private final MusicService service;

    MusicLoadTask(MusicService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.app.currentIndex = (int) PreferenceUtils.getPreference(service, "key_current_music_position", 0);
        service.app.playMode = (int) PreferenceUtils.getPreference(service, "play_mode", 1);
        service.cutSongs = (boolean) PreferenceUtils.getPreference(service, "key_cut_songs", false);
        service.lockScreen = (boolean) PreferenceUtils.getPreference(service, "key_lock_screen", true);
        service.mEffectiveShake = (float) PreferenceUtils.getPreference(service, "key_sensitivity_adjustment", 0.8f);
        FavoriteStore favoriteStore = new FavoriteStore(service);
        favoriteStore.ensureFavoritesPlaylist();
        service.app.songLists = favoriteStore.loadPlaylists(service.app.songLists);
        String folder = favoriteStore.getFavoriteIds();
        MusicLibraryUtils musicLibraryUtils = new MusicLibraryUtils();
        List<Music> allMusicList;
        // The scan runs only with storage read permission; otherwise the backup list is left empty
        // and the queue untouched.
        if (ContextCompat.checkSelfPermission(service, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            allMusicList = musicLibraryUtils.getMusicsByFolder(service, folder);
        } else {
            allMusicList = null;
        }
        if (null == allMusicList) {
            service.app.backupMusicList = new ArrayList<>();
        } else {
            service.app.backupMusicList = allMusicList;
            String songs = (String) PreferenceUtils.getPreference(service, "key_music_list", "");
            // With no saved queue, the whole scanned library becomes the queue, but only if a
            // queue list already exists.
            if (null == songs || songs.isEmpty()) {
                if (service.app.musicList != null) {
                    service.app.replaceMusicList(allMusicList);
                }
            } else {
                // The saved queue is comma-separated ids. "12,7" appends song 12 and then song 7,
                // keeping the saved order. An id missing from the scan is skipped, and a
                // non-numeric id throws NumberFormatException.
                String[] ids = songs.split(",");
                int musicId;
                int length = ids == null ? 0 : ids.length;
                for (int i = 0; i < length; i++) {
                    musicId = Integer.parseInt(ids[i]);
                    for (Music m : allMusicList) {
                        if (m.getId() == musicId) {
                            service.app.musicList.add(m);
                            break;
                        }
                    }
                }
            }
        }
        // Message 1 is sent only if the handler exists; otherwise completion goes unreported.
        if (service.serviceHandler != null) {
            service.serviceHandler.sendEmptyMessage(1);
        }
    }
}
