package com.fenvaro.musiclib.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.adapter.library.ArtistAdapter;
import com.fenvaro.musiclib.lastfm.LastFmClient;

import org.junit.After;

import java.awt.image.BufferedImage;
import java.io.File;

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

    private WebImageHost web;
    /** The colour of Ann's picture on the web host. */
    private static final int ANN = 0xFF3366CC;

    @Override
    protected void startHosts() throws Exception {
        File pictures = java.nio.file.Files.createTempDirectory("web").toFile();
        BufferedImage ann = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64; i++) ann.setRGB(i % 8, i / 8, ANN);
        ImageIO.write(ann, "png", new File(pictures, "Ann.png"));
        web = WebImageHost.start(pictures);
        // the client keeps the service it built first: make it read the setting now
        java.lang.reflect.Field client = LastFmClient.class.getDeclaredField("instance");
        client.setAccessible(true);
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
        assertEquals(1, app.currentIndex);
        assertTrue(broadcast("TOGGLE_PLAY"));
    }
}
