package com.bravano.vvportal.download;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.dao.bookshelf.BookStoreAndSetDAO;
import com.bravano.vvportal.database.dao.viewer.ViewerDAO;
import com.bravano.vvportal.database.dbm.impl.BookshelfDBM;
import com.bravano.vvportal.database.dbm.impl.BookshelfDBMP;
import com.bravano.vvportal.database.dbm.impl.ViewerDBM;
import com.bravano.vvportal.database.dbm.impl.ViewerDBMP;
import com.bravano.vvportal.download.event.DownloadExceptionEvent;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookDetail;
import com.bravano.vvportal.exception.NullException;
import com.bravano.vvportal.loading.event.FinishLoadViewEvent;
import com.bravano.vvportal.loading.event.FinishLoadViewOpenBookEvent;
import com.bravano.vvportal.logs.LogTool;
import com.bravano.vvportal.multimedia.course.Course;
import com.bravano.vvportal.network.RequestWorker;
import com.bravano.vvportal.network.ResponseWorker;
import com.bravano.vvportal.viewer.pdf.entity.download.DownloadInfo;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Prepares a book and its course for opening (stored copy, else the server's, then stored) off the main thread. */
public class DownloadManagerHelper {
    private static final Set<Integer> pending = Collections.synchronizedSet(new HashSet<>());

    public static void openBook(int bookId, int type, boolean x) {
        pending.add(bookId);
        VVPApplication.instance.executorService.execute(() -> {
            Object event;
            try {
                DownloadInfo info = prepare(bookId);
                event = info == null ? new FinishLoadViewEvent() : new FinishLoadViewOpenBookEvent(info, true, true);
            } catch (Exception e) {
                LogTool.error(e);
                event = new DownloadExceptionEvent();
            }
            if (pending.remove(bookId)) EventBus.getDefault().post(event);
        });
    }

    public static void stopDownloadByBookAsync(Book book) {
        pending.remove(book.id);
    }

    /** The stored book and course, else fetched from the server and stored; null when the server has no such book. */
    public static DownloadInfo prepare(int bookId) throws IOException, NullException {
        try {
            BookshelfDBMP bookDb = BookshelfDBM.getInstance().openDatabase();
            ViewerDBMP viewerDb = ViewerDBM.getInstance().openDatabase();
            Book book = BookStoreAndSetDAO.getInstance().getMyBookForViewer(bookDb, viewerDb, bookId);
            Course course = book == null ? null : ViewerDAO.getInstance().getCourseInfoById(viewerDb, bookId, 10, false, false, false);
            if (book == null || course == null) {
                BookDetail detail = ResponseWorker.parseBookDetail(RequestWorker.get("book", "id", bookId));
                if (detail == null || detail.book == null) return null;
                book = detail.book;
                course = detail.course;
                BookStoreAndSetDAO.getInstance().saveMyBook(bookDb, book);
                if (course != null) ViewerDAO.getInstance().saveCourse(viewerDb, bookId, course);
            }
            return new DownloadInfo(book, course);
        } finally {
            BookshelfDBM.getInstance().closeDatabase();
            ViewerDBM.getInstance().closeDatabase();
        }
    }
}
