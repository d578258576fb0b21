package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Owner implements Parcelable {

    private long id;
    private long serverId;
    private String key;
    private String name;
    private String avatar;
    private int level;

    public Owner() {
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setServerId(long id) {
        this.serverId = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getId() {
        return id;
    }

    public long getServerId() {
        return serverId;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Sets serverId, not id, so id stays 0 for owners built here.
     */
    public Owner(long id, String name, String key) {
        this.serverId = id;
        this.name = name;
        this.key = key;
    }

    /**
     * Owners match on equal ids or, failing that, equal keys. The key is read only when ids
     * differ, so it must be non-null then.
     */
    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        } else if (other instanceof Owner) {
            return ((id == ((Owner) other).getId()) || key
                .equals(((Owner) other).getKey()));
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
     * Field order is id, serverId, level, name, key, avatar, and Owner(Parcel) must read the same
     * order. Changing one side alone misreads every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.serverId);
        dest.writeInt(this.level);
        dest.writeString(this.name);
        dest.writeString(this.key);
        dest.writeString(this.avatar);
    }

    /**
     * Reads exactly in writeToParcel's order.
     */
    protected Owner(Parcel parcel) {
        id = parcel.readLong();
        serverId = parcel.readLong();
        level = parcel.readInt();
        name = parcel.readString();
        key = parcel.readString();
        avatar = parcel.readString();
    }

    public static final Parcelable.Creator<Owner> CREATOR =
        new OwnerCreator();
}
