package host.media;

import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Registers the media store stand-in over a folder of audio files under Robolectric, and tells
 * Robolectric's MediaPlayer and MediaMetadataRetriever the length of each of those files (the
 * MediaPlayer also that of each video file), as read from the file, so that
 * setDataSource/prepare/start and the duration metadata work as on a device.
 */
public final class MediaStoreHost {

    private MediaStoreHost() {
    }

    /**
     * Each audio row is given to the MediaPlayer shadow (its duration in milliseconds, no
     * preparation delay) and to the retriever's duration key. Video rows go to the player only.
     */
    public static MediaStoreProvider register(File root) {
        // The folder reaches the provider through a static field, so it has to be set before the
        // provider is built on the next line.
        MediaStoreProvider.rootDir = root;
        MediaStoreProvider provider = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "duration"}, null, null, null)) {
            while (c.moveToNext()) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(c.getString(0)),
                        new ShadowMediaPlayer.MediaInfo(c.getInt(1), 0));
                ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(c.getString(0)),
                        MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(c.getInt(1)));
            }
        }
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "duration"}, null, null, null)) {
            while (c.moveToNext()) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(c.getString(0)), new ShadowMediaPlayer.MediaInfo(c.getInt(1), 0));
            }
        }
        return provider;
    }

    /** Writes a silent mono 8-bit WAV file of the given length with title/artist/album in its INFO chunk. */
    public static File writeWav(File dir, String title, String artist, String album, int seconds) throws IOException {
        dir.mkdirs();
        // At 1000 one-byte mono samples per second, the data size is rate times seconds: 40 s
        // gives 40000 bytes, and a byte rate equal to the sample rate lets a reader get 40 s back.
        int rate = 1000;
        ByteArrayOutputStream info = new ByteArrayOutputStream();
        info.write("INFO".getBytes(StandardCharsets.US_ASCII));
        infoEntry(info, "INAM", title);
        infoEntry(info, "IART", artist);
        infoEntry(info, "IPRD", album);
        byte[] list = info.toByteArray();
        int data = rate * seconds;
        // 12 bytes of RIFF header, 24 of fmt chunk (its 16-byte body plus header), 8 of LIST
        // header, the INFO body, 8 of data header, then the samples. The RIFF size excludes its
        // own first 8 bytes.
        ByteBuffer b = ByteBuffer.allocate(12 + 24 + 8 + list.length + 8 + data).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(b.capacity() - 8).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        b.put("LIST".getBytes(StandardCharsets.US_ASCII)).putInt(list.length).put(list);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(data);
        // 0x80 is the midpoint of unsigned 8-bit PCM, so every sample is silence.
        for (int i = 0; i < data; i++) b.put((byte) 0x80);
        // Named after the title, so a later file with the same title in the same folder overwrites
        // this one.
        File file = new File(dir, title + ".wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file;
    }

    /**
     * Appends one INFO entry: the key, the little-endian length of the NUL-terminated UTF-8 value,
     * the value, and an uncounted zero pad when the length is odd, keeping chunks on even offsets.
     * "Ab" gives length 3 plus a pad byte, while "Sky" gives 4 and no pad.
     */
    private static void infoEntry(ByteArrayOutputStream out, String key, String value) throws IOException {
        byte[] text = (value + "\0").getBytes(StandardCharsets.UTF_8);
        out.write(key.getBytes(StandardCharsets.US_ASCII));
        out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(text.length).array());
        out.write(text);
        if ((text.length & 1) == 1) out.write(0);
    }
}
