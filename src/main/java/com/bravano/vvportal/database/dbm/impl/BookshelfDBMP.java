package com.bravano.vvportal.database.dbm.impl;

import android.database.sqlite.SQLiteDatabase;

/** An open handle of the bookshelf database. */
public class BookshelfDBMP {
    public final SQLiteDatabase db;

    public BookshelfDBMP(SQLiteDatabase db) {
        this.db = db;
    }
}
