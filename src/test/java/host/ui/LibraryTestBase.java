package host.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.fenvaro.musiclib.callback.ChangeDispatcher;
import com.fenvaro.musiclib.service.MusicService;

import host.media.MediaStoreHost;
import musicplayer.theme.bass.equalizer.activity.MainActivity;

/**
 * A device with three songs (Bravo/Ann 40 s, Alpha/Bob 50 s, Charlie/Ann 60 s) under Music/ and
 * storage permission, the playback service running and the main screen open on its tracks tab.
 */
public abstract class LibraryTestBase {

    protected MainActivity main;

    /** Outside services the test needs up before the library opens. */
    protected void startHosts() throws Exception {
    }

    @Before
    public void openLibrary() throws Exception {
        startHosts();
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        MediaStoreHost.writeWav(music, "Bravo", "Ann", "Sky", 40);
        MediaStoreHost.writeWav(music, "Alpha", "Bob", "Sea", 50);
        MediaStoreHost.writeWav(music, "Charlie", "Ann", "Sky", 60);
        MediaStoreHost.register(Environment.getExternalStorageDirectory());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the playback service, which the main screen starts, loads the library
        Robolectric.buildService(MusicService.class).create().startCommand(0, 1);
        waitFor(() -> broadcast("SERVICE_LOAD_DATA_FINISH"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The app-wide play-state dispatcher keeps every list it was given: the next test starts without this one's. */
    @After
    public void dropListeners() throws Exception {
        java.lang.reflect.Field instance = ChangeDispatcher.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lays the list out on a phone-sized screen so its rows exist, and returns row i. */
    public static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(i);
    }

    public static boolean broadcast(String action) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (Intent intent : sent) {
            if (("musicplayer.theme.bass.equalizer.action." + action).equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }
}
