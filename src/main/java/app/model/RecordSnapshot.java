/*
 * A subclass of Record that adds no fields, so it parcels, compares and hashes exactly like a
 * Record. Its copy constructor only fills the inherited protected fields.
 */
package app.model;

public class RecordSnapshot extends Record {
    public RecordSnapshot() {

    }

    /**
     * Copies privatePath and isPrivate but not id or recycleBinPath. A snapshot's id is 0 and its
     * recycleBinPath is null.
     */
    public RecordSnapshot(Record record) {
        // Fields are read through the source's getters, so a subclass that overrides them changes
        // what is copied. A null source throws NullPointerException.
        folderId = record.getFolderId();
        videoSize = record.getVideoSize();
        dateModified = record.getDateModified();
        videoDuration = record.getVideoDuration();
        lastWatchTime = record.getLastWatchTime();
        lastWatchProgress = record.getLastWatchProgress();
        width = record.getWidth();
        height = record.getHeight();
        audioTrack = record.getAudioTrack();
        audioTrackIndex = record.getAudioTrackIndex();
        thumbnailErrorCount = record.getThumbnailErrorCount();
        playCount = record.getPlayCount();
        title = record.getTitle();
        thumbnail = record.getThumbnail();
        path = record.getPath();
        folderPath = record.getFolderPath();
        isPrivate = record.isPrivate();
        privatePath = record.getPrivatePath();
    }
}
