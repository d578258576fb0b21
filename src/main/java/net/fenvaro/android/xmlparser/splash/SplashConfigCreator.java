/*
 * Parcelable creator that rebuilds a SplashConfig through its Parcel constructor and allocates
 * typed arrays for it.
 */
package net.fenvaro.android.xmlparser.splash;

import android.os.Parcel;
import android.os.Parcelable;

final class SplashConfigCreator implements Parcelable.Creator<SplashConfig> {

    @Override
    public SplashConfig createFromParcel(Parcel source) {
        return new SplashConfig(source);
    }

    @Override
    public SplashConfig[] newArray(int size) {
        return new SplashConfig[size];
    }
}
