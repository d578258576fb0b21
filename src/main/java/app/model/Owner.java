package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Owner implements Parcelable {

    private long id;
    private long dateModified;
    private String path;
    private String name;
    private String cover;
    private int videoCount;

    public Owner() {
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public long getId() {
        return id;
    }

    public long getDateModified() {
        return dateModified;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public int getVideoCount() {
        return videoCount;
    }

    /**
     * Sets dateModified, not id, so id stays 0 for owners built here.
     */
    public Owner(long dateModified, String name, String path) {
        this.dateModified = dateModified;
        this.name = name;
        this.path = path;
    }

    /**
     * Owners match on equal ids or, failing that, equal paths. The path is read only when ids
     * differ, so it must be non-null then.
     */
    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        } else if (other instanceof Owner) {
            return ((id == ((Owner) other).getId()) || path
                .equals(((Owner) other).getPath()));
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
     * Field order is id, dateModified, videoCount, name, path, cover, and Owner(Parcel) must read
     * the same order. Changing one side alone misreads every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.dateModified);
        dest.writeInt(this.videoCount);
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeString(this.cover);
    }

    /**
     * Reads exactly in writeToParcel's order.
     */
    protected Owner(Parcel parcel) {
        id = parcel.readLong();
        dateModified = parcel.readLong();
        videoCount = parcel.readInt();
        name = parcel.readString();
        path = parcel.readString();
        cover = parcel.readString();
    }

    public static final Parcelable.Creator<Owner> CREATOR =
        new OwnerCreator();
}
