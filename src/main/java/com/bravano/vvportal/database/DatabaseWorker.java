package com.bravano.vvportal.database;

import android.content.ContentValues;

import com.bravano.vvportal.database.dbm.impl.BookshelfDBM;
import com.bravano.vvportal.database.dbm.impl.BookshelfDBMP;
import com.bravano.vvportal.entity.QRResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Bookshelf writes, on one thread so that a later read on it sees them. */
public class DatabaseWorker {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** Adds (or renews) a collected book or series of the member; a QR result gives the book type. */
    public static void addCollAsync(int memberId, int itemId, int itemType, int companyId, String companyIdf, String itemIdf, QRResult qr) {
        executor.execute(() -> {
            ContentValues v = new ContentValues();
            v.put("member_id", memberId);
            v.put("item_id", itemId);
            v.put("item_type", itemType);
            v.put("company_id", companyId);
            v.put("company_idf", companyIdf);
            v.put("item_idf", itemIdf);
            v.put("book_type", qr == null ? 0 : qr.bookType);
            BookshelfDBMP dbmp = BookshelfDBM.getInstance().openDatabase();
            try {
                dbmp.db.replace("collection", null, v);
            } finally {
                BookshelfDBM.getInstance().closeDatabase();
            }
        });
    }
}
