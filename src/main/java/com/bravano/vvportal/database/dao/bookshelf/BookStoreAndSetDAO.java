package com.bravano.vvportal.database.dao.bookshelf;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import com.bravano.vvportal.alipay.PayUtil;
import com.bravano.vvportal.database.dao.viewer.ViewerDAO;
import com.bravano.vvportal.database.dbm.impl.BookshelfDBMP;
import com.bravano.vvportal.database.dbm.impl.ViewerDBMP;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.PeriodGoods;
import com.bravano.vvportal.exception.NullException;
import com.bravano.vvportal.helper.ItemTypeHelper;
import com.bravano.vvportal.multimedia.course.Course;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The member's stored books (with their period goods) and collections. */
public class BookStoreAndSetDAO {
    private static final BookStoreAndSetDAO instance = new BookStoreAndSetDAO();

    public static BookStoreAndSetDAO getInstance() {
        return instance;
    }

    /** The stored book, authorized for the current member, with its stored course lessons; null when not stored. */
    public Book getMyBookForViewer(BookshelfDBMP dbmp, ViewerDBMP viewerDbmp, int bookId) throws NullException {
        if (dbmp == null || viewerDbmp == null) throw new NullException("database handle is null");
        Book book = readBook(dbmp, bookId);
        Course course = book == null ? null : ViewerDAO.getInstance().getCourseInfoById(viewerDbmp, bookId, 10, false, false, false);
        if (course != null) book.lessonList.addAll(course.lessons);
        return book;
    }

    private Book readBook(BookshelfDBMP dbmp, int bookId) {
        String[] args = {String.valueOf(bookId)};
        Book book = new Book();
        int defId;
        try (Cursor c = dbmp.db.rawQuery("SELECT type, company_id, company_idf, idf, name, price, def_pg_id FROM my_book WHERE id = ?", args)) {
            if (!c.moveToFirst()) return null;
            book.id = bookId;
            book.type = c.getInt(0);
            book.companyId = c.getInt(1);
            book.companyIdentifier = c.getString(2);
            book.identifier = c.getString(3);
            book.name = c.getString(4);
            book.price = c.getDouble(5);
            defId = c.isNull(6) ? -1 : c.getInt(6);
        }
        try (Cursor c = dbmp.db.rawQuery("SELECT id, name, price, sale_type, lesson_ids FROM period_goods WHERE book_id = ? ORDER BY rowid", args)) {
            while (c.moveToNext()) {
                PeriodGoods g = new PeriodGoods();
                g.id = c.getInt(0);
                g.name = c.getString(1);
                g.price = c.getDouble(2);
                g.saleType = c.getInt(3);
                g.bookId = bookId;
                for (String id : c.getString(4).split(",")) if (!id.isEmpty()) g.lessonIds.add(Long.parseLong(id));
                PayDAO.getInstance().setPeriodGoodsPayStatus(dbmp, g);
                PayUtil.setPeriodGoodAuthorized(g);
                if (g.id == defId) book.defPG = g;
                book.periodGoodsList.add(g);
            }
        }
        Pair<Boolean, Set<Long>> pair = PayUtil.getGoodsPeriodAuthorizedByPeriodGoodsList(book.periodGoodsList);
        book.periodAuthorized = pair.first;
        book.authorizedLessons = pair.second;
        return book;
    }

    /** Stores the book and its period goods (not their pay status, which only pay records give). */
    public void saveMyBook(BookshelfDBMP dbmp, Book book) {
        dbmp.db.beginTransaction();
        try {
            ContentValues v = new ContentValues();
            v.put("id", book.id);
            v.put("type", book.type);
            v.put("company_id", book.companyId);
            v.put("company_idf", book.companyIdentifier);
            v.put("idf", book.identifier);
            v.put("name", book.name);
            v.put("price", book.price);
            if (book.defPG != null) v.put("def_pg_id", book.defPG.id);
            dbmp.db.replace("my_book", null, v);
            dbmp.db.delete("period_goods", "book_id = ?", new String[]{String.valueOf(book.id)});
            for (PeriodGoods g : book.periodGoodsList) {
                v = new ContentValues();
                v.put("id", g.id);
                v.put("book_id", book.id);
                v.put("name", g.name);
                v.put("price", g.price);
                v.put("sale_type", g.saleType);
                v.put("lesson_ids", TextUtils.join(",", g.lessonIds));
                dbmp.db.replace("period_goods", null, v);
            }
            dbmp.db.setTransactionSuccessful();
        } finally {
            dbmp.db.endTransaction();
        }
    }

    /** The member's collected books and series, latest first; a stored book comes whole, others with what the collection knows. */
    public List<Book> getCollections(BookshelfDBMP dbmp, int memberId) {
        List<Book> list = new ArrayList<>();
        try (Cursor c = dbmp.db.rawQuery("SELECT item_id, item_type, company_id, company_idf, item_idf, book_type FROM collection WHERE member_id = ? ORDER BY rowid DESC",
                new String[]{String.valueOf(memberId)})) {
            while (c.moveToNext()) {
                int itemType = c.getInt(1);
                Book book = ItemTypeHelper.isBook(itemType) ? readBook(dbmp, c.getInt(0)) : null;
                if (book == null) {
                    book = new Book();
                    book.id = c.getInt(0);
                    book.companyId = c.getInt(2);
                    book.companyIdentifier = c.getString(3);
                    book.identifier = c.getString(4);
                    book.type = c.getInt(5);
                }
                book.itemType = itemType;
                list.add(book);
            }
        }
        return list;
    }
}
