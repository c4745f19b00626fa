/*
 * Parcelable wrapper for Peak that carries peakUrl as its only value. writeToParcel writes that
 * one string, and the parcel constructor reads it into a new Peak. The creator builds wrappers and
 * wrapper arrays for Android's unmarshalling.
 */
package com.ralvidor.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class Peak$$Parcelable
    implements Parcelable, ParcelWrapper<Peak>
{

    private Peak peak;
    /**
     * Android requires this public static CREATOR field to recreate the wrapper.
     */
    public static final Peak$$Parcelable.PeakParcelCreator CREATOR = new Peak$$Parcelable.PeakParcelCreator();

    public Peak$$Parcelable(Parcel parcel)
    {
        Peak peakValue = new Peak();
        // peakUrl is the only value written, so it is the only value read back.
        peakValue.peakUrl = parcel.readString();
        peak = peakValue;
    }

    public Peak$$Parcelable(Peak peakValue)
    {
        peak = peakValue;
    }

    public int describeContents()
    {
        return 0;
    }

    public Peak getParcel()
    {
        return peak;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(peak.peakUrl);
    }

    private final static class PeakParcelCreator
        implements Parcelable.Creator
    {


        public Object createFromParcel(Parcel parcel)
        {
            return createWrapper(parcel);
        }

        public Object[] newArray(int size)
        {
            return newWrapperArray(size);
        }

        public Peak$$Parcelable createWrapper(Parcel parcel)
        {
            return new Peak$$Parcelable(parcel);
        }

        public Peak$$Parcelable[] newWrapperArray(int size)
        {
            return new Peak$$Parcelable[size];
        }
    }
}
