/*
 * Creator that rebuilds RtlViewPager.SavedState from a Parcel. The two-argument overload passes
 * the supplied class loader through, and the one-argument overload passes null instead.
 */
package com.fenvaro.musiclib.view;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.ClassLoaderCreator<RtlViewPager.SavedState> {
    @Override
    public RtlViewPager.SavedState[] newArray(int size) {
        return new RtlViewPager.SavedState[size];
    }

    @Override
    public RtlViewPager.SavedState createFromParcel(Parcel source, ClassLoader loader) {
        return new RtlViewPager.SavedState(source, loader);
    }

    @Override
    public RtlViewPager.SavedState createFromParcel(Parcel source) {
        return new RtlViewPager.SavedState(source, null);
    }
}
