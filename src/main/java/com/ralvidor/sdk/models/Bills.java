/*
 * Bill page mapped by Gson from the JSON keys list, has_more and total_num, and made parcelable
 * through Parceler. Each Detail holds one order, and its helpers turn the raw fields into UI
 * values: a logo resource chosen by payment type, a formatted time, a signed amount and a
 * pending-payment label.
 */
package com.ralvidor.sdk.models;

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

/**
 * 账单详细
 */

@Parcel
public class Bills {

    @SerializedName("list")
    public List<Detail> details = new ArrayList<>();
    @SerializedName("has_more")
    public boolean hasMore;
    @SerializedName("total_num")
    public int totalCount = 0;

    /**
     * 支付类型
     */
    static final String ALIPAY_MOBILE = "370", ALIPAY_WEB = "307";
    /**
     * getInfo compares status against this value.
     */
    static int NO_PAY = 0;

    @Parcel
    public static class Detail {

        @SerializedName("create_time")
        long createTime;
        @SerializedName("payment_url")
        String paymentUrl;
        @SerializedName("site_or_account")
        String name;
        @SerializedName("order_id")
        String id;
        @SerializedName("kb")
        String kb;
        @SerializedName("payment_type")
        String paymentType;
        /**
         * Starts at -1, which differs from the unpaid value 0, so a detail without a status is not
         * reported as unpaid.
         */
        @SerializedName("status")
        int status = -1;
        @SerializedName("money")
        String money;

        public String getName() {
            return name;
        }


        public boolean noPay() {
            // True only when status is exactly 0.
            return status == 0;
        }

        public @DrawableRes
        int getLogoUrl() {
            // A paymentType of "370" or "307" gives bill_detail_alipay. Null or any other value
            // gives bill_detail_site.
            return ALIPAY_MOBILE.equals(paymentType) || ALIPAY_WEB.equals(paymentType) ? R.drawable.bill_detail_alipay
                    : R.drawable.bill_detail_site;
        }

        public String getDatetime() {
            // Date reads createTime as milliseconds since the epoch, and the pattern renders it as
            // month-day hour:minute in the default time zone, for example "03-05 14:07".
            Date date = new Date(createTime);
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        }

        public String getChange() {
            StringBuilder sb = new StringBuilder();
            // Adds a plus sign to non-negative amounts, so kb "5" gives "+5". "-5" stays "-5", and
            // an empty kb gives an empty string.
            if (!TextUtils.isEmpty(kb) && !kb.startsWith("-")) {
                sb.append("+");
            }
            sb.append(kb);
            return sb.toString();
        }

        public String getInfo() {
            // Returns the 待付款 label when status equals NO_PAY (0), otherwise an empty string.
            return status == NO_PAY ? "待付款" : "";
        }

    }
}
