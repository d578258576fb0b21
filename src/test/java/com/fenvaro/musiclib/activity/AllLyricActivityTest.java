/*
 * Robolectric tests of the lyric picker for song id 4. Each test binds a chosen .lrc file to the
 * song and checks that its text lands in Harbour.lrb in the lyric cache folder. The first test
 * picks from the list built from a media store registered over a cache folder, the second from the
 * storage browser dialog. tearDown empties the lyric cache so the tests don't see each other's
 * output.
 */
package com.fenvaro.musiclib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.lyric.localLyric.LocalLyricProvider;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.util.AppConfig;

import host.media.MediaStoreHost;
import host.media.MediaStoreProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import musicplayer.theme.bass.equalizer.R;

@RunWith(RobolectricTestRunner.class)
public class AllLyricActivityTest {
    private CooApplication app;
    private File folder;
    private MediaStoreProvider mediaStore;

    /**
     * Polls every 20 ms and runs pending main-looper work between checks, so results posted to the
     * UI get delivered; fails after 10 s.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Creates the parent folders first and writes the text as UTF-8, then returns the file.
     */
    private static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    @Before
    public void setUp() throws Exception {
        app = (CooApplication) RuntimeEnvironment.getApplication();
        List<Music> queue = new ArrayList<>();
        // The title Harbour is the name the asserts later expect for the bound file, Harbour.lrb.
        queue.add(new Music(4, 1, 1, "Harbour", "Album", "Artist", "/sdcard/Music/harbour.mp3", 60000));
        app.musicList = queue;
        // the lyric cache exists once the play page has looked for a song's lyrics
        new File(LocalLyricProvider.lrcDirPath).mkdirs();
        folder = new File(app.getCacheDir(), "storage/Download/lyrics");
        // Two files give the list two rows; the test taps the one whose name holds the title.
        write(new File(folder, "harbour (live).lrc"), "[00:02.00]by the sea\n");
        write(new File(folder, "other.lrc"), "[00:01.00]not this\n");
        mediaStore = MediaStoreHost.register(folder);
    }

    @After
    public void tearDown() {
        File[] cached = new File(LocalLyricProvider.lrcDirPath).listFiles();
        if (cached != null) {
            for (File f : cached) {
                f.delete();
            }
        }
    }

    @Test
    public void tappingAListedLyricFileBindsItToThePlayingSong() throws Exception {
        AllLyricActivity activity = Robolectric.buildActivity(AllLyricActivity.class,
                new Intent().putExtra("musicId", 4L)).setup().get();
        RecyclerView list = activity.findViewById(R.id.musicList);
        // Rows arrive asynchronously, so the test waits for both; measure and layout are then
        // needed before view holders exist to click.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        // The row is found by its path in lyricNames rather than by assuming an order.
        int row = activity.lyricNames.indexOf(new File(folder, "harbour (live).lrc").getAbsolutePath());
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Confirms in the dialog that the row tap opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.button3).performClick();

        File bound = new File(LocalLyricProvider.lrcDirPath, "Harbour.lrb");
        assertEquals("[00:02.00]by the sea", new String(Files.readAllBytes(bound.toPath()), "UTF-8").trim());
        // The latest broadcast sent must carry the replace-lyric action.
        assertEquals("musicplayer.theme.bass.equalizer.action.REPLACE_LYRIC",
                shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLyricFilePickedInTheStorageBrowserIsBoundToo() throws Exception {
        // The file goes under the app's root Lyrics folder and is scanned so the media store lists
        // it.
        File lyrics = new File(AppConfig.rootPath, "Lyrics");
        write(new File(lyrics, "tide.lrc"), "[00:03.00]from storage\n");
        mediaStore.scan(lyrics);
        AllLyricActivity activity = Robolectric.buildActivity(AllLyricActivity.class,
                new Intent().putExtra("musicId", 4L)).setup().get();

        activity.findViewById(R.id.lyricBtn).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.storage_list);
        // Opens the Lyrics folder through a ListView item click on its row, as a tap would.
        View folderRow = row(list, "Lyrics");
        list.performItemClick(folderRow, list.getPositionForView(folderRow), 0);
        ((CheckBox) row(list, "tide.lrc").findViewById(R.id.storage_list_item_checkbox)).setChecked(true);
        // the list is drawn again, e.g. as it scrolls: the checked file still asks once
        row(list, "tide.lrc");
        // Each row lookup lays the list out again; the count below shows that binding the checked
        // row again opens no second confirm dialog.
        row(list, "tide.lrc");
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof android.app.AlertDialog && d.isShowing()).count());
        // The positive button confirms; idling the looper lets the bind finish before the file is
        // read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        File bound = new File(LocalLyricProvider.lrcDirPath, "Harbour.lrb");
        assertEquals("[00:03.00]from storage", new String(Files.readAllBytes(bound.toPath()), "UTF-8").trim());
        assertTrue(activity.isFinishing());
    }

    /**
     * Lays the list out tall enough for all rows, then matches a row by its checkbox tag, which
     * holds the item name; throws if no row matches.
     */
    private static View row(ListView list, String name) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = list.getChildAt(i).findViewById(R.id.storage_list_item_checkbox);
            if (name.equals(box.getTag())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }
}
