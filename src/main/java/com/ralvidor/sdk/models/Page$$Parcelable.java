/*
 * Parcelable wrapper for Page. writeToParcel writes publishTime, pageTitle, pageUrl, updateTime
 * and pageId in that order, and the parcel constructor reads them back in the same order into a
 * new Page. Both methods must be changed together whenever a field is added. The nested creator
 * lets Android rebuild the wrapper and arrays of it.
 */
package com.ralvidor.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class Page$$Parcelable
    implements Parcelable, ParcelWrapper<Page>
{

    private Page page;
    /**
     * Android recreates this Parcelable by looking up the static field named CREATOR.
     */
    public static final Page$$Parcelable.PageParcelCreator CREATOR = new Page$$Parcelable.PageParcelCreator();

    public Page$$Parcelable(Parcel parcel)
    {
        Page pageValue = new Page();
        // The read order mirrors writeToParcel. Reading a string where a long was written would
        // shift every later value.
        pageValue.publishTime = parcel.readLong();
        pageValue.pageTitle = parcel.readString();
        pageValue.pageUrl = parcel.readString();
        pageValue.updateTime = parcel.readLong();
        pageValue.pageId = parcel.readString();
        page = pageValue;
    }

    public Page$$Parcelable(Page pageValue)
    {
        page = pageValue;
    }

    public int describeContents()
    {
        return 0;
    }

    public Page getParcel()
    {
        return page;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        // The longs and strings alternate, so the constructor must read a long, then two strings,
        // then a long, then a string.
        parcel.writeLong(page.publishTime);
        parcel.writeString(page.pageTitle);
        parcel.writeString(page.pageUrl);
        parcel.writeLong(page.updateTime);
        parcel.writeString(page.pageId);
    }

    private final static class PageParcelCreator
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

        public Page$$Parcelable createWrapper(Parcel parcel)
        {
            return new Page$$Parcelable(parcel);
        }

        public Page$$Parcelable[] newWrapperArray(int size)
        {
            return new Page$$Parcelable[size];
        }
    }
}
