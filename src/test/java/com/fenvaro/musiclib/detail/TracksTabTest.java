package com.fenvaro.musiclib.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiclib.CooApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.function.BooleanSupplier;

import host.media.MediaStoreHost;
import musicplayer.theme.bass.equalizer.R;
import host.ui.LibraryHost;

@RunWith(RobolectricTestRunner.class)
@Config(application = CooApplication.class)
public class TracksTabTest {

    private LibraryHost main;

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        MediaStoreHost.writeWav(music, "Bravo", "Ann", "Sky", 40);
        MediaStoreHost.writeWav(music, "Alpha", "Bob", "Sea", 50);
        MediaStoreHost.writeWav(music, "Charlie", "Ann", "Sky", 60);
        MediaStoreHost.register(Environment.getExternalStorageDirectory());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(LibraryHost.class).setup().get();
    }

    @Test
    public void tappedSongPlaysTheListFromThere() throws Exception {
        RecyclerView list = main.findViewById(R.id.track_recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        list.getChildAt(1).performClick();

        CooApplication app = CooApplication.getInstance();
        assertEquals(1, app.currentIndex);
        assertEquals(3, app.musicList.size());
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY", last.getAction());
    }
}
