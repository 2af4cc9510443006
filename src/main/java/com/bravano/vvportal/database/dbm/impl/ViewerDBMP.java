/*
 * Typed handle to an open viewer database, passed to viewer DAO methods.
 */
package com.bravano.vvportal.database.dbm.impl;

import android.database.sqlite.SQLiteDatabase;

public class ViewerDBMP {
    public final SQLiteDatabase db;

    public ViewerDBMP(SQLiteDatabase db) {
        this.db = db;
    }
}
