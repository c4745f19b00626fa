/*
 * Holds an account total and per-site balances, built in three ways: transfer matches a
 * Gson-parsed tempItems list against known sites, createFromMap reads back the flat map that toMap
 * produces, and createFromResponse parses a raw Retrofit response with org.json. In each builder,
 * the caller's sites list decides which BalanceItems exist and in what order, and balances for ids
 * not in that list are dropped. The constructor starts balanceItems empty and the builders only
 * append to it, so running transfer twice on one instance repeats its entries.
 */
package com.sohu.sdk.models;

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

public class PocketData {
    @SerializedName("data")
    public List<TempItem> tempItems;
    @SerializedName("acount_balance")
    public float total;
    /**
     * Filled by the builders below, in the order of the sites list they are given.
     */
    public List<BalanceItem> balanceItems;

    public static class TempItem {
        @SerializedName("site_id")
        public String siteId;
        @SerializedName("balance")
        public float balance;
    }

    public static class BalanceItem {
        public Site site;
        public float balance;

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

    public PocketData() {
        balanceItems = new ArrayList<BalanceItem>();
    }

    @Nullable
    public static PocketData transfer(List<Site> sites, PocketData data) {
        // Indexes tempItems by site id; if two entries share an id, the later one wins because
        // HashMap.put replaces the value.
        Map<String, Float> balanceMap = new HashMap<String, Float>();
        if (data.tempItems != null) {
            for (TempItem item : data.tempItems) {
                balanceMap.put(item.siteId, item.balance);
            }
        }

        // Walks sites rather than tempItems, so for tempItems {a:1.5, z:2} and sites [a, b] only
        // (a, 1.5) is added.
        for (Site site : sites) {
            if (balanceMap.containsKey(site.siteId)) {
                data.balanceItems.add(new BalanceItem(site, balanceMap.get(site.siteId)));
            }
        }
        // Returns the argument itself, changed in place.
        return data;
    }

    @Nullable
    public static PocketData createFromMap(List<Site> sites, @Nullable Map<String, Float> balanceMap) {
        // Returns null when the map is null, lacks "total", or lacks any site's id, so partial
        // data is rejected rather than filled with zeros.
        PocketData data = null;
        if (balanceMap != null) {
            data = new PocketData();

            if (balanceMap.containsKey("total")) {
                data.total = balanceMap.get("total");
            } else {
                return null;
            }

            // Reverses toMap: {"total":3.5,"a":1.0} with sites [a] gives total 3.5 and one item,
            // while the same map with sites [a, b] gives null.
            for (Site site : sites) {
                if (balanceMap.containsKey(site.siteId)) {
                    data.balanceItems.add(new BalanceItem(site, balanceMap.get(site.siteId)));
                } else {
                    // 本地站点在余额表中缺失时直接返回null
                    return null;
                }
            }
        }
        return data;
    }

    @Nullable
    public static PocketData createFromResponse(@NonNull List<Site> sites, @NonNull Response response) {
        PocketData pocketData;
        try {
            // The whole body is read into memory, then decoded with the default charset before
            // JSON parsing.
            InputStream inputStream = response.getBody().in();
            byte[] cachedBytes = readStream(inputStream);
            JSONObject js = new JSONObject(new String(cachedBytes));
            pocketData = new PocketData();
            // A missing key or non-numeric text sends control to the catch, so the method returns
            // null.
            pocketData.total = Float.valueOf(js.getString("acount_balance"));

            // Here "data" is an object keyed by site id, each value holding a "balance", unlike
            // the array mapped into tempItems; when it is absent the result carries only the
            // total.
            if (js.has("data")) {
                JSONObject dataJO = js.getJSONObject("data");
                for (Site site : sites) {
                    if (dataJO.has(site.siteId)) {
                        JSONObject siteJO = dataJO.getJSONObject(site.siteId);
                        float balance = Float.valueOf(siteJO.getString("balance"));
                        pocketData.balanceItems.add(new BalanceItem(site, balance));
                    }
                }
            }
            inputStream.close();
        } catch (JSONException | NumberFormatException | IOException e) {
            // Any parse, number or read failure discards the partly built object.
            pocketData = null;
        }

        return pocketData;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, then closes the input, so the caller's
     * stream is finished after this call.
     */
    private static byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            bout.write(buffer, 0, len);
        }
        bout.close();
        inputStream.close();

        return bout.toByteArray();
    }

    /**
     * Collections.emptyList is immutable, so adding to the returned list throws
     * UnsupportedOperationException.
     */
    public static List<BalanceItem> EMPTY_LIST() {
        return Collections.emptyList();
    }

    /**
     * Builds the layout createFromMap expects; if two items share a site id, the last balance is
     * kept.
     */
    public Map<String, Float> toMap() {
        Map<String, Float> dataMap = new HashMap<String, Float>();
        //增加总的收益余额
        dataMap.put("total", total);
        //子站点的余额
        for (int i = 0; i < balanceItems.size(); i++) {
            Site site = balanceItems.get(i).site;
            dataMap.put(site.siteId, balanceItems.get(i).balance);
        }
        return dataMap;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Items follow the total with no separator: total 3.5 and site a at 1.0 give
        // "total:3.5item:1.0, a".
        sb.append("total:" + this.total);
        for (BalanceItem item : balanceItems) {
            sb.append("item:" + item.balance + ", " + item.site.siteId);
        }
        return sb.toString();
    }

}
