/*
 * Typed handle to an open bookshelf database, passed to DAO methods.
 */
package com.bravano.vvportal.database.dbm.impl;

import android.database.sqlite.SQLiteDatabase;

public class BookshelfDBMP {
    public final SQLiteDatabase db;

    public BookshelfDBMP(SQLiteDatabase db) {
        this.db = db;
    }
}
