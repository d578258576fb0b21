package host.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.fenvaro.musiclib.callback.ChangeDispatcher;
import com.fenvaro.musiclib.service.MusicService;

import java.io.File;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import host.media.MediaStoreHost;
import musicplayer.theme.bass.equalizer.activity.PlayActivity;

/**
 * The play screen as the program reaches it: a song in the media store, the playback service
 * started and bound as the main screen has it, then PlayActivity opened as the mini-player opens
 * it (or, given a page name, as the library's expand opens it on that page).
 */
public final class PlayScreen {

    private PlayScreen() {
    }

    /** Starts the service over one song and waits for its library load and restored song. */
    public static MusicService startService() throws Exception {
        // the app-wide play-state dispatcher starts empty, as in a new process, without earlier tests' views
        ReflectionHelpers.setStaticField(ChangeDispatcher.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        MediaStoreHost.writeWav(new File(Environment.getExternalStorageDirectory(), "Music"), "Alpha", "Ann", "Sky", 40);
        MediaStoreHost.register(Environment.getExternalStorageDirectory());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        MusicService service = Robolectric.buildService(MusicService.class).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(new Intent(app, MusicService.class)));
        LibraryTestBase.waitFor(() -> LibraryTestBase.broadcast("SERVICE_LOAD_DATA_FINISH"));
        return service;
    }

    public static PlayActivity open(String page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class);
        if (page != null) {
            intent.putExtra("home_show_pager", page);
        }
        PlayActivity activity = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /** Taps a view of the screen (a tab, a button) and lets what it opens settle. */
    public static void tap(PlayActivity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    public static <T extends Fragment> T find(PlayActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
