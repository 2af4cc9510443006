package com.bravano.vvportal.database.dbm.impl;

import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.dbm.CountedDBM;

/** The bookshelf database: the stored books and their period goods, collections and pay records. */
public class BookshelfDBM extends CountedDBM<BookshelfDBMP> {
    private static BookshelfDBM instance;

    private BookshelfDBM() {
        super("bookshelf.db",
                "CREATE TABLE my_book (id INTEGER PRIMARY KEY, type INTEGER, company_id INTEGER, company_idf TEXT, idf TEXT, name TEXT, price REAL, def_pg_id INTEGER)",
                "CREATE TABLE period_goods (id INTEGER, book_id INTEGER, name TEXT, price REAL, sale_type INTEGER, lesson_ids TEXT, PRIMARY KEY (book_id, id))",
                "CREATE TABLE collection (member_id INTEGER, item_id INTEGER, item_type INTEGER, company_id INTEGER, company_idf TEXT, item_idf TEXT, book_type INTEGER, PRIMARY KEY (member_id, item_type, item_id, company_id))",
                "CREATE TABLE pay_record (member_id INTEGER, goods_id INTEGER, pay_status INTEGER, expire_time INTEGER, PRIMARY KEY (member_id, goods_id))");
    }

    public static synchronized BookshelfDBM getInstance() {
        if (instance == null || instance.app != VVPApplication.instance) instance = new BookshelfDBM();
        return instance;
    }

    @Override
    protected BookshelfDBMP wrap(SQLiteDatabase db) {
        return new BookshelfDBMP(db);
    }
}
