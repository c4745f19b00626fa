/*
 * Holds the process-wide upload queue and running total shared by UploadService and the code that
 * adds, pauses and deletes tasks. Tasks live in a copy-on-write list, so the service and
 * getStatusCount walk snapshots while others add or remove. The list's own monitor serves as the
 * signal: each adding method calls notify on it to wake the upload loop waiting there.
 * mUploadTotal counts tasks added since the last reset minus those deleted and is changed under
 * this object's monitor.
 */
package com.sohu.zhan.zhanmanager.service;

import com.sohu.zhan.zhanmanager.dao.UploadImage;
import com.sohu.zhan.zhanmanager.model.LocalImageBean;
import com.sohu.zhan.zhanmanager.utils.ZhanDatabaseUtil;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 单例
 */
public final class UploadServiceData {

    public final CopyOnWriteArrayList<UploadImage> mUploadList = new CopyOnWriteArrayList<>();
    private static UploadServiceData instance;

    public volatile String mSiteId;
    public volatile int mUploadTotal = 0;//图片总数量

    /**
     * Lazy singleton; synchronized so that concurrent first calls still create just one instance.
     */
    public static synchronized UploadServiceData getInstance() {
        if (instance == null) {
            instance = new UploadServiceData();
        }
        return instance;
    }

    private UploadServiceData() {
    }

    /**
     * Empties the queue and zeroes the total before switching sites; it sends no notify to the
     * upload loop.
     */
    public void reset(String siteId) {
        mUploadList.clear();
        mUploadTotal = 0;
        setmSiteId(siteId);
    }


    public String getmSiteId() {
        return mSiteId;
    }

    public void setmSiteId(String mSiteId) {
        this.mSiteId = mSiteId;
    }

    public void pauseTasks(ArrayList<UploadImage> tasks) {
        for (UploadImage task : tasks) {
            // selectTask does not pick status 40, so these tasks stay queued without being
            // uploaded.
            task.setStatus(40);
        }

    }

    public synchronized void deleteTasks(ArrayList<UploadImage> tasks) {
        mUploadList.removeAll(tasks);
        // Lowers the total by the size of the given list, e.g. passing 3 tasks lowers it by 3.
        mUploadTotal -= tasks.size();
    }


    public synchronized void deleteTask(UploadImage task) {
        mUploadList.remove(task);
        mUploadTotal--;
    }

    public synchronized int getUploadTotal() {
        return mUploadTotal;
    }


    /**
     * 添加一批任务
     */
    public void addTasks(ArrayList<LocalImageBean> selectFiles) {
        for (LocalImageBean item : selectFiles) {
            UploadImage task = UploadServiceDataConvert.localImageBean2UploadImage(item, mSiteId);
            // Converted tasks carry status 30 and the current site id and are appended, so they
            // are uploaded after tasks already queued.
            mUploadList.add(task);
        }
        synchronized (mUploadList) {
            mUploadList.notify();
        }
        synchronized (this) {
            mUploadTotal += selectFiles.size();
        }
    }

    /**
     * 插入一条任务
     */
    public void insertTask(LocalImageBean item) {
        UploadImage task = UploadServiceDataConvert.localImageBean2UploadImage(item, mSiteId);
        // Index 0 puts this task first, so selectTask picks it ahead of the other status-30 tasks.
        mUploadList.add(0, task);
        synchronized (mUploadList) {
            mUploadList.notify();
        }
        synchronized (this) {
            mUploadTotal++;
        }
    }

    /**
     * 保存内存中的上传任务状态
     */
    public void saveTasks() {
        for (UploadImage task : mUploadList) {
            // Tasks waiting for upload are switched to 40 before the list is saved, so selectTask
            // no longer picks them.
            if (task.getStatus() == 30) {
                task.setStatus(40);
            }
        }
        ZhanDatabaseUtil.getInstance().saveUploadImageList(mUploadList);
    }

    /**
     * 从数据库中读取上传任务状态
     */
    public void readTasks(long siteId) {
        ArrayList<UploadImage> tasks = ZhanDatabaseUtil.getInstance().queryUploadImageList(siteId);
        mUploadList.addAll(tasks);
        synchronized (mUploadList) {
            mUploadList.notify();
        }
        synchronized (this) {
            mUploadTotal += tasks.size();
        }
    }

    /**
     * Returns {success, pause, fail, uploading, total}: the counts of statuses 10, 40, 20, and 30
     * or 50 in the list, plus mUploadTotal, which is the added-minus-deleted count rather than the
     * list size. Any other status value lands in none of the slots.
     */
    public int[] getStatusCount() {
        int success = 0;
        int pause = 0;
        int fail = 0;
        int uploading = 0;
        for (UploadImage task : mUploadList) {
            switch (task.getStatus()) {
                case 10:
                    success++;
                    break;
                case 40:
                    pause++;
                    break;
                case 50:
                case 30:
                    uploading++;
                    break;
                case 20:
                    fail++;
                    break;
            }
        }
        int total = getUploadTotal();
        return new int[]{success, pause, fail, uploading, total};
    }

}
