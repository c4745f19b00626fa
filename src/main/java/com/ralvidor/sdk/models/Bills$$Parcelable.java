/*
 * Parcelable wrapper that flattens a Bills and rebuilds it field by field. writeToParcel writes
 * hasMore as 1 or 0, then the detail list as a size followed by a marker int and the fields of
 * each entry, and then totalCount. The parcel constructor reads everything in exactly that order,
 * so the two must always change together. readDetail and writeDetail keep the per-detail field
 * order, which is the same order Bills$Detail$$Parcelable uses.
 */
package com.ralvidor.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.ParcelWrapper;

public class Bills$$Parcelable
    implements Parcelable, ParcelWrapper<Bills>
{

    private Bills bills;
    public static final Bills$$Parcelable.BillsParcelCreator CREATOR = new Bills$$Parcelable.BillsParcelCreator();

    public Bills$$Parcelable(Parcel parcel)
    {
        Bills billsValue = new Bills();
        // hasMore was written as 1 or 0, so only 1 reads back as true.
        billsValue.hasMore = parcel.readInt() == 1;
        ArrayList<Bills.Detail> details = null;
        // A size of -1 leaves details null, while 0 produces an empty list. That keeps a null list
        // distinct from an empty one after the round trip.
        int size = parcel.readInt();
        // a negative size marks a null list
        if (size >= 0) {
            details = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                // Each entry is preceded by a marker, where -1 restores a null element and any
                // other value means the detail's fields follow.
                details.add(parcel.readInt() == -1 ? null : readDetail(parcel));
            }
        }
        billsValue.details = details;
        billsValue.totalCount = parcel.readInt();
        bills = billsValue;
    }

    public Bills$$Parcelable(Bills billsValue)
    {
        bills = billsValue;
    }

    /**
     * Reads the eight fields in writeDetail's order. Swapping any two reads, for example
     * createTime before money, would misalign every later read in the parcel.
     */
    private Bills.Detail readDetail(Parcel parcel)
    {
        Bills.Detail detail = new Bills.Detail();
        detail.money = parcel.readString();
        detail.createTime = parcel.readLong();
        detail.kb = parcel.readString();
        detail.name = parcel.readString();
        detail.paymentUrl = parcel.readString();
        detail.id = parcel.readString();
        detail.status = parcel.readInt();
        detail.paymentType = parcel.readString();
        return detail;
    }

    private void writeDetail(Bills.Detail detail, Parcel parcel, int flags)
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

    public int describeContents()
    {
        return 0;
    }

    public Bills getParcel()
    {
        return bills;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeInt(bills.hasMore ? 1 : 0);
        if (bills.details == null) {
            // -1 marks a null list, and the constructor's size >= 0 check turns it back into null.
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(bills.details.size());
            for (Bills.Detail detail : bills.details) {
                if (detail == null) {
                    parcel.writeInt(-1);
                    continue;
                }
                // Marks a present entry. The reader only tests for -1, so any other value would
                // work, but 1 keeps the format symmetric.
                parcel.writeInt(1);
                writeDetail(detail, parcel, flags);
            }
        }
        // Written after the list, so it must stay last on both the write and read sides.
        parcel.writeInt(bills.totalCount);
    }

    private static final class BillsParcelCreator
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

        public Bills$$Parcelable createWrapper(Parcel parcel)
        {
            return new Bills$$Parcelable(parcel);
        }

        public Bills$$Parcelable[] newWrapperArray(int size)
        {
            return new Bills$$Parcelable[size];
        }
    }
}
