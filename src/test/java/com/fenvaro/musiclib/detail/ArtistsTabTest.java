/*
 * Tests the artists tab. Each row's picture is fetched over the network from a local image host.
 * Opening an artist shows its songs in a detail dialog, where tapping one plays from there. A
 * picture that arrives late must land only in the row still showing that artist. Pictures are
 * compared by the colour of their top-left pixel, so each test image is filled with a single
 * colour.
 */
package com.fenvaro.musiclib.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.adapter.library.ArtistAdapter;
import com.fenvaro.musiclib.lastfm.LastFmClient;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.model.entity.Artist;

import org.junit.After;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.ui.LibraryTestBase;
import host.web.WebImageHost;
import musicplayer.theme.bass.equalizer.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = CooApplication.class)
public class ArtistsTabTest extends LibraryTestBase {

    /**
     * Started in startHosts and stopped after each test, so every test serves its own temporary
     * directory.
     */
    private WebImageHost web;
    /** The colour of Ann's picture on the web host. */
    private static final int ANN = 0xFF3366CC;

    @Override
    protected void startHosts() throws Exception {
        // Writes an 8 by 8 PNG filled with ANN; the 64 iterations reach each pixel as column i % 8
        // and row i / 8, so i = 9 sets column 1, row 1.
        File pictures = java.nio.file.Files.createTempDirectory("web").toFile();
        BufferedImage ann = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64; i++) ann.setRGB(i % 8, i / 8, ANN);
        ImageIO.write(ann, "png", new File(pictures, "Ann.png"));
        web = WebImageHost.start(pictures);
        // the client keeps the service it built first: make it read the setting now
        java.lang.reflect.Field client = LastFmClient.class.getDeclaredField("instance");
        client.setAccessible(true);
        // A static field is set with a null target object; the second null empties it.
        client.set(null, null);
    }

    @After
    public void stopHosts() {
        web.stop();
    }

    @Test
    public void artistOpensItsSongsWhichPlayFromThere() throws Exception {
        ((ViewPager) main.findViewById(R.id.my_fragment_viewPager)).setCurrentItem(1);
        RecyclerView artists = main.findViewById(R.id.artist_recyclerView);
        waitFor(() -> artists.getAdapter() != null && artists.getAdapter().getItemCount() == 2);

        int ann = ((ArtistAdapter) artists.getAdapter()).getData().get(0).getName().equals("Ann") ? 0 : 1;
        // each row's picture comes from Last.fm's artist.getinfo
        ImageView picture = row(artists, ann).findViewById(R.id.iv_artist_icon);
        // Passes only once the drawable is a bitmap whose first pixel equals ANN, so an earlier
        // drawable of another kind or colour does not count.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0) == ANN);
        row(artists, ann).performClick();

        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("DetailFragmentDialog") != null
                && main.getSupportFragmentManager().findFragmentByTag("DetailFragmentDialog").getView() != null);
        RecyclerView songs = main.getSupportFragmentManager().findFragmentByTag("DetailFragmentDialog").getView().findViewById(R.id.detail_recyclerView);
        waitFor(() -> songs.getAdapter() != null && songs.getAdapter().getItemCount() == 2);

        row(songs, 1).performClick();

        CooApplication app = CooApplication.getInstance();
        assertEquals(2, app.musicList.size());
        // Tapping row 1 of Ann's two songs plays a two-song list from index 1.
        assertEquals(1, app.currentIndex);
        assertTrue(broadcast("TOGGLE_PLAY"));
    }

    /**
     * Returns the top-left pixel of the row's picture, or 0 when no bitmap is set, a value that
     * matches neither test colour.
     */
    private static int color(View row) {
        ImageView picture = row.findViewById(R.id.iv_artist_icon);
        return picture.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0) : 0;
    }

    @Test
    public void aLatePictureOfAnArtistStaysOutOfTheRowNowShowingAnother() throws Exception {
        ((ViewPager) main.findViewById(R.id.my_fragment_viewPager)).setCurrentItem(1);
        RecyclerView artists = main.findViewById(R.id.artist_recyclerView);
        waitFor(() -> artists.getAdapter() != null && artists.getAdapter().getItemCount() == 2);
        ArtistAdapter adapter = (ArtistAdapter) artists.getAdapter();
        List<Artist> shown = new ArrayList<>(adapter.getData());
        int ann = shown.get(0).getName().equals("Ann") ? 0 : 1;
        waitFor(() -> color(row(artists, ann)) == ANN);
        // Bob's cover is a stored red thumbnail, found without asking Last.fm
        File red = File.createTempFile("bob", ".png");
        BufferedImage bob = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64; i++) bob.setRGB(i % 8, i / 8, 0xFFCC3333);
        ImageIO.write(bob, "png", red);
        // The thumbnail preference is keyed by the other artist's album ID; 1 - ann maps index 0
        // to 1 and 1 to 0.
        PreferenceUtils.putPreference(main, "cover_thumbnail_" + shown.get(1 - ann).getAlbumID(), red.getPath());

        // the list is reordered and back, so each row shows the other artist and then its own
        // again, before Last.fm has answered for Ann
        List<Artist> swapped = new ArrayList<>(shown);
        Collections.reverse(swapped);
        adapter.replaceAll(swapped);
        artists.requestLayout();
        // Asking for row 0 after each requestLayout lets the list rebind its rows to the new order
        // before the next swap.
        row(artists, 0);
        adapter.replaceAll(shown);
        artists.requestLayout();
        row(artists, 0);

        // Passes only if Ann's late picture went to the row showing Ann again and the red
        // thumbnail stayed in the other row.
        waitFor(() -> color(row(artists, ann)) == ANN && color(row(artists, 1 - ann)) == 0xFFCC3333);
    }
}
