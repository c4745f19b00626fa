/*
 * Stores upload image records and site records in a local database file through a DaoMaster and
 * DaoSession kept in static fields. init must run first with a Context: it opens the database and
 * creates the session that every instance method reads, so calling those methods before init fails
 * with a NullPointerException on daoSession. Callers get the single instance from getInstance,
 * then save, query, update and delete records. List saves run inside one transaction and use
 * insert-or-replace, so a row with an existing key is overwritten.
 */
package com.sohu.zhan.zhanmanager.utils;

import android.content.Context;

import com.sohu.zhan.zhanmanager.dao.DaoMaster;
import com.sohu.zhan.zhanmanager.dao.DaoSession;
import com.sohu.zhan.zhanmanager.dao.Site;
import com.sohu.zhan.zhanmanager.dao.UpgradeOpenHelper;
import com.sohu.zhan.zhanmanager.dao.UploadImage;
import com.sohu.zhan.zhanmanager.dao.UploadImageDao;
import com.sohu.zhan.zhanmanager.model.LocalImageBean;
import com.sohu.zhan.zhanmanager.model.SiteBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ZhanDatabaseUtil {
    private static final String TAG = ZhanDatabaseUtil.class.getSimpleName();
    private static final String DATABASE_NAME = "zhan_uploadimage.db";
    private static ZhanDatabaseUtil instance;
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;
    private static Context context;

    private ZhanDatabaseUtil() {
    }

    /**
     * Order matters: context has to be set before getDaoMaster builds the open helper from it.
     */
    public static void init(Context appContext) {
        context = appContext;
        daoMaster = getDaoMaster();
        daoSession = getDaoSession();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ZhanDatabaseUtil getInstance() {
        if (instance == null) {
            instance = new ZhanDatabaseUtil();
        }
        return instance;
    }

    private static DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            // getWritableDatabase opens or creates the database file right away, on the calling
            // thread.
            DaoMaster.OpenHelper helper = new UpgradeOpenHelper(context, DATABASE_NAME, null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    private static DaoSession getDaoSession() {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster();
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    private UploadImage localImageBean2UploadImage(LocalImageBean item, int status) {
        UploadImage uploadItem = new UploadImage();
        uploadItem.setId(item.getmUploadFileId());
        uploadItem.setTitle(item.getmUploadFileTitle());
        uploadItem.setSize(item.getmUploadFileSize());
        uploadItem.setWidth(item.getmUploadFileWidth());
        uploadItem.setHeight(item.getmUploadFileHeight());
        uploadItem.setTakendate(item.getmUploadFileTakenDate());
        uploadItem.setUri(item.getmUploadFileUri());
        uploadItem.setStatus(status);
        // The insert date is the moment of conversion, which the query methods use for ordering.
        uploadItem.setInsertdate(new Date(System.currentTimeMillis()));
        return uploadItem;
    }

    public void saveUploadImageList(final List<LocalImageBean> list, final int status) {
        if (list == null || list.isEmpty()) {
            return;
        }

        // 按上传文件ID升序排序
        Collections.sort(list, comparator);

        // The sort above works on the caller's list itself, so that list must be modifiable and
        // the caller sees the new order. All rows are then written in one transaction, each
        // replacing any row with the same id.
        daoSession.runInTx(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    LocalImageBean item = list.get(i);
                    daoSession.getUploadImageDao().insertOrReplace(localImageBean2UploadImage(item, status));
                }
            }
        });

    }

    public void saveUploadImageList(final List<UploadImage> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        daoSession.runInTx(new Runnable() {

            @Override
            public void run() {
                for (UploadImage task : list) {
                    // Records whose status equals 10 are not written; every other record is
                    // inserted or replaces the row with the same key.
                    if (task.getStatus() != 10) {
                        daoSession.getUploadImageDao().insertOrReplace(task);
                    }
                }
            }
        });
    }

    public ArrayList<UploadImage> queryUploadImageList() {
        ArrayList<UploadImage> uploadList;
        // Returns every upload record, oldest insert date first.
        uploadList = (ArrayList<UploadImage>) daoSession.getUploadImageDao().queryBuilder()
                .orderAsc(UploadImageDao.Properties.Insertdate).list();
        return uploadList;
    }

    public ArrayList<UploadImage> queryUploadImageList(long siteId) {
        ArrayList<UploadImage> uploadList;
        // Same ordering as above, limited to rows whose Siteid equals siteId.
        uploadList = (ArrayList<UploadImage>) daoSession.getUploadImageDao().queryBuilder()
                .where(UploadImageDao.Properties.Siteid.eq(siteId))
                .orderAsc(UploadImageDao.Properties.Insertdate).list();
        return uploadList;
    }

    public void updateUploadImage(LocalImageBean item, int status) {
        if (item != null) {
            // Only the first matching row is changed, and only its status; if no row has this id,
            // nothing happens.
            ArrayList<UploadImage> list = (ArrayList<UploadImage>) daoSession.getUploadImageDao().queryBuilder()
                    .where(UploadImageDao.Properties.Id.eq(item.getmUploadFileId())).list();
            if (list != null && !list.isEmpty()) {
                UploadImage uploadImage = list.get(0);
                uploadImage.setStatus(status);
                daoSession.getUploadImageDao().update(uploadImage);
            }
        }
    }

    public void deleteUploadImage(Long id) {
        if (id != null)
            daoSession.getUploadImageDao().deleteByKey(id);
    }

    public void deleteUploadImageList(List<LocalImageBean> list) {
        if (list != null && !list.isEmpty()) {
            List<Long> ids = new ArrayList<Long>();
            for (LocalImageBean item : list) {
                ids.add(item.getmUploadFileId());
            }
            // Removes all of the collected keys in one transaction.
            daoSession.getUploadImageDao().deleteByKeyInTx(ids);
        }
    }

    public void clearUploadImage() {
        daoSession.getUploadImageDao().deleteAll();
    }


    public void saveSiteList(final List<SiteBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                for (SiteBean bean : list) {
                    // Each SiteBean becomes a Site with its id, name, logo URL, today's visit
                    // count and total visit count, replacing any stored site with the same id.
                    Site item = new Site(Long.valueOf(Long.valueOf(bean.getmSiteId())),
                            bean.getmSiteName(), bean.getmSiteLogoURL(),
                            Integer.valueOf(bean.getmSiteTodayVisit()),
                            Integer.valueOf(bean.getmSiteTotalVisit()));
                    daoSession.getSiteDao().insertOrReplace(item);
                }
            }
        });
    }

    public ArrayList<Site> querySiteList() {
        ArrayList<Site> siteList;
        // No ordering is applied, so rows come back in whatever order the database returns them.
        siteList = (ArrayList<Site>) daoSession.getSiteDao().queryBuilder().list();
        return siteList;
    }

    public void clearSite() {
        daoSession.getSiteDao().deleteAll();
    }

    private Comparator<LocalImageBean> comparator = new Comparator<LocalImageBean>() {
        @Override
        public int compare(LocalImageBean localImageBean, LocalImageBean localImageBean2) {
            // Compares by the difference of the two upload file ids, which gives ascending id
            // order.
            return (int) (localImageBean.getmUploadFileId() - localImageBean2.getmUploadFileId());
        }
    };
}
