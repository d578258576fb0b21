package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable record. Fields are protected so RecordDraft and RecordSnapshot can copy chosen ones
 * directly.
 */
public class Record implements Parcelable {
    protected long id;
    protected long startTime;
    protected long endTime;
    protected long duration;
    protected long fileSize;
    protected long totalTime;
    protected int status;
    protected int type;
    protected int quality;
    protected int bitrate;
    protected int channels;
    protected int count;
    protected int index;
    protected String title;
    protected String artist;
    protected String key;
    protected String url;
    protected String cover;
    protected String extra;
    protected boolean selected;

    public Record() {
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalTime(long time) {
        totalTime = time;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        return duration;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getType() {
        return type;
    }

    public String getArtist() {
        return artist;
    }

    public int getCount() {
        return count;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getChannels() {
        return channels;
    }

    public int getQuality() {
        return quality;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public int getIndex() {
        return index;
    }

    public String getUrl() {
        return url;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Leaves id, startTime, totalTime, status, bitrate, channels, count and index at 0. Cover and
     * extra stay null. Two records built this way both have id 0, so they are equal.
     */
    public Record(long endTime, long duration, long fileSize, int type,
                  int quality, String title, String artist, String key, String url) {
        this.endTime = endTime;
        this.duration = duration;
        this.fileSize = fileSize;
        this.type = type;
        this.quality = quality;
        this.title = title;
        this.artist = artist;
        this.key = key;
        this.url = url;
    }

    /**
     * Records match on equal ids or, failing that, equal keys. The key is dereferenced only when
     * ids differ, so it must be non-null then.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (o instanceof Record) {
            return (this.id == (((Record) o).getId()) || this.key
                .equals(((Record) o).getKey()));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Long.valueOf(id).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order defines the parcel layout: six longs, seven ints, five strings, one byte, then
     * extra. Record(Parcel) must mirror it exactly, so a new field goes into the same position on
     * both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeLong(this.duration);
        dest.writeLong(this.fileSize);
        dest.writeLong(this.totalTime);
        dest.writeInt(this.status);
        dest.writeInt(this.type);
        dest.writeInt(this.quality);
        dest.writeInt(this.bitrate);
        dest.writeInt(this.channels);
        dest.writeInt(this.count);
        dest.writeInt(this.index);
        dest.writeString(this.title);
        dest.writeString(this.artist);
        dest.writeString(this.key);
        dest.writeString(this.url);
        dest.writeString(this.cover);
        // Selected is stored as a byte, 1 or 0, and the reader treats any non-zero byte as true.
        dest.writeByte((byte) (selected ? 1 : 0));
        // Extra comes after the selected byte, not with the other strings, and the reader follows
        // that position.
        dest.writeString(this.extra);
    }

    /**
     * Copies every field including id, so the copy equals its source. String fields share the same
     * references.
     */
    public Record(Record record) {
        id = record.getId();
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
        cover = record.getCover();
        selected = record.isSelected();
        extra = record.getExtra();
    }

    /**
     * Reads exactly in writeToParcel's order. One mismatch shifts all later values.
     */
    protected Record(Parcel in) {
        this.id = in.readLong();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.duration = in.readLong();
        this.fileSize = in.readLong();
        this.totalTime = in.readLong();
        this.status = in.readInt();
        this.type = in.readInt();
        this.quality = in.readInt();
        this.bitrate = in.readInt();
        this.channels = in.readInt();
        this.count = in.readInt();
        this.index = in.readInt();
        this.title = in.readString();
        this.artist = in.readString();
        this.key = in.readString();
        this.url = in.readString();
        this.cover = in.readString();
        this.selected = in.readByte() != 0;
        this.extra = in.readString();
    }

    /**
     * Needed for Parcelable. Group also uses it to rebuild its record list.
     */
    public static final Parcelable.Creator<Record> CREATOR =
        new RecordCreator();
}
