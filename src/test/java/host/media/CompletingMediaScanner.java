package host.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/**
 * The host's media scanner: Robolectric's only records the files handed to scanFile; a device's
 * scanner also reports each one back as scanned, which this does.
 */
@Implements(MediaScannerConnection.class)
public class CompletingMediaScanner extends ShadowMediaScannerConnection {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, null);
        if (callback != null && paths != null) {
            for (String path : paths) {
                callback.onScanCompleted(path, Uri.fromFile(new java.io.File(path)));
            }
        }
    }
}
