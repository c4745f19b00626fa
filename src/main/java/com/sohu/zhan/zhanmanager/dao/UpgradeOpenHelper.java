package com.sohu.zhan.zhanmanager.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens the upload database; a schema change drops the tables and creates them anew, as the
 * upload queue and the cached sites can be rebuilt.
 */
public class UpgradeOpenHelper extends DaoMaster.OpenHelper {

    public UpgradeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
