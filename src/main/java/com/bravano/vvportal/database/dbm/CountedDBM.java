/*
 * Base SQLite helper that counts open calls so several callers can share one connection. The
 * connection closes only when closeDatabase has been called as many times as open. Tables are
 * created from the schema strings on first creation, and the version is fixed at 1.
 */
package com.bravano.vvportal.database.dbm;

import android.database.sqlite.*;

import com.bravano.vvportal.VVPApplication;

public abstract class CountedDBM extends SQLiteOpenHelper {
    protected final VVPApplication app = VVPApplication.instance;
    private final String[] schema;
    private int opens;

    protected CountedDBM(String name, String... schema) {
        super(VVPApplication.instance, name, null, 1);
        this.schema = schema;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : schema) db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    protected synchronized SQLiteDatabase open() {
        opens++;
        return getWritableDatabase();
    }

    public synchronized void closeDatabase() {
        if (opens > 0 && --opens == 0) close();
    }
}
