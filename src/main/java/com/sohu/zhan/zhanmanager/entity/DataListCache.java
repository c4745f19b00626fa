/*
 * Serializable snapshot of a stat list together with an absolute expiry time. isExpired compares
 * the current wall-clock time in milliseconds against that expiry.
 */
package com.sohu.zhan.zhanmanager.entity;

import com.sohu.sdk.models.CommonStat;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * data列表缓存文件
 */
public class DataListCache implements Serializable {
    private static final long serialVersionUID = 100001L;
    private ArrayList<CommonStat> dataList;
    /**
     * Epoch milliseconds; passing currentTimeMillis() + 60000 makes the cache expire one minute
     * after creation.
     */
    private long expireTime;//缓存过期时间

    public DataListCache(ArrayList<CommonStat> dataList, long expireTime) {
        this.dataList = dataList;
        this.expireTime = expireTime;
    }

    public ArrayList<CommonStat> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<CommonStat> dataList) {
        this.dataList = dataList;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public boolean isExpired() {
        // The comparison is strict, so the cache still counts as valid at exactly expireTime.
        return System.currentTimeMillis() > expireTime;
    }
}
