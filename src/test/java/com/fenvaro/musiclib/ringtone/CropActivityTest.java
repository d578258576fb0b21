/*
 * Opens CropActivity on a generated WAV song and checks its trimming controls. setUp writes the
 * file, registers its folder with the media store host and starts the activity with the song's
 * path as data and its details in a bundle extra. The tests move the start and end seek bars,
 * whose progress is in milliseconds, then press save or cancel. They then read the result code,
 * the hasCut extra and, after save, the WAV written to the public ringtones folder.
 */
package com.fenvaro.musiclib.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.SeekBar;

import com.fenvaro.musiclib.CooApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import host.media.MediaStoreHost;
import musicplayer.theme.bass.equalizer.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = CooApplication.class)
public class CropActivityTest {

    private File song;
    private CropActivity activity;

    @Before
    public void setUp() throws Exception {
        // The last argument is the length in seconds; the size checks below show the audio takes
        // 1000 bytes a second.
        song = MediaStoreHost.writeWav(new File(Environment.getExternalStorageDirectory(), "Music"), "Rain", "Ann", "Sky", 10);
        // the host's metadata reader knows the song's length, as a device's reads it from the file
        MediaStoreHost.register(song.getParentFile());
        Bundle bundle = new Bundle();
        bundle.putString("id", "7");
        bundle.putString("title", "Rain");
        bundle.putString("artist", "Ann");
        bundle.putString("path", song.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .setData(Uri.parse(song.getPath())).putExtra("bundle", bundle);
        activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
    }

    @Test
    public void savedPartBecomesARingtoneFile() throws Exception {
        ((SeekBar) activity.findViewById(R.id.sb_crop_start)).setProgress(2000);
        ((SeekBar) activity.findViewById(R.id.sb_crop_end)).setProgress(5000);

        activity.findViewById(R.id.btn_crop_save).performClick();

        // Save and cancel both finish with result code 101; only the hasCut extra tells them
        // apart.
        assertEquals(101, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("hasCut", false));
        // The name joins the title with the start and end in whole seconds: 2000 and 5000 ms give
        // Rain_2-5.wav.
        File ringtone = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), "Rain_2-5.wav");
        // a WAV of its own: RIFF header with the new sizes, 3 s of the song's 1000 bytes a second
        ByteBuffer cut = ByteBuffer.wrap(Files.readAllBytes(ringtone.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(cut.array(), 0, 4, StandardCharsets.US_ASCII));
        // The RIFF size field at byte 4 counts the whole file minus its first 8 bytes.
        assertEquals(cut.capacity() - 8, cut.getInt(4));
        assertEquals("data", new String(cut.array(), 36, 4, StandardCharsets.US_ASCII));
        // The data chunk size at byte 40 is 3 s times 1000 bytes, and the file is that plus the
        // 44-byte header.
        assertEquals(3000, cut.getInt(40));
        assertEquals(44 + 3000, cut.capacity());
    }

    @Test
    public void startHandleStopsAtTheEndHandle() {
        ((SeekBar) activity.findViewById(R.id.sb_crop_end)).setProgress(4000);
        SeekBar start = activity.findViewById(R.id.sb_crop_start);

        // With the end at 4000 ms, a request of 6000 leaves the start at 4000, so the start never
        // passes the end.
        start.setProgress(6000);

        assertEquals(4000, start.getProgress());
    }

    @Test
    public void cancelReturnsWithoutCut() {
        activity.findViewById(R.id.btn_crop_cancel).performClick();

        assertEquals(101, shadowOf(activity).getResultCode());
        // The default of true makes this fail if the extra is missing, so cancel must set hasCut
        // to false itself.
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("hasCut", true));
    }
}
