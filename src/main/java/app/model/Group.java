/*
 * Pairs an Owner with its list of Records and moves both through an Android Parcel. equals and
 * hashCode both go through the owner, so a Group with a null owner cannot be compared or hashed.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Group implements Parcelable {

    private Owner owner;
    private List<Record> records;

    public Group() {
    }

    public Owner getOwner() {
        return owner;
    }

    public void setOwner(Owner owner) {
        this.owner = owner;
    }

    public List<Record> getRecords() {
        return records;
    }

    public void setRecords(List<Record> records) {
        this.records = records;
    }

    /**
     * Compares by owner: equal owner ids, or else equal owner paths. Both groups need a non-null
     * owner.
     */
    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        } else if (other instanceof Group) {
            return ((owner.getId() == ((Group) other).getOwner().getId()) ||
                owner
                    .getPath().equals(((Group) other).getOwner().getPath()));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Example: owner id 5 hashes to 5; Long.hashCode folds the high and low halves together,
        // so id 4294967296 hashes to 1.
        return Long.valueOf(owner.getId()).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The owner is written before the records, and Group(Parcel) reads them in that same
        // order.
        dest.writeParcelable(this.owner, flags);
        dest.writeTypedList(this.records);
    }

    protected Group(Parcel in) {
        // writeParcelable stores the class name, so readParcelable needs Owner's class loader to
        // find the class.
        this.owner = in.readParcelable(Owner.class.getClassLoader());
        this.records = in.createTypedArrayList(Record.CREATOR);
    }

    public static final Parcelable.Creator<Group> CREATOR =
        new GroupCreator();
}
