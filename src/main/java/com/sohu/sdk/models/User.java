package com.sohu.sdk.models;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Fields are package-private, readable from outside only through getters.
 */
@Parcel
public class User extends BaseModel {
    @SerializedName("user_id")
    long userId;

    @SerializedName("email")
    String email;

    @SerializedName("phone")
    String phone;

    /**
     * Mapped from s_pic, the same JSON key that Site uses.
     */
    @SerializedName("s_pic")
    int sPic;

    @SerializedName("reg_time")
    long regTime;

    /**
     * True once the account holds as many sites as it may; the home screen then offers no new one.
     */
    @SerializedName("site_exceed")
    boolean siteExceed;

    public User(long userId, String email, String phone, int sPic, long regTime) {
        this.userId = userId;
        this.email = email;
        this.phone = phone;
        this.sPic = sPic;
        this.regTime = regTime;
    }

    public User() {

    }

    /**
     * Returns a boxed Long from a primitive, so the result is never null.
     */
    public Long getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public int getSpic() {
        return sPic;
    }

    public long getRegTime() {
        return regTime;
    }

    public boolean isSiteExceed() {
        return siteExceed;
    }
}
