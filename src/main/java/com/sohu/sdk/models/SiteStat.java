/*
 * Date/count series held as StatItem lists under uv, pv and uvinc, with StatItem offering
 * accessors formatted for display. Both classes are Serializable with fixed serialVersionUIDs and
 * marked for Parceler, and StatItem is rebuilt through its @ParcelConstructor.
 */
package com.sohu.sdk.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class SiteStat implements Serializable {

    private static final long serialVersionUID = 100L;

    public List<StatItem> uv;
    public List<StatItem> pv;

    /**
     * New visitors per day; not carried through the parcel.
     */
    @SerializedName("uvinc")
    public List<StatItem> uvinc;

    /**
     * uv and pv start empty so callers can iterate them without a null check; uvinc starts null.
     */
    public SiteStat() {
        uv = new ArrayList<SiteStat.StatItem>();
        pv = new ArrayList<SiteStat.StatItem>();
    }

    @Parcel
    public static class StatItem implements Serializable {
        private static final long serialVersionUID = 99L;

        public String date;
        public int count;

        public StatItem() {
        }

        public String getDate() {
            // Removes every "-" and "/", so "a-b/c" becomes "abc"; a null date throws.
            return this.date.replace("-", "").replace("/", "");
        }

        public String getCount() {
            // Above 99999 the count is shown in thousands, rounded half up: 123456 gives 123 with
            // remainder 456, shown as "123k", while 123500 shows "124k". 99999 and below print
            // unchanged.
            if (count > 99999) {
                int res = count / 1000;
                if (count % 1000 >= 500) res++;
                return res + "k";
            }
            return count + "";
        }

        public int getIntegerCount() {
            return count;
        }

        /**
         * Parceler calls this to rebuild an item, passing date then count.
         */
        @ParcelConstructor
        public StatItem(String date, int count) {
            this.date = date;
            this.count = count;
        }
    }
}
