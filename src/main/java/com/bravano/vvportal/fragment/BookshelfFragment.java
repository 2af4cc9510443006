/*
 * Bookshelf tab that lists the current member's collected books and series each time the store
 * reports the tab selected. The query runs on DatabaseWorker's executor, and the rows are rebuilt
 * on the UI thread through list.post. A book row opens a book detail page; any other item opens a
 * series detail page.
 */
package com.bravano.vvportal.fragment;

import android.content.Context;
import android.view.View;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.DatabaseWorker;
import com.bravano.vvportal.database.dao.bookshelf.BookStoreAndSetDAO;
import com.bravano.vvportal.database.dbm.impl.BookshelfDBM;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.helper.ItemTypeHelper;
import com.bravano.vvportal.interfaces.StorePageBookshelfSelectedListener;
import com.bravano.vvportal.util.UITool;
import com.bravano.vvportal.viewpager.PrimaryPage;

import java.util.List;

public class BookshelfFragment extends PrimaryPage implements StorePageBookshelfSelectedListener {
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        store.setOnBookshelfPageSelectedListener(this);
    }

    @Override
    public void onBookshelfPageSelected(boolean openSeries, int seriesId, boolean seriesAuthorized) {
        DatabaseWorker.executor.execute(() -> {
            try {
                List<Book> books = BookStoreAndSetDAO.getInstance().getCollections(BookshelfDBM.getInstance().openDatabase(), VVPApplication.instance.member.id);
                // Rows are replaced rather than appended, so selecting the tab again does not
                // duplicate them.
                list.post(() -> {
                    list.removeAllViews();
                    for (Book item : books) {
                        // Items without a name are labelled by their identifier.
                        View row = UITool.addRow(list, item.name != null ? item.name : item.identifier, v -> {
                            if (ItemTypeHelper.isBook(item.itemType)) store.addBookDetailFragment(item);
                            else store.addSeriesDetailFragment(item.id, item.identifier, item.name, item.companyId, item.companyIdentifier);
                        });
                        // Lets the store open one collected series directly: its row is clicked
                        // right after it is added.
                        if (openSeries && item.itemType == ItemTypeHelper.ITEM_SERIES && item.id == seriesId) row.performClick();
                    }
                });
            } finally {
                BookshelfDBM.getInstance().closeDatabase();
            }
        });
    }

    @Override
    public void onBookshelfPageNotSelected() {
    }
}
