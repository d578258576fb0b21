/*
 * Rebuilds a Record from a parcel through Record's protected constructor and allocates Record
 * arrays for Parcelable.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

final class RecordCreator implements Parcelable.Creator<Record> {

    @Override
    public Record createFromParcel(Parcel source) {
        return new Record(source);
    }

    @Override
    public Record[] newArray(int size) {
        return new Record[size];
    }
}
