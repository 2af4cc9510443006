package com.bravano.vvportal.database.dbm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravano.vvportal.VVPApplication;

/** An SQLite database whose handle P stays open while any caller holds it (opens are counted). */
public abstract class CountedDBM<P> extends SQLiteOpenHelper {
    protected final Context app = VVPApplication.instance;
    private final String[] schema;
    private int opens;
    private P handle;

    protected CountedDBM(String name, String... schema) {
        super(VVPApplication.instance, name, null, 1);
        this.schema = schema;
    }

    protected abstract P wrap(SQLiteDatabase db);

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : schema) db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized P openDatabase() {
        if (opens == 0) handle = wrap(getWritableDatabase());
        opens++;
        return handle;
    }

    public synchronized void closeDatabase() {
        if (opens > 0 && --opens == 0) {
            close();
            handle = null;
        }
    }
}
