/*
 * Helper for bookshelf.db with the my_book, period_goods, collection and pay_record tables.
 * getInstance builds a new helper whenever VVPApplication.instance is no longer the application
 * the current one was built with. Every openDatabase must be matched by a closeDatabase on the
 * same helper.
 */
package com.bravano.vvportal.database.dbm.impl;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.dbm.CountedDBM;

public class BookshelfDBM extends CountedDBM {
    private static BookshelfDBM instance;

    private BookshelfDBM() {
        super("bookshelf.db",
                "CREATE TABLE my_book (id INTEGER PRIMARY KEY, type, company_id, company_idf, idf, name, price)",
                "CREATE TABLE period_goods (book_id INTEGER, id, name, price, sale_type, lesson_ids)",
                "CREATE TABLE collection (member_id INTEGER, item_id, item_type, company_id, company_idf, item_idf, book_type, PRIMARY KEY (member_id, item_type, item_id, company_id))",
                "CREATE TABLE pay_record (member_id INTEGER, goods_id INTEGER, expire_time, PRIMARY KEY (member_id, goods_id))");
    }

    public static synchronized BookshelfDBM getInstance() {
        if (instance == null || instance.app != VVPApplication.instance) instance = new BookshelfDBM();
        return instance;
    }

    public BookshelfDBMP openDatabase() {
        return new BookshelfDBMP(open());
    }
}
