/*
 * Holds an account total plus one balance per site, built from several sources. createFromResponse
 * parses a raw HTTP body. transfer fills balanceItems from the Gson-mapped tempItems array. toMap
 * and createFromMap convert to and from a flat map keyed by "total" and site ids. In every
 * builder, balanceItems follows the order of the given site list, and sites with no matching entry
 * are either skipped or make the whole result null.
 */
package com.ralvidor.sdk.models;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;

/**
 * 自定义余额模型，按站点读取balance标签
 */

public class PocketData {

    /**
     * Not mapped by Gson; the static builders fill it in order to pair each site with its balance.
     */
    public List<BalanceItem> balanceItems = new ArrayList<>();
    @SerializedName("acount_balance")
    public float total;
    /**
     * Gson fills this from a data array, and only transfer reads it. createFromResponse reads data
     * as an object keyed by site id instead.
     */
    @SerializedName("data")
    public List<TempItem> tempItems;

    /**
     * Returns the shared immutable empty list, so callers can't add to it.
     */
    public static List<BalanceItem> EMPTY_LIST() {
        return Collections.EMPTY_LIST;
    }

    @Nullable
    public static PocketData createFromMap(List<Site> sites, @Nullable Map<String, Float> map) {

        PocketData value;

        if (map == null) {
            value = null;
        } else {
            value = new PocketData();

            if (map.containsKey("total")) {
                value.total = map.get("total");
                for (Site site : sites) {
                    if (!map.containsKey(site.siteId)) {
                        //  只要有一个站点没有对应的金额，则返回null，标记其无效
                        value = null;
                        return value;
                    }
                    // The boxed Float from the map is unboxed into the item's float balance.
                    value.balanceItems.add(new BalanceItem(site, map.get(site.siteId)));
                }
            } else {
                value = null;
            }
        }

        return value;
    }

    /**
     * Keeps only sites present in tempItems, in the order of sites, and appends to data's own
     * list. A null tempItems counts as no site balances.
     */
    @Nullable
    public static PocketData transfer(List<Site> sites, PocketData data) {

        // If a site id appears more than once in tempItems, the later entry's balance overwrites
        // the earlier one.
        Map<String, Float> map = new HashMap<>();
        if (data.tempItems != null) {
            for (TempItem item : data.tempItems) {
                map.put(item.siteId, item.balance);
            }
        }

        for (Site site : sites) {
            if (map.containsKey(site.siteId)) {
                data.balanceItems.add(new BalanceItem(site, map.get(site.siteId)));
            }
        }

        return data;
    }

    @Nullable
    public static PocketData createFromResponse(@NonNull List<Site> sites, @NonNull Response response) {
        PocketData data;

        try {
            InputStream is = response.getBody().in();
            byte[] bytes = readStream(is);
            // new String(bytes) decodes with the platform default charset.
            JSONObject obj = new JSONObject(new String(bytes));

            data = new PocketData();
            // The total is read first, so a missing or non-numeric acount_balance fails the whole
            // parse even when site data is present.
            data.total = Float.valueOf(obj.getString("acount_balance"));
            //  没有data标签时只读取总额
            if (obj.has("data")) {
                JSONObject child = obj.getJSONObject("data");
                for (Site site : sites) {
                    if (child.has(site.siteId)) {
                        JSONObject item = child.getJSONObject(site.siteId);
                        float balance = Float.valueOf(item.getString("balance"));
                        data.balanceItems.add(new BalanceItem(site, balance));
                    }
                }
            }

            is.close();
        } catch (JSONException | NumberFormatException | IOException e) {
            data = null;
        }

        return data;
    }

    //  InputStream读取代码
    private static byte[] readStream(InputStream is) throws IOException {
        ByteArrayOutputStream outputStream = new java.io.ByteArrayOutputStream();
        byte[] readBytes = new byte[1024];
        int length;
        try {
            while ((length = is.read(readBytes)) != -1) {
                outputStream.write(readBytes, 0, length);
            }
        } finally {
            outputStream.close();
            is.close();
        }

        return outputStream.toByteArray();
    }

    /**
     * Writes "total" plus siteId to balance for each item. If two items share a site id, the last
     * one's balance is kept.
     */
    public Map<String, Float> toMap() {
        Map<String, Float> map = new HashMap<>();
        map.put("total", total);
        for (int i = 0; i < balanceItems.size(); i++) {
            map.put(balanceItems.get(i).site.siteId, balanceItems.get(i).balance);
        }

        return map;
    }

    @Override
    public String toString() {
        // For example, a total of 5 and one item of 2 for site s1 gives "total:5.0item:2.0, s1".
        StringBuilder sb = new StringBuilder();
        sb.append("total:" + total);
        for (BalanceItem item : balanceItems) {
            sb.append("item:" + item.balance + ", " + item.site.siteId);
        }

        return sb.toString();
    }

    /**
     * Pairs a site with its balance. The balance stays 0 when only the site is given.
     */
    public static class BalanceItem {
        public float balance;
        public Site site;

        public BalanceItem() {
        }

        public BalanceItem(Site site) {
            this.site = site;
        }

        public BalanceItem(Site site, float balance) {
            this.site = site;
            this.balance = balance;
        }

    }

    /**
     * Gson shape of one entry in the data array, which transfer reads to match site ids to
     * balances.
     */
    public static class TempItem {

        @SerializedName("balance")
        public float balance;

        @SerializedName("site_id")
        public String siteId;
    }
}
