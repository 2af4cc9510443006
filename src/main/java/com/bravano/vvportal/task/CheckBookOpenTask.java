/*
 * Checks off the UI thread whether a book found in the local bookshelf and viewer databases counts
 * as open. It then reports the answer, with the identifiers it was built with, to a callback on
 * the UI thread. resetCallback lets a new owner receive the result of a task that is already
 * running, and a null callback drops the result.
 */
package com.bravano.vvportal.task;

import android.os.AsyncTask;

import com.bravano.vvportal.database.dao.bookshelf.BookStoreAndSetDAO;
import com.bravano.vvportal.database.dbm.impl.*;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.helper.UIHelper;
import com.bravano.vvportal.logs.LogTool;

public class CheckBookOpenTask extends AsyncTask<Void, Void, Boolean> {
    private final int sourceId, sourceType, companyId;
    private final String companyIdf, idf;
    private CheckBookOpenCallback callback;

    public CheckBookOpenTask(int sourceId, int sourceType, int companyId, String companyIdf, String idf, CheckBookOpenCallback callback) {
        this.sourceId = sourceId;
        this.sourceType = sourceType;
        this.companyId = companyId;
        this.companyIdf = companyIdf;
        this.idf = idf;
        this.callback = callback;
    }

    public void resetCallback(CheckBookOpenCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            Book book = BookStoreAndSetDAO.getInstance().getMyBookForViewer(BookshelfDBM.getInstance().openDatabase(), ViewerDBM.getInstance().openDatabase(), sourceId);
            // Open only when the book exists and UIHelper.getOpenStatus returns 2; any exception
            // is logged and reported as not open.
            return book != null && UIHelper.getOpenStatus(book) == 2;
        } catch (Exception e) {
            LogTool.error(e);
            return false;
        } finally {
            // Both databases are closed whether the lookup succeeds or fails.
            BookshelfDBM.getInstance().closeDatabase();
            ViewerDBM.getInstance().closeDatabase();
        }
    }

    @Override
    protected void onPostExecute(Boolean isOpen) {
        if (callback != null) callback.checkBookOpenFinish(isOpen, sourceId, sourceType, companyId, companyIdf, idf);
    }

    public interface CheckBookOpenCallback {
        void checkBookOpenFinish(boolean isOpen, int sourceId, int sourceType, int companyId, String companyIdentifier, String sourceIdentifier);
    }
}
