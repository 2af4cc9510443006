/*
 * Loads a book and its course for the viewer on the application executor, from the local databases
 * when cached and otherwise from the network. It then posts one EventBus event with the result. An
 * id in pending means the open is still wanted: stopDownloadByBookAsync removes it, and the worker
 * posts only if its own removal succeeds, so a cancelled open ends silently.
 */
package com.bravano.vvportal.download;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.dao.bookshelf.BookStoreAndSetDAO;
import com.bravano.vvportal.database.dao.viewer.ViewerDAO;
import com.bravano.vvportal.database.dbm.impl.*;
import com.bravano.vvportal.download.event.DownloadExceptionEvent;
import com.bravano.vvportal.entity.*;
import com.bravano.vvportal.loading.event.*;
import com.bravano.vvportal.logs.LogTool;
import com.bravano.vvportal.multimedia.course.Course;
import com.bravano.vvportal.network.*;
import com.bravano.vvportal.viewer.pdf.entity.download.DownloadInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManagerHelper {
    /**
     * A concurrent set, because callers and the executor thread change it at the same time.
     */
    private static final Set<Integer> pending = ConcurrentHashMap.newKeySet();

    public static void openBook(int bookId, int type, boolean isLoadingActivity) {
        pending.add(bookId);
        VVPApplication.instance.executorService.execute(() -> {
            Object event;
            try {
                BookshelfDBMP bookDb = BookshelfDBM.getInstance().openDatabase();
                ViewerDBMP viewerDb = ViewerDBM.getInstance().openDatabase();
                Book book = BookStoreAndSetDAO.getInstance().getMyBookForViewer(bookDb, viewerDb, bookId);
                // A cached course is looked up only when the book itself is in the bookshelf
                // database.
                Course course = book == null ? null : ViewerDAO.getInstance().getCourseInfoById(viewerDb, bookId, 10, false, false, false);
                if (course == null) {
                    BookDetail detail = fetchBook(bookDb, bookId);
                    book = detail == null ? null : detail.book;
                    // A missing course becomes an empty Course, so later steps never see null.
                    course = detail == null || detail.course == null ? new Course() : detail.course;
                    if (book != null) {
                        // When the fetched course has no lessons, the book's own lesson list is
                        // used and nothing is cached in the viewer database.
                        if (course.lessons.isEmpty()) course.lessons = book.lessonList;
                        else ViewerDAO.getInstance().saveCourse(viewerDb, bookId, course);
                    }
                }
                DownloadInfo info = new DownloadInfo(book, course);
                info.isLoadingActivity = isLoadingActivity;
                // With no book from either source, the loading view is closed without opening
                // anything.
                event = book == null ? new FinishLoadViewEvent() : new FinishLoadViewOpenBookEvent(info, true, true);
            } catch (Exception e) {
                LogTool.error(e);
                event = new DownloadExceptionEvent();
            } finally {
                // open increments its count before opening, so closing both here stays balanced
                // even if either open threw.
                BookshelfDBM.getInstance().closeDatabase();
                ViewerDBM.getInstance().closeDatabase();
            }
            if (pending.remove(bookId)) EventBus.getDefault().post(event);
        });
    }

    public static BookDetail fetchBook(BookshelfDBMP bookDb, int bookId) throws Exception {
        BookDetail detail = ResponseWorker.parseBookDetail(RequestWorker.get("book", "id", bookId));
        if (detail != null) BookStoreAndSetDAO.getInstance().saveMyBook(bookDb, detail.book);
        return detail;
    }

    public static void stopDownloadByBookAsync(Book book) {
        pending.remove(book.id);
    }
}
