package host.media;

import android.database.Cursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The media store stand-in over a folder, answering the lyric copy-in's search for .lrc files only
 * once let go, as a slow store does. The thread that searched is kept, so a test can wait for it.
 */
public class SlowLrcSearch extends MediaStoreProvider {
    public static CountDownLatch letGo;
    public static volatile Thread asker;

    public static void register(File root) {
        letGo = new CountDownLatch(1);
        asker = null;
        MediaStoreProvider.rootDir = root;
        Robolectric.setupContentProvider(SlowLrcSearch.class, "media");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (selectionArgs != null && selectionArgs.length == 1 && "%.lrc".equals(selectionArgs[0])) {
            asker = Thread.currentThread();
            try {
                letGo.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        }
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
