/*
 * Opens books in MultimediaActivity and decides when the current media session must end. Every
 * open method goes through open, which first adds the book to the member's collection
 * asynchronously and then starts the activity with the book id and a lesson id. The single shared
 * instance also holds the book, course and type last stored by setManualQuitViewerVar, for other
 * code to read.
 */
package com.bravano.vvportal.worker.uiworker;

import android.app.Activity;
import android.content.Intent;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.DatabaseWorker;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.helper.ItemTypeHelper;
import com.bravano.vvportal.multimedia.MultimediaActivity;
import com.bravano.vvportal.multimedia.event.DestroyMediaSessionAndCTLEvent;
import com.bravano.vvportal.multimedia.playback.MultimediaService;

import org.greenrobot.eventbus.EventBus;

public class ViewerWorker {
    private static final ViewerWorker instance = new ViewerWorker();
    public int quitBookId, quitCourseId, quitType;

    public static ViewerWorker getInstance() {
        return instance;
    }

    public void openBookLoadingAndAddBookcase(Activity activity, Book book) {
        openBookLoadingAndAddBookcase(activity, book.id, book.type, book.companyId, book.companyIdentifier, book.identifier);
    }

    public void openBookLoadingAndAddBookcase(Activity activity, int id, int type, int companyId, String companyIdf, String idf) {
        // Lesson id 0 is passed when no lesson is chosen.
        open(activity, id, companyId, companyIdf, idf, 0);
    }

    public void openBookLoadingWithLessonIdAndAddBookcase(Activity activity, Book book, int lessonId, boolean x) {
        open(activity, book.id, book.companyId, book.companyIdentifier, book.identifier, lessonId);
    }

    private void open(Activity activity, int id, int companyId, String companyIdf, String idf, int lessonId) {
        // The collection write is started and not awaited before the activity launches.
        DatabaseWorker.addCollAsync(VVPApplication.instance.member.id, id, ItemTypeHelper.ITEM_BOOK, companyId, companyIdf, idf, null);
        startViewerActivity(activity, new Intent(activity, MultimediaActivity.class).putExtra(MultimediaActivity.KEY_BOOK_ID, id).putExtra(MultimediaActivity.KEY_LESSON_ID, lessonId), id);
    }

    public void whetherCloseMediaSession(int bookId, int type) {
        Book book = MultimediaService.getBook();
        boolean simple = MultimediaService.isSimplePlayback();
        // Simple playback always ends the session and posts the destroy event. Otherwise the event
        // is posted only when a different book is playing, and nothing happens when no book is
        // set. For example, with book 5 playing, no simple playback and bookId 7, the event is
        // posted.
        if (simple) MultimediaService.destroyMediaSession();
        if (simple || book != null && book.id != bookId) {
            EventBus.getDefault().post(new DestroyMediaSessionAndCTLEvent());
        }
    }

    public void startViewerActivity(Activity activity, Intent intent, int bookId) {
        activity.startActivity(intent);
    }

    public void setManualQuitViewerVar(int bookId, int courseId, int type) {
        quitBookId = bookId;
        quitCourseId = courseId;
        quitType = type;
    }
}
