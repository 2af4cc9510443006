/*
 * Records a collection entry and, for books not yet in my_book, fetches the book. A single-thread
 * executor runs these jobs one at a time in the order they were submitted.
 */
package com.bravano.vvportal.database;

import android.database.DatabaseUtils;

import com.bravano.vvportal.database.dbm.impl.*;
import com.bravano.vvportal.download.DownloadManagerHelper;
import com.bravano.vvportal.entity.QRResult;
import com.bravano.vvportal.helper.ItemTypeHelper;
import com.bravano.vvportal.logs.LogTool;

import java.util.concurrent.*;

public class DatabaseWorker {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void addCollAsync(int memberId, int itemId, int itemType, int companyId, String companyIdf, String itemIdf, QRResult qr) {
        executor.execute(() -> {
            BookshelfDBMP dbmp = BookshelfDBM.getInstance().openDatabase();
            try {
                // Seven values in collection's column order. Without a QR result the book type is
                // stored as 0, and REPLACE overwrites a row with the same key.
                dbmp.db.execSQL("REPLACE INTO collection VALUES (?, ?, ?, ?, ?, ?, ?)",
                        new Object[]{memberId, itemId, itemType, companyId, companyIdf, itemIdf, qr == null ? 0 : qr.bookType});
                // Only a book item that has no my_book row with this id triggers fetchBook, which
                // is given the open handle.
                if (ItemTypeHelper.isBook(itemType) && DatabaseUtils.queryNumEntries(dbmp.db, "my_book", "id = ?", new String[]{"" + itemId}) == 0)
                    DownloadManagerHelper.fetchBook(dbmp, itemId);
            } catch (Exception e) {
                LogTool.error(e);
            } finally {
                // Each openDatabase is paired with closeDatabase, even after an error that was
                // only logged.
                BookshelfDBM.getInstance().closeDatabase();
            }
        });
    }
}
