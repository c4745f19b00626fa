/*
 * Parcelable wrapper for a single Bills.Detail. writeToParcel writes eight fields in a fixed
 * order, and the parcel constructor reads them back in the same order. That order matches
 * readDetail and writeDetail in Bills$$Parcelable, so a detail has the same layout whether it is
 * sent alone or inside a Bills.
 */
package com.ralvidor.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class Bills$Detail$$Parcelable
    implements Parcelable, ParcelWrapper<Bills.Detail>
{

    private Bills.Detail detail;
    /**
     * Android looks up this static field by the name CREATOR to rebuild the wrapper from a parcel.
     */
    public static final Bills$Detail$$Parcelable.BillsDetailParcelCreator CREATOR = new Bills$Detail$$Parcelable.BillsDetailParcelCreator();

    /**
     * The reads must follow writeToParcel's order: money, createTime, kb, name, paymentUrl, id,
     * status, paymentType.
     */
    public Bills$Detail$$Parcelable(Parcel parcel)
    {
        Bills.Detail detailValue = new Bills.Detail();
        detailValue.money = parcel.readString();
        detailValue.createTime = parcel.readLong();
        detailValue.kb = parcel.readString();
        detailValue.name = parcel.readString();
        detailValue.paymentUrl = parcel.readString();
        detailValue.id = parcel.readString();
        detailValue.status = parcel.readInt();
        detailValue.paymentType = parcel.readString();
        detail = detailValue;
    }

    public Bills$Detail$$Parcelable(Bills.Detail detailValue)
    {
        detail = detailValue;
    }

    public int describeContents()
    {
        return 0;
    }

    public Bills.Detail getParcel()
    {
        return detail;
    }

    /**
     * Android's writeString accepts null, so null text fields come back as null from readString.
     */
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(detail.money);
        parcel.writeLong(detail.createTime);
        parcel.writeString(detail.kb);
        parcel.writeString(detail.name);
        parcel.writeString(detail.paymentUrl);
        parcel.writeString(detail.id);
        parcel.writeInt(detail.status);
        parcel.writeString(detail.paymentType);
    }

    private final static class BillsDetailParcelCreator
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

        public Bills$Detail$$Parcelable createWrapper(Parcel parcel)
        {
            return new Bills$Detail$$Parcelable(parcel);
        }

        public Bills$Detail$$Parcelable[] newWrapperArray(int size)
        {
            return new Bills$Detail$$Parcelable[size];
        }
    }
}
