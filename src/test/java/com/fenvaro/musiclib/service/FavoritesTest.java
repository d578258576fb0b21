/*
 * Checks favourites through a PlaybackHost and FavoriteStore. The first test sends
 * ADD_FAVORITE_ACTION twice while Alpha plays. It expects the stored id list, the toast and the
 * favourite flag on the application's backup list to change with each send, and the first send to
 * broadcast UPDATE_MUSIC. The second test adds song 12 to the favourites playlist and checks that
 * ids are compared whole, so 12 does not make songs 1 or 2 favourites.
 */
package com.fenvaro.musiclib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvaro.musiclib.model.FavoriteStore;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.util.MusicLibraryUtils;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.media.MediaStoreHost;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Test
    public void favouriteActionTogglesTheSongInFavorites() throws Exception {
        PlaybackHost host = new PlaybackHost();
        host.start();
        host.broadcast("TOGGLE_PLAY");
        FavoriteStore store = new FavoriteStore(host.app);

        host.broadcast("ADD_FAVORITE_ACTION");
        // Ids are kept as a comma-terminated list, so Alpha with id 1 gives "1," and removing it
        // leaves an empty string.
        assertEquals("1,", store.getFavoriteIds());
        assertEquals("Alpha added to Favorites", ShadowToast.getTextOfLatestToast());
        assertTrue(host.app.backupMusicList.get(0).isFavorite());
        assertTrue(host.sent("UPDATE_MUSIC"));

        host.broadcast("ADD_FAVORITE_ACTION");
        assertEquals("", store.getFavoriteIds());
        assertEquals("Alpha removed from Favorites", ShadowToast.getTextOfLatestToast());
        assertFalse(host.app.backupMusicList.get(0).isFavorite());
    }

    @Test
    public void favouritesAreMatchedByWholeIds() throws Exception {
        PlaybackHost host = new PlaybackHost();
        // a twelfth song, whose id holds the digits of songs 1 and 2, after seven jingles too short to list
        File three = new File(host.root, "Three");
        // Seven jingles come before Twelve so that it is scanned as the twelfth song, as id 12
        // below requires; at 10 seconds they are too short to be listed.
        for (int i = 5; i < 12; i++) {
            MediaStoreHost.writeWav(three, "Jingle " + i, "Cy", "Three", 10);
        }
        MediaStoreHost.writeWav(three, "Twelve", "Cy", "Three", 45);
        host.mediaStore.scan(three);

        FavoriteStore store = new FavoriteStore(host.app);
        store.ensureFavoritesPlaylist();
        // The favourites playlist is made first and is expected to be the first one loadPlaylists
        // returns.
        long favorites = store.loadPlaylists(null).get(0).getId();
        store.addToPlaylist(12, favorites);

        assertTrue(store.isFavorite(12));
        assertFalse(store.isFavorite(1));
        assertFalse(store.isFavorite(2));
        // The library is built with the favourite id string, and only the song with id 12 may
        // carry the flag.
        List<Music> library = new MusicLibraryUtils().getMusicsByFolder(host.app, store.getFavoriteIds());
        for (Music music : library) {
            assertEquals(music.getTitle(), music.getId() == 12, music.isFavorite());
        }
        // Four songs are listed, with none of the jingles among them.
        assertEquals(4, library.size());
    }
}
