/*
 * Holds one greenDAO session over a database. It clones each DAO config from the shared map, gives
 * the clone an identity scope of the requested type, builds the site and upload-image DAOs from
 * those clones and registers each by its entity class. Because each session works on clones, its
 * identity scopes belong to it alone. clear() empties both scopes, so later loads read entities
 * from the database again.
 */
package com.sohu.zhan.zhanmanager.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig siteDaoConfig;
    private final DaoConfig uploadImageDaoConfig;

    private final SiteDao siteDao;
    private final UploadImageDao uploadImageDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // daoConfigMap must hold entries for SiteDao and UploadImageDao; a missing entry gives
        // null and the clone call throws.
        siteDaoConfig = daoConfigMap.get(SiteDao.class).clone();
        siteDaoConfig.initIdentityScope(type);

        uploadImageDaoConfig = daoConfigMap.get(UploadImageDao.class).clone();
        uploadImageDaoConfig.initIdentityScope(type);

        siteDao = new SiteDao(siteDaoConfig, this);
        uploadImageDao = new UploadImageDao(uploadImageDaoConfig, this);

        registerDao(Site.class, siteDao);
        registerDao(UploadImage.class, uploadImageDao);
    }

    public void clear() {
        siteDaoConfig.getIdentityScope().clear();
        uploadImageDaoConfig.getIdentityScope().clear();
    }

    public SiteDao getSiteDao() {
        return siteDao;
    }

    public UploadImageDao getUploadImageDao() {
        return uploadImageDao;
    }

}
