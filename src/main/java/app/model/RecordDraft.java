package app.model;

public class RecordDraft extends Record {
    public RecordDraft(){}

    /**
     * Copies most fields but not id, privatePath or isPrivate. These keep 0, null and false, so a
     * draft's id is always 0.
     */
    public RecordDraft(Record record) {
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
        recycleBinPath = record.getRecycleBinPath();
    }
}
