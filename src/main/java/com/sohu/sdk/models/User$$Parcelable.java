/*
 * Carries a User across a Parcel. writeToParcel writes six fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. The other constructor
 * wraps an existing User for sending, and getParcel hands the instance back to callers.
 */
package com.sohu.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

/**
 * Parcel wrapper for User; it reaches the package-private fields directly, so it must stay in this
 * package.
 */
@SuppressWarnings("unchecked")
public class User$$Parcelable implements Parcelable, ParcelWrapper<User> {

    private User user$$0;

    /**
     * Android looks this field up by the name CREATOR when it unparcels, so it must keep that name
     * and stay public static.
     */
    public static final UserCreator CREATOR = new UserCreator();

    /**
     * Reads sPic, regTime, phone, userId, email, siteExceed, matching writeToParcel.
     */
    public User$$Parcelable(android.os.Parcel parcel$$0) {
        user$$0 = new User();
        user$$0.sPic = parcel$$0.readInt();
        user$$0.regTime = parcel$$0.readLong();
        user$$0.phone = parcel$$0.readString();
        user$$0.userId = parcel$$0.readLong();
        user$$0.email = parcel$$0.readString();
        // The boolean travels as an int: 1 reads as true and any other value as false.
        user$$0.siteExceed = parcel$$0.readInt() == 1;
    }

    /**
     * Wraps an existing User for writing without copying it.
     */
    public User$$Parcelable(User user$$0) {
        this.user$$0 = user$$0;
    }

    @Override
    public User getParcel() {
        return user$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        // Order and types must match the Parcel constructor exactly; changing one side alone
        // shifts every later read onto the wrong field.
        parcel$$0.writeInt(user$$0.sPic);
        parcel$$0.writeLong(user$$0.regTime);
        parcel$$0.writeString(user$$0.phone);
        parcel$$0.writeLong(user$$0.userId);
        parcel$$0.writeString(user$$0.email);
        parcel$$0.writeInt(user$$0.siteExceed ? 1 : 0);
    }

    private static final class UserCreator implements Parcelable.Creator<User$$Parcelable> {
        @Override
        public User$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
            return new User$$Parcelable(parcel$$0);
        }

        @Override
        public User$$Parcelable[] newArray(int size) {
            return new User$$Parcelable[size];
        }
    }

}
