/*
 * Rebuilds a Group through its protected Parcel constructor, which is reachable here from the same
 * package.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GroupCreator implements Parcelable.Creator<Group> {

    @Override
    public Group createFromParcel(Parcel source) {
        return new Group(source);
    }

    @Override
    public Group[] newArray(int size) {
        return new Group[size];
    }
}
