package com.bravano.vvportal.database.dbm.impl;

import android.database.sqlite.SQLiteDatabase;

/** An open handle of the viewer database. */
public class ViewerDBMP {
    public final SQLiteDatabase db;

    public ViewerDBMP(SQLiteDatabase db) {
        this.db = db;
    }
}
