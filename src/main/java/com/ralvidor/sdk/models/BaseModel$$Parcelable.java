/*
 * Android Parcelable wrapper for BaseModel that implements Parceler's ParcelWrapper. Because
 * BaseModel declares no fields, writeToParcel writes nothing and the parcel constructor reads
 * nothing; it only creates a fresh BaseModel. The nested creator builds wrappers and wrapper
 * arrays so Android can unmarshal them.
 */
package com.ralvidor.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class BaseModel$$Parcelable
    implements Parcelable, ParcelWrapper<BaseModel>
{

    private BaseModel baseModel;
    /**
     * Android finds this public static field by the name CREATOR when it recreates a Parcelable
     * from a parcel.
     */
    public static final BaseModel$$Parcelable.BaseModelParcelCreator CREATOR = new BaseModel$$Parcelable.BaseModelParcelCreator();

    /**
     * Ignores the parcel's contents, which matches writeToParcel writing nothing.
     */
    public BaseModel$$Parcelable(Parcel parcel)
    {
        BaseModel model = new BaseModel();
        baseModel = model;
    }

    public BaseModel$$Parcelable(BaseModel model)
    {
        baseModel = model;
    }

    public int describeContents()
    {
        return 0;
    }

    public BaseModel getParcel()
    {
        return baseModel;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
    }

    private final static class BaseModelParcelCreator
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

        public BaseModel$$Parcelable createWrapper(Parcel parcel)
        {
            return new BaseModel$$Parcelable(parcel);
        }

        public BaseModel$$Parcelable[] newWrapperArray(int size)
        {
            return new BaseModel$$Parcelable[size];
        }
    }
}
