/*
 * Holds a status reply made of a msg, a numeric code and a DataBean whose traceId list carries
 * StatItem rows of a date and three counters. All three classes support Java serialization with
 * fixed serialVersionUID values and are marked for Parceler. The Parceler wrapper classes read and
 * write the package-private fields directly rather than through the getters. StatItem also formats
 * its counters for display, shortening large values to thousands.
 */
package com.sohu.sdk.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class CommonStat implements Serializable {
    private static final long serialVersionUID = 201L;
    String msg;
    int code;

    /**
     * Starts non-null, so a new CommonStat has an empty DataBean; setData can still replace it
     * with null.
     */
    DataBean data = new DataBean();

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Parcel
    public static class DataBean implements Serializable{
        static final long serialVersionUID = 202L;
        /**
         * Starts as an empty list, but a parcel read sets it to null when a null list was written.
         */
        List<StatItem> traceId = new ArrayList<>();

        public List<StatItem> getTraceId() {
            return traceId;
        }

        public void setTraceId(List<StatItem> traceId) {
            this.traceId = traceId;
        }

        @Parcel
        public static class StatItem implements Serializable{
            static final long serialVersionUID = 203L;
            String date;
            int pvSum;
            int count;
            int uvSum;

            /**
             * Removes every - and / from the stored value, and adds no zero padding, so 2016-6-8
             * gives 201668.
             */
            public String getDate() {
                //去掉分隔符，转换成20160608格式
                return date.replace("-", "").replace("/", "");
            }

            public void setDate(String date) {
                this.date = date;
            }

            public int getPvSum() {
                return pvSum;
            }

            public void setPvSum(int pvSum) {
                this.pvSum = pvSum;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public int getUvSum() {
                return uvSum;
            }

            public String getStringCount() {
                return convert(count);
            }

            public String getStringPv() {
                return convert(pvSum);
            }

            public String getStringUv() {
                return convert(uvSum);
            }

            /**
             * Values above 99999 become thousands rounded half up with a k suffix, so 123456 gives
             * 123k and 123500 gives 124k. Values of 99999 and below, negatives included, print as
             * plain digits.
             */
            private String convert(int c) {
                String s;
                if (c > 99999) {
                    int res = c / 1000;
                    if (c % 1000 >= 500) {
                        res++;
                    }
                    s = res + "k";
                } else {
                    s = c + "";
                }
                return s;
            }

            public void setUvSum(int uvSum) {
                this.uvSum = uvSum;
            }
        }
    }
}
