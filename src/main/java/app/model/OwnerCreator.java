/*
 * Rebuilds an Owner through its protected Parcel constructor and makes Owner arrays of the
 * requested size.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

final class OwnerCreator implements Parcelable.Creator<Owner> {

    @Override
    public Owner createFromParcel(Parcel source) {
        return new Owner(source);
    }

    @Override
    public Owner[] newArray(int size) {
        return new Owner[size];
    }
}
