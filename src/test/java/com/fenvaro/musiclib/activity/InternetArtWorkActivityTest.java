/*
 * Robolectric test of the online artwork search screen, served by a local web image host over a
 * temp folder of three pictures. The test opens the screen with title Blue and a song id and waits
 * for the results. It then taps one and checks the saved picture, the returned path and the cover
 * preference. tearDown stops the host.
 */
package com.fenvaro.musiclib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.model.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import host.media.CompletingMediaScanner;
import host.web.WebImageHost;
import musicplayer.theme.bass.equalizer.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = CooApplication.class, shadows = CompletingMediaScanner.class)
public class InternetArtWorkActivityTest {

    private WebImageHost web;

    @Before
    public void setUp() throws Exception {
        File pictures = java.nio.file.Files.createTempDirectory("web").toFile();
        // pictures of their own sizes: Blue 1 8x8, Blue 2 16x8, Red 24x8
        String[] names = {"Blue 1.png", "Blue 2.png", "Red.png"};
        // Width is 8 × (i + 1), so a downloaded picture can be told apart by its width: i = 1
        // gives 16.
        for (int i = 0; i < names.length; i++) {
            ImageIO.write(new BufferedImage(8 * (i + 1), 8, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, names[i]));
        }
        web = WebImageHost.start(pictures);
    }

    @After
    public void tearDown() {
        web.stop();
    }

    /**
     * Polls up to 200 times at 25 ms, about 5 s, idling the main looper between tries, then
     * asserts once, so a timeout fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void tappedSearchResultBecomesTheSongsCover() throws Exception {
        // The id is above the int range, so the last assert checks that the key is String.valueOf
        // of the full long.
        long songId = 3_000_000_001L;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InternetArtWorkActivity.class)
                .putExtra("title", "Blue")
                .putExtra("id", songId);
        ActivityController<InternetArtWorkActivity> controller = Robolectric.buildActivity(InternetArtWorkActivity.class, intent).setup();
        InternetArtWorkActivity activity = controller.get();
        RecyclerView grid = activity.findViewById(R.id.net_recycler_view);

        // the search page lists the two pictures named for the song, shown as a grid
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        // Exact 1080×1920 measure and layout give the grid child views to click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);

        // Child 1 is the second result; a saved width of 16 shows Blue 2 was the one downloaded.
        grid.getChildAt(1).findViewById(R.id.iv_icon).performClick();

        // the picture is downloaded, saved and remembered as the cover of this song (by its long id)
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String saved = shadowOf(activity).getResultIntent().getStringExtra("imagePath");
        assertEquals(16, ImageIO.read(new File(saved)).getWidth());
        assertEquals(saved, PreferenceUtils.getPreference(activity, String.valueOf(songId), ""));
    }
}
