package app.model;

public class RecordSnapshot extends Record {
    public RecordSnapshot() {

    }

    /**
     * Copies cover and selected but not id or extra. A snapshot's id is 0 and its extra is null.
     */
    public RecordSnapshot(Record record) {
        startTime = record.getStartTime();
        endTime = record.getEndTime();
        duration = record.getDuration();
        fileSize = record.getFileSize();
        totalTime = record.getTotalTime();
        status = record.getStatus();
        type = record.getType();
        quality = record.getQuality();
        bitrate = record.getBitrate();
        channels = record.getChannels();
        count = record.getCount();
        index = record.getIndex();
        title = record.getTitle();
        artist = record.getArtist();
        key = record.getKey();
        url = record.getUrl();
        selected = record.isSelected();
        cover = record.getCover();
    }
}
