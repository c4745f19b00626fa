/*
 * Wraps the upload service in a process-wide singleton: init must run once with a context before
 * getInstance, which otherwise throws. Starting and stopping the service go through that stored
 * context. Task changes go to the UploadServiceData singleton, and the single-item variants wrap
 * their item in a one-element list. Switching sites runs on a background AsyncTask that saves the
 * current tasks, resets state for the new site and reads that site's tasks.
 */
package com.sohu.zhan.zhanmanager;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.sohu.zhan.zhanmanager.dao.UploadImage;
import com.sohu.zhan.zhanmanager.model.LocalImageBean;
import com.sohu.zhan.zhanmanager.service.UploadService;
import com.sohu.zhan.zhanmanager.service.UploadServiceData;

import java.util.ArrayList;

public class ZhanUploadManager {

    private Context mContext;
    private static final String ERROR_NOT_INIT = "ZhanUploadManager must be init in Application onCreate() before using";

    public static ZhanUploadManager mUploadManger;

    private ZhanUploadManager(Context context) {
        mContext = context;
    }

    /**
     * Only the first call stores a context; later calls ignore theirs and return the existing
     * instance.
     */
    public static ZhanUploadManager init(Context context) {
        if (mUploadManger == null) {
            mUploadManger = new ZhanUploadManager(context);
        }
        return mUploadManger;
    }

    /**
     * Throws IllegalStateException until init has run.
     */
    public synchronized static ZhanUploadManager getInstance() {
        if (mUploadManger == null) {
            throw new IllegalStateException(ERROR_NOT_INIT);
        }
        return mUploadManger;
    }

    public void startUploadService() {
        Intent intent = new Intent();
        intent.setClass(mContext, UploadService.class);
        mContext.startService(intent);
    }

    public void stopUploadService() {
        Intent intent = new Intent();
        intent.setClass(mContext, UploadService.class);
        mContext.stopService(intent);
    }

    public void addUploadTasks(ArrayList<LocalImageBean> tasks) {
        UploadServiceData.getInstance().addTasks(tasks);
    }

    public void insertUploadTask(LocalImageBean task) {
        UploadServiceData.getInstance().insertTask(task);
    }

    public void pauseUploadTasks(ArrayList<UploadImage> tasks) {
        UploadServiceData.getInstance().pauseTasks(tasks);
    }

    public void pauseUploadTask(UploadImage task) {
        ArrayList<UploadImage> tasks = new ArrayList<>();
        tasks.add(task);
        UploadServiceData.getInstance().pauseTasks(tasks);
    }

    public void deleteUploadTasks(ArrayList<UploadImage> tasks) {
        UploadServiceData.getInstance().deleteTasks(tasks);
    }

    public void deleteUploadTask(UploadImage task) {
        ArrayList<UploadImage> tasks = new ArrayList<>();
        tasks.add(task);
        UploadServiceData.getInstance().deleteTasks(tasks);
    }

    /**
     * Returns at once; the save, reset and read happen on a worker thread, off the UI thread.
     */
    public void writeReadUploadTasks(Long siteID) {
        WriteReadDatabaseTasks writeReadDatabaseTasks = new WriteReadDatabaseTasks();
        writeReadDatabaseTasks.execute(new Long[]{siteID});
    }


    private class WriteReadDatabaseTasks extends AsyncTask<Long,Void,Void> {
        @Override
        protected Void doInBackground(Long... siteIDs) {
            // Saving comes before reset so the current tasks are written out before state is reset
            // for the new site ID; only then are that site's tasks read.
            UploadServiceData.getInstance().saveTasks();
            UploadServiceData.getInstance().reset(String.valueOf(siteIDs[0]));
            UploadServiceData.getInstance().readTasks(siteIDs[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void value) {
            super.onPostExecute(value);
        }
    }
}
