/*
 * Holds one media file's metadata and playback state, including size, duration, dimensions, audio
 * track choice, watch progress and several paths, and carries it through an Android Parcel.
 * Identity is loose: equals matches on id or on path, while hashCode uses only the id.
 * writeToParcel and the Parcel constructor must keep the same field order, and CREATOR passes
 * incoming parcels to RecordCreator. The copy constructor makes a field-by-field duplicate.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Fields are protected so subclasses such as RecordSnapshot can fill them directly in their copy
 * constructors.
 */
public class Record implements Parcelable {
    /**
     * id is the first key for equals and the only input to hashCode, and it defaults to 0 when
     * never set.
     */
    protected long id;
    /**
     * folderId is copied and parceled like the other longs but takes no part in equals or
     * hashCode.
     */
    protected long folderId;
    protected long videoSize;
    protected long dateModified;
    protected long videoDuration;
    protected long lastWatchTime;
    protected int lastWatchProgress;
    protected int width;
    protected int height;
    protected int audioTrack;
    protected int audioTrackIndex;
    protected int thumbnailErrorCount;
    protected int playCount;
    protected String title;
    protected String thumbnail;
    protected String path;
    protected String folderPath;
    protected String privatePath;
    protected String recycleBinPath;
    /**
     * isPrivate and privatePath have separate setters, so changing one leaves the other as it was.
     */
    protected boolean isPrivate;

    public Record() {
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public void setThumbnailErrorCount(int thumbnailErrorCount) {
        this.thumbnailErrorCount = thumbnailErrorCount;
    }

    public void setAudioTrack(int audioTrack) {
        this.audioTrack = audioTrack;
    }

    public void setAudioTrackIndex(int audioTrackIndex) {
        this.audioTrackIndex = audioTrackIndex;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public long getId() {
        return id;
    }

    public int getLastWatchProgress() {
        return lastWatchProgress;
    }

    public void setLastWatchProgress(int lastWatchProgress) {
        this.lastWatchProgress = lastWatchProgress;
    }

    public void setLastWatchTime(long time) {
        lastWatchTime = time;
    }

    public long getLastWatchTime() {
        return lastWatchTime;
    }

    public long getFolderId() {
        return folderId;
    }

    public long getDateModified() {
        return dateModified;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public int getWidth() {
        return width;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getThumbnailErrorCount() {
        return thumbnailErrorCount;
    }

    public int getAudioTrack() {
        return audioTrack;
    }

    public int getAudioTrackIndex() {
        return audioTrackIndex;
    }

    public int getHeight() {
        return height;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public int getPlayCount() {
        return playCount;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public String getRecycleBinPath() {
        return recycleBinPath;
    }

    public void setRecycleBinPath(String recycleBinPath) {
        this.recycleBinPath = recycleBinPath;
    }

    public String getPrivatePath() {
        return privatePath;
    }

    public void setPrivatePath(String privatePath) {
        this.privatePath = privatePath;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    /**
     * Leaves id, folderId, lastWatchTime, lastWatchProgress, audioTrack, audioTrackIndex,
     * thumbnailErrorCount and playCount at 0. privatePath and recycleBinPath stay null. Two records
     * built this way both have id 0, so they are equal.
     */
    public Record(long videoSize, long dateModified, long videoDuration, int width,
                  int height, String title, String thumbnail, String path, String folderPath) {
        // Arguments are stored unchanged, with no range or null checks, so a null path makes a
        // later path comparison throw whenever the ids differ.
        this.videoSize = videoSize;
        this.dateModified = dateModified;
        this.videoDuration = videoDuration;
        this.width = width;
        this.height = height;
        this.title = title;
        this.thumbnail = thumbnail;
        this.path = path;
        this.folderPath = folderPath;
    }

    /**
     * Records match on equal ids or, failing that, equal paths. The path is dereferenced only when
     * ids differ, so it must be non-null then.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (o instanceof Record) {
            // Example: ids 5 and 5 return true without reading either path. Ids 5 and 6 go on to
            // compare paths, so "/a" against "/a" is true, and a null path on this side throws
            // NullPointerException.
            return (this.id == (((Record) o).getId()) || this.path
                .equals(((Record) o).getPath()));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Long.hashCode xors the high and low 32 bits, so id 5 gives 5 and id 4294967296 gives 1.
        return Long.valueOf(id).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order defines the parcel layout: six longs, seven ints, five strings, one byte, then
     * recycleBinPath. Record(Parcel) must mirror it exactly, so a new field goes into the same
     * position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.folderId);
        dest.writeLong(this.videoSize);
        dest.writeLong(this.dateModified);
        dest.writeLong(this.videoDuration);
        dest.writeLong(this.lastWatchTime);
        // The seven ints follow the six longs, starting with lastWatchProgress and keeping the
        // field declaration order.
        dest.writeInt(this.lastWatchProgress);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.audioTrack);
        dest.writeInt(this.audioTrackIndex);
        dest.writeInt(this.thumbnailErrorCount);
        dest.writeInt(this.playCount);
        // writeString accepts null and readString returns that null, so unset strings survive the
        // round trip.
        dest.writeString(this.title);
        dest.writeString(this.thumbnail);
        dest.writeString(this.path);
        dest.writeString(this.folderPath);
        dest.writeString(this.privatePath);
        // isPrivate is stored as a byte, 1 or 0, and the reader treats any non-zero byte as true.
        dest.writeByte((byte) (isPrivate ? 1 : 0));
        // recycleBinPath comes after the isPrivate byte, not with the other strings, and the reader
        // follows that position.
        dest.writeString(this.recycleBinPath);
    }

    /**
     * Copies all twenty fields through the source's getters, so the copy has the source's id and
     * equals it. Strings are shared rather than duplicated, since String objects cannot change. A
     * null source throws NullPointerException at the first getter.
     */
    public Record(Record record) {
        id = record.getId();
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
        privatePath = record.getPrivatePath();
        isPrivate = record.isPrivate();
        recycleBinPath = record.getRecycleBinPath();
    }

    /**
     * Reads in exactly the order writeToParcel writes. Reading a long where an int was written,
     * for example, would shift every field read after it.
     */
    protected Record(Parcel in) {
        this.id = in.readLong();
        this.folderId = in.readLong();
        this.videoSize = in.readLong();
        this.dateModified = in.readLong();
        this.videoDuration = in.readLong();
        this.lastWatchTime = in.readLong();
        this.lastWatchProgress = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        this.audioTrack = in.readInt();
        this.audioTrackIndex = in.readInt();
        this.thumbnailErrorCount = in.readInt();
        this.playCount = in.readInt();
        this.title = in.readString();
        this.thumbnail = in.readString();
        this.path = in.readString();
        this.folderPath = in.readString();
        this.privatePath = in.readString();
        this.isPrivate = in.readByte() != 0;
        this.recycleBinPath = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name when unparceling, for example through
     * Group's createTypedArrayList call, and it delegates to RecordCreator.
     */
    public static final Parcelable.Creator<Record> CREATOR =
        new RecordCreator();
}
