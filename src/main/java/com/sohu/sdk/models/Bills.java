/*
 * Model of a page of bills that Gson fills from list, has_more and total_num and that Parceler
 * carries through Android parcels. Each Detail holds one order and offers display helpers: a
 * drawable chosen by payment type, a formatted time, a signed amount and a status label.
 */
package com.sohu.sdk.models;

import android.support.annotation.DrawableRes;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sohu.zhan.zhanmanager.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.parceler.Parcel;

@Parcel
public class Bills {
    /**
     * getInfo compares status against this value.
     */
    static int NO_PAY = 0;
    static final String ALIPAY_MOBILE = "370";
    static final String ALIPAY_WEB = "307";

    @SerializedName("list")
    public List<Detail> details = new ArrayList<>();
    @SerializedName("has_more")
    public boolean hasMore;
    @SerializedName("total_num")
    public int totalCount = 0;

    @Parcel
    public static class Detail {
        @SerializedName("site_or_account")
        String name;
        @SerializedName("kb")
        String kb;
        @SerializedName("order_id")
        String id;
        @SerializedName("payment_type")
        String paymentType;
        @SerializedName("payment_url")
        String paymentUrl;
        /**
         * Starts at -1, so a newly constructed Detail satisfies neither noPay nor the check in
         * getInfo.
         */
        @SerializedName("status")
        int status = -1;
        @SerializedName("create_time")
        long createTime;
        @SerializedName("money")
        String money;

        public String getName() {
            return name;
        }

        public boolean noPay() {
            return status == 0;
        }

        @DrawableRes
        public int getLogoUrl() {
            // Either of the two payment-type codes selects the payment drawable. Any other value,
            // including null, selects the site drawable.
            if (ALIPAY_MOBILE.equals(paymentType) || ALIPAY_WEB.equals(paymentType)) {
                return R.drawable.bill_detail_alipay;
            }
            return R.drawable.bill_detail_site;
        }

        /**
         * createTime is read as epoch milliseconds and formatted as month-day hour:minute with no
         * year, in the default time zone.
         */
        public String getDatetime() {
            Date date = new Date(createTime);
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
            return sdf.format(date);
        }

        public String getChange() {
            StringBuilder sb = new StringBuilder();
            // For example, kb "50" becomes "+50" and "-20" stays "-20". An empty kb stays empty,
            // and a null kb gives the text "null".
            if (!TextUtils.isEmpty(kb) && !kb.startsWith("-")) {
                sb.append("+");
            }
            sb.append(kb);
            return sb.toString();
        }

        public String getInfo() {
            // Unpaid orders get the fixed pending-payment label, and every other status gets an
            // empty string.
            if (status == NO_PAY) {
                return "待付款";
            }
            return "";
        }
    }
}
