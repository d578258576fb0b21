package app.model;

public class RecordDraft extends Record {
    public RecordDraft(){}

    /**
     * Copies most fields but not id, cover or selected. These keep 0, null and false, so a draft's
     * id is always 0.
     */
    public RecordDraft(Record record) {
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
        extra = record.getExtra();
    }
}
