/*
 * Runs a foreground service whose single background thread keeps taking image upload tasks from
 * the shared UploadServiceData list and starting their uploads one at a time. Before each pick the
 * loop checks the network: with the wifi flag from AccountSPUtils set it needs connected wifi,
 * otherwise any available network, and it polls again each second until that holds. While the list
 * is empty the thread waits on the list's monitor until an add in UploadServiceData or onDestroy
 * notifies it. Upload callbacks change the task's status code and post UploadEvent messages on
 * EventBus so screens can refresh.
 */
package com.sohu.zhan.zhanmanager.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sohu.zhan.zhanmanager.activity.UploadManagerActivity;
import com.sohu.zhan.zhanmanager.dao.UploadImage;
import com.sohu.zhan.zhanmanager.event.UploadEvent;
import com.sohu.zhan.zhanmanager.network.UploadNetworkUtils;
import com.sohu.zhan.zhanmanager.sp.AccountSPUtils;
import com.sohu.zhan.zhanmanager.utils.ZhanDatabaseUtil;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;

public class UploadService extends Service {

    /**
     * Id of the foreground notification; startForeground needs a non-zero id.
     */
    private static final int ONGOING_NOTIFICATION_ID = 1;

    //本地上传任务
    private ExecutorService mSingleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Built once in onCreate; its content intent opens UploadManagerActivity with its parent stack
     * when the notification is tapped.
     */
    private NotificationCompat.Builder mBuilder;
    /**
     * Volatile because onDestroy sets it on the main thread while the upload loop reads it on the
     * executor thread.
     */
    private volatile boolean mStop;

    public UploadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; only starting the service is, and a bind attempt fails with
        // this exception.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mBuilder = new NotificationCompat.Builder(this);
        Intent resultIntent = new Intent(this, UploadManagerActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(UploadManagerActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setContentIntent(resultPendingIntent);
        // The service is put in the foreground with the notification built above before the upload
        // loop is started.
        startForeground(ONGOING_NOTIFICATION_ID, mBuilder.build());

        // The single-thread executor runs just this one loop, so tasks are picked and started one
        // at a time.
        mSingleThreadExecutor.execute(mUploadThread);
    }

    private Runnable mUploadThread = new Runnable() {
        @Override
        public void run() {
            while (!mStop) {
                // Read on every pass, so a change to the wifi setting takes effect on the next
                // iteration.
                Boolean wifiStatus = AccountSPUtils.getInstance(UploadService.this).getWifiStatus();
                if (wifiStatus && !isWifiNetwork()) {
                    sleep(1);
                    continue;
                } else if (!wifiStatus && !isOpenNetwork()) {
                    sleep(1);
                    continue;
                }
                UploadImage task = null;
                synchronized (UploadServiceData.getInstance().mUploadList) {
                    // The emptiness check and the wait both happen under the list's monitor, so a
                    // notify sent by an add right after this check still reaches the waiting
                    // thread. After waking, task stays null and the loop goes round again,
                    // rechecking mStop and the network.
                    if (UploadServiceData.getInstance().mUploadList.isEmpty() && !mStop) {
                        try {
                            UploadServiceData.getInstance().mUploadList.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        task = selectTask();
                    }
                }
                // Reached after a wake-up from wait or when no task has status 30; the one-second
                // sleep keeps the loop from spinning, and a type-0 UploadEvent for the current
                // site is posted each time.
                if (task == null) {
                    sleep(1);
                    UploadEvent event = new UploadEvent(0,
                            UploadServiceData.getInstance().getmSiteId());
                    EventBus.getDefault().post(event);
                    continue;
                }
                executeUploadTask(task);
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        // Setting mStop ends the loop at its next check; the notify wakes a thread parked in
        // wait() so it reaches that check.
        mStop = true;
        synchronized (UploadServiceData.getInstance().mUploadList) {
            UploadServiceData.getInstance().mUploadList.notifyAll();
        }
        mSingleThreadExecutor.shutdown();
    }

    /**
     * 连上wifi
     */
    private boolean isWifiNetwork() {
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        // Only a fully connected wifi link counts as wifi.
        return wifi == State.CONNECTED;
    }


    private boolean isOpenNetwork() {
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return conMan.getActiveNetworkInfo() != null && conMan.getActiveNetworkInfo().isAvailable();
    }

    private void sleep(int second) {
        try {
            // Converts seconds to milliseconds, e.g. 1 becomes 1000; an interrupt is printed and
            // cuts the sleep short.
            Thread.sleep(second * 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first task in list order with status 30, which new tasks get from
     * UploadServiceDataConvert, or null if there is none; the loop walks a snapshot of the
     * copy-on-write list.
     */
    private UploadImage selectTask() {
        UploadImage task = null;
        for (UploadImage item : UploadServiceData.getInstance().mUploadList) {
            if (item.getStatus() == 30) {
                task = item;
                break;
            }
        }
        return task;
    }

    private void executeUploadTask(final UploadImage task) {
        // Status 50 is set before the upload starts so that selectTask, which picks only status
        // 30, does not choose this task again.
        task.setStatus(50);
        task.setmSelected(false);
        UploadNetworkUtils.upload(task.getSiteid(), task.getTitle(), task.getUri(), new AsyncHttpResponseHandler() {
            // Counts 20 KB steps for this one upload, to limit how often progress events are
            // posted.
            int count = 1;

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // Posts only when another 20 KB step has passed or the upload is complete. Example
                // with totalSize 100000: the first post comes once bytesWritten exceeds 20480,
                // setting progress to 20 and count to 2, and the next once it exceeds 40960. The
                // first post also sends a type-0 event.
                if (bytesWritten >= totalSize || bytesWritten > count * 20 * 1024) {
                    if (count == 1) {
                        UploadEvent event = new UploadEvent(0, task.getSiteid());
                        EventBus.getDefault().post(event);
                    }
                    count++;
                    task.setmProgress((int) (bytesWritten * 100.0 / totalSize));
                    UploadEvent event = new UploadEvent(1, task.getSiteid());
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                // On success the task gets status 10 and is removed from the database and from the
                // shared list, which also lowers the total; then both event types are posted.
                task.setStatus(10);
                ZhanDatabaseUtil.getInstance().deleteUploadImage(task.getId());
                UploadServiceData.getInstance().deleteTask(task);
                UploadEvent event = new UploadEvent(0, task.getSiteid());
                EventBus.getDefault().post(event);
                UploadEvent event2 = new UploadEvent(1, task.getSiteid());
                EventBus.getDefault().post(event2);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // A failed task gets status 20 and stays in the list; selectTask skips it until
                // its status is set back to 30.
                task.setStatus(20);
                UploadEvent event = new UploadEvent(0, task.getSiteid());
                EventBus.getDefault().post(event);
                UploadEvent event2 = new UploadEvent(1, task.getSiteid());
                EventBus.getDefault().post(event2);
            }
        });
    }

}
