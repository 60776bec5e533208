/*
 * Holds one lazily created SQLiteOpenHelper for the file app_ym.db at version 1 and hands out its
 * writable database. The create and upgrade hooks are empty, so all schema comes from the SQL that
 * plugin callers run.
 */
package com.lt.plugin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
    private static SQLiteOpenHelper instance;

    private DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Synchronized so that concurrent first calls build only one helper, which keeps the
     * application context rather than the caller's.
     */
    static synchronized SQLiteDatabase getDatabase(Context context) {
        if (instance == null) {
            instance = new DbHelper(context.getApplicationContext(), "app_ym.db", null, 1);
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
