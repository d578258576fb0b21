/*
 * Serves picture files from a temporary folder through a local web host and checks that
 * LastFmImages resolves artist and album pictures to URLs on that host, and reports null for an
 * unknown artist. Results arrive through callbacks that add to lists, so await polls a list while
 * idling the main looper so that posted callbacks can run.
 */
package com.fenvaro.musiclib.lastfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import host.web.WebImageHost;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LastFmTest {

    /** The urls the listener got, waiting until it has been called count times. */
    private static List<String> await(List<String> urls, int count) throws InterruptedException {
        // Gives up after ten seconds and returns whatever arrived, so a missing callback surfaces
        // as a failed assertion or an index error instead of a hang.
        long end = System.currentTimeMillis() + 10000;
        while (urls.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return urls;
    }

    @Test
    public void artistAndAlbumPicturesComeFromTheService() throws Exception {
        File pictures = Files.createTempDirectory("lastfm").toFile();
        Files.write(new File(pictures, "Ann.jpg").toPath(), new byte[]{1, 2, 3});
        // Album pictures are named "artist - album"; the expected URL below shows the spaces
        // encoded as plus signs.
        Files.write(new File(pictures, "Ann - One.png").toPath(), new byte[]{4, 5});
        WebImageHost web = WebImageHost.start(pictures);
        // the client keeps the service it built first: make it read the setting now
        java.lang.reflect.Field client = LastFmClient.class.getDeclaredField("instance");
        client.setAccessible(true);
        // Field.set takes null as the target for a static field, leaving no cached instance
        // behind.
        client.set(null, null);
        Context context = RuntimeEnvironment.getApplication();

        List<String> artist = new ArrayList<>(), album = new ArrayList<>(), unknown = new ArrayList<>();
        LastFmImages.fetchArtistImage(context, "Ann", artist::add);
        LastFmImages.fetchAlbumImage(context, "One", "Ann", album::add);
        // An artist with no picture file still gets exactly one callback, carrying null.
        LastFmImages.fetchArtistImage(context, "Nobody", unknown::add);
        await(artist, 1);
        await(album, 1);
        await(unknown, 1);
        assertTrue(artist.get(0), artist.get(0).endsWith("/img/Ann.jpg"));
        assertTrue(album.get(0), album.get(0).endsWith("/img/Ann+-+One.png"));
        assertEquals(null, unknown.get(0));
        web.stop();
    }
}
