/*
 * Keeps one process-wide DaoManager. The first getInstance call opens the named SQLite file at
 * schema version 1 through a plain SQLiteOpenHelper, creating USER_DATA_BEAN when the file is new.
 * It then wraps the writable database for a single UserDataBeanDao.
 */
package com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Opens the local database file and hands out its DAOs.
 */
public class DaoManager {

    private static DaoManager instance;

    private final UserDataBeanDao userDataBeanDao;

    private DaoManager(Context context, String dbName) {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                UserDataBeanDao.createTable(new StandardDatabase(db), false);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // getWritableDatabase opens the file on the calling thread, and on first use it runs
        // onCreate above.
        Database db = new StandardDatabase(helper.getWritableDatabase());
        userDataBeanDao = new UserDataBeanDao(new DaoConfig(db, UserDataBeanDao.class));
    }

    /**
     * synchronized so that two threads cannot both build an instance; once one exists, later
     * context and dbName arguments are ignored, and the application context is kept rather than
     * the caller's.
     */
    public static synchronized DaoManager getInstance(Context context, String dbName) {
        if (instance == null) {
            instance = new DaoManager(context.getApplicationContext(), dbName);
        }
        return instance;
    }

    public UserDataBeanDao getUserDataBeanDao() {
        return userDataBeanDao;
    }
}
