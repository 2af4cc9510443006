package com.bravano.vvportal.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.R;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.database.DatabaseWorker;
import com.bravano.vvportal.database.dao.bookshelf.BookStoreAndSetDAO;
import com.bravano.vvportal.database.dbm.impl.BookshelfDBM;
import com.bravano.vvportal.database.dbm.impl.BookshelfDBMP;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.helper.ItemTypeHelper;
import com.bravano.vvportal.interfaces.StorePageBookshelfSelectedListener;
import com.bravano.vvportal.util.UITool;

import java.util.List;

/** The bookshelf page: the member's collections, read from the bookshelf database each time it is selected. */
public class BookshelfFragment extends Fragment implements StorePageBookshelfSelectedListener {
    public int openedSeriesId;

    public BookshelfFragment() {
        super(R.layout.shell_fragment_list);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((BookStoreActivity) getActivity()).setOnBookshelfPageSelectedListener(this);
    }

    @Override
    public void onBookshelfPageSelected(boolean openSeries, int seriesId, boolean seriesAuthorized) {
        if (openSeries) openedSeriesId = seriesId;
        int memberId = VVPApplication.instance.member.id;
        DatabaseWorker.executor.execute(() -> {
            BookshelfDBMP db = BookshelfDBM.getInstance().openDatabase();
            try {
                List<Book> books = BookStoreAndSetDAO.getInstance().getCollections(db, memberId);
                new Handler(Looper.getMainLooper()).post(() -> show(books));
            } finally {
                BookshelfDBM.getInstance().closeDatabase();
            }
        });
    }

    @Override
    public void onBookshelfPageNotSelected() {
    }

    private void show(List<Book> books) {
        if (getView() == null) return;
        ViewGroup list = getView().findViewById(R.id.shell_list);
        list.removeAllViews();
        if (openedSeriesId != 0) UITool.addRow(list, getString(R.string.shell_opened_series, openedSeriesId), null);
        for (Book book : books)
            UITool.addRow(list, book.name != null ? book.name : book.identifier, v -> open(book));
    }

    private void open(Book item) {
        BookStoreActivity activity = (BookStoreActivity) getActivity();
        if (ItemTypeHelper.isBook(item.itemType)) activity.addBookDetailFragment(item);
        else activity.addSeriesDetailFragment(item.id, item.identifier, item.name, item.companyId, item.companyIdentifier);
    }
}
