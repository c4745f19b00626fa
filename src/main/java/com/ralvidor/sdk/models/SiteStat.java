/*
 * Gson model for time series of site traffic: three lists of StatItem points under the keys uv, pv
 * and uvinc. Each StatItem pairs a date string with an integer count.
 */
package com.ralvidor.sdk.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 用于获取站点访问量、新增访客 model
 */

public class SiteStat {
    @SerializedName("uv")
    public List<StatItem> uv;

    @SerializedName("pv")
    public List<StatItem> pv;

    @SerializedName("uvinc")
    public List<StatItem> uvinc;

    public static class StatItem {
        @SerializedName("date")
        public String date;

        @SerializedName("count")
        public int count;
    }
}
