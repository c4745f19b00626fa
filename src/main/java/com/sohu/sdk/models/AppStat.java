package com.sohu.sdk.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The app's daily counters for a site: new, active and accumulated users, one item per day.
 * code 0 means the data is valid.
 */
public class AppStat {

    int code;

    DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        @SerializedName("new")
        List<SiteStat.StatItem> newX;

        List<SiteStat.StatItem> active;

        List<SiteStat.StatItem> accumulate;

        public List<SiteStat.StatItem> getNewX() {
            return newX;
        }

        public List<SiteStat.StatItem> getActive() {
            return active;
        }

        public List<SiteStat.StatItem> getAccumulate() {
            return accumulate;
        }
    }
}
