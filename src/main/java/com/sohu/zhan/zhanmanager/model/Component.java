/*
 * Parcelable carrier for a single int, mEid. writeToParcel writes that int, and CREATOR reads it
 * back into a new Component through setmEid. If fields are added, both sides must change in step.
 */
package com.sohu.zhan.zhanmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Component implements Parcelable {

    private int mEid;

    public Component() {
    }

    public int getmEid() {
        return mEid;
    }

    public void setmEid(int mEid) {
        this.mEid = mEid;
    }

    public static final Creator<Component> CREATOR = new Creator<Component>() {
        @Override
        public Component createFromParcel(final Parcel source) {
            final Component c = new Component();
            // Parcel需要按顺序读取
            c.setmEid(source.readInt());
            return c;
        }

        @Override
        public Component[] newArray(final int size) {
            return new Component[size];
        }
    };

    @Override
    public int describeContents() {
        // Nothing special such as a file descriptor is written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Parcel需要按顺序写出
        dest.writeInt(mEid);
    }
}
