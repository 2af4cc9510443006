/*
 * Reads and writes bought books in the bookshelf SQLite database with raw SQL: my_book holds one
 * row per book and period_goods holds the book's sale items. saveMyBook writes both tables in one
 * transaction, and getMyBookForViewer reads them back, then adds pay status and the course lessons
 * from the viewer database. getCollections lists a member's collection entries, joining book
 * details for book items. Callers open and close the handles.
 */
package com.bravano.vvportal.database.dao.bookshelf;

import android.database.Cursor;
import android.text.TextUtils;

import com.bravano.vvportal.database.dao.viewer.ViewerDAO;
import com.bravano.vvportal.database.dbm.impl.*;
import com.bravano.vvportal.entity.*;
import com.bravano.vvportal.exception.NullException;
import com.bravano.vvportal.multimedia.course.Course;

import java.util.*;

public class BookStoreAndSetDAO {
    /**
     * Eagerly created and holding no state, so one shared instance serves every caller.
     */
    private static final BookStoreAndSetDAO instance = new BookStoreAndSetDAO();

    public static BookStoreAndSetDAO getInstance() {
        return instance;
    }

    public Book getMyBookForViewer(BookshelfDBMP dbmp, ViewerDBMP viewerDbmp, int bookId) throws NullException {
        // Throws NullException when either handle is missing, and returns null when my_book has no
        // row for the id.
        if (dbmp == null || viewerDbmp == null) throw new NullException("database handle is null");
        String[] args = {"" + bookId};
        Book book = new Book();
        // Column indexes follow the order saveMyBook writes, with index 0 being the id that is
        // already known.
        try (Cursor c = dbmp.db.rawQuery("SELECT * FROM my_book WHERE id = ?", args)) {
            if (!c.moveToFirst()) return null;
            book.id = bookId;
            book.type = c.getInt(1);
            book.companyId = c.getInt(2);
            book.companyIdentifier = c.getString(3);
            book.identifier = c.getString(4);
            book.name = c.getString(5);
            book.price = c.getDouble(6);
        }
        // ORDER BY rowid returns the items in the order saveMyBook inserted them, which is the
        // list order, so defPG below is the first saved item.
        try (Cursor c = dbmp.db.rawQuery("SELECT * FROM period_goods WHERE book_id = ? ORDER BY rowid", args)) {
            while (c.moveToNext()) {
                PeriodGoods g = new PeriodGoods();
                g.id = c.getInt(1);
                g.name = c.getString(2);
                g.price = c.getDouble(3);
                g.saleType = c.getInt(4);
                // Lesson ids are stored joined by commas; empty pieces are skipped, so "" gives no
                // ids and "3,5" gives 3 and 5.
                for (String id : c.getString(5).split(",")) if (!id.isEmpty()) g.lessonIds.add(Long.parseLong(id));
                book.periodGoodsList.add(g);
            }
        }
        book.defPG = book.periodGoodsList.isEmpty() ? null : book.periodGoodsList.get(0);
        PayDAO.getInstance().setBookPayStatus(dbmp, book);
        // A course missing from the viewer database leaves lessonList as it was.
        Course course = ViewerDAO.getInstance().getCourseInfoById(viewerDbmp, bookId, 10, false, false, false);
        if (course != null) book.lessonList.addAll(course.lessons);
        return book;
    }

    public void saveMyBook(BookshelfDBMP dbmp, Book book) {
        // Both tables change or neither does: if an insert throws, setTransactionSuccessful is
        // never reached and endTransaction rolls back.
        dbmp.db.beginTransaction();
        try {
            dbmp.db.execSQL("REPLACE INTO my_book VALUES (?, ?, ?, ?, ?, ?, ?)",
                    new Object[]{book.id, book.type, book.companyId, book.companyIdentifier, book.identifier, book.name, book.price});
            // Deleting first makes the stored items match the current list exactly; a book with an
            // empty list loses all of them.
            dbmp.db.execSQL("DELETE FROM period_goods WHERE book_id = ?", new Object[]{book.id});
            for (PeriodGoods g : book.periodGoodsList) {
                // TextUtils.join turns lesson ids 3 and 5 into "3,5", the form that
                // getMyBookForViewer splits.
                dbmp.db.execSQL("INSERT INTO period_goods VALUES (?, ?, ?, ?, ?, ?)",
                        new Object[]{book.id, g.id, g.name, g.price, g.saleType, TextUtils.join(",", g.lessonIds)});
            }
            dbmp.db.setTransactionSuccessful();
        } finally {
            dbmp.db.endTransaction();
        }
    }

    public List<Book> getCollections(BookshelfDBMP dbmp, int memberId) {
        List<Book> list = new ArrayList<>();
        // The LEFT JOIN keeps every collection row. Book fields come from my_book only for
        // item_type 1 with a matching id; otherwise type falls back to the collection's book_type
        // and name is null. rowid DESC puts the newest rows first, and because REPLACE deletes and
        // reinserts, collecting an item again moves it to the top.
        try (Cursor c = dbmp.db.rawQuery("SELECT c.item_id, item_type, c.company_id, c.company_idf, item_idf, IFNULL(b.type, book_type), b.name"
                + " FROM collection c LEFT JOIN my_book b ON item_type = 1 AND b.id = item_id WHERE member_id = ? ORDER BY c.rowid DESC", new String[]{"" + memberId})) {
            while (c.moveToNext()) {
                Book book = new Book();
                book.id = c.getInt(0);
                book.itemType = c.getInt(1);
                book.companyId = c.getInt(2);
                book.companyIdentifier = c.getString(3);
                book.identifier = c.getString(4);
                book.type = c.getInt(5);
                book.name = c.getString(6);
                list.add(book);
            }
        }
        return list;
    }
}
