package com.bravano.vvportal.database;

import com.bravano.vvportal.database.dbm.impl.BookshelfDBM;
import com.bravano.vvportal.entity.QRResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DatabaseWorker {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void addCollAsync(int memberId, int itemId, int itemType, int companyId, String companyIdf, String itemIdf, QRResult qr) {
        executor.execute(() -> {
            try {
                BookshelfDBM.getInstance().openDatabase().db.execSQL("REPLACE INTO collection VALUES (?, ?, ?, ?, ?, ?, ?)",
                        new Object[]{memberId, itemId, itemType, companyId, companyIdf, itemIdf, qr == null ? 0 : qr.bookType});
            } finally {
                BookshelfDBM.getInstance().closeDatabase();
            }
        });
    }
}
