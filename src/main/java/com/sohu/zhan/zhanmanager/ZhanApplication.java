/*
 * Sets up process-wide singletons when the application starts: the database utility, the upload
 * manager and the image loader. Each receives the application context, so none of them holds on to
 * an activity. On termination the application stops the upload service and then saves the pending
 * upload tasks.
 */
package com.sohu.zhan.zhanmanager;

import android.app.Application;
import android.content.Context;

import com.mustafaferhan.debuglog.DebugLog;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.sohu.zhan.zhanmanager.service.UploadServiceData;
import com.sohu.zhan.zhanmanager.utils.DesUtil;
import com.sohu.zhan.zhanmanager.utils.ZhanDatabaseUtil;

public class ZhanApplication extends Application {

    private static final String TAG = ZhanApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        ZhanDatabaseUtil.init(getApplicationContext());
        ZhanUploadManager.init(getApplicationContext());
        initImageLoader(getApplicationContext());
        DebugLog.i("3des = "+DesUtil.encode("0"));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ZhanUploadManager.getInstance().stopUploadService();
        UploadServiceData.getInstance().saveTasks();
    }

    public static void initImageLoader(Context context) {
        // The memory cache is an LRU capped at one third of the heap limit; a 96 MB max heap, for
        // example, gives 32 MB. LIFO ordering serves the most recently requested images first,
        // using three threads one step below normal priority.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .threadPoolSize(3)
                .memoryCache(new LruMemoryCache((int) (Runtime.getRuntime().maxMemory() / 3)))
                .memoryCacheSize((int) (Runtime.getRuntime().maxMemory() / 3))
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }
}
