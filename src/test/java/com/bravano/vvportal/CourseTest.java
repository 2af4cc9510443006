/*
 * Robolectric tests of the course-content, classroom and favourite flows of BookStoreActivity,
 * driven by EventBus events and by book details fetched from the local API server. The
 * before-method launches the store and signs in member 1. The helpers work as a chain: book
 * fetches and marks a book, open and post put an event on the bus after clearing the previous
 * page, and then classroomIn, storedClass and choose read the outcome. classroomIn reads the
 * classroom a fragment was given, storedClass reads the remembered class, and choose picks an item
 * in the class or kind dialog.
 */
package com.bravano.vvportal;

import static android.os.Looper.getMainLooper;
import static java.util.concurrent.CompletableFuture.*;
import static org.greenrobot.eventbus.EventBus.getDefault;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.net.ConnectivityManager;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.course.datasource.local.*;
import com.bravano.vvportal.course.event.CourseContentEvent;
import com.bravano.vvportal.database.*;
import com.bravano.vvportal.database.dao.bookshelf.PayDAO;
import com.bravano.vvportal.database.dbm.impl.BookshelfDBM;
import com.bravano.vvportal.download.DownloadManagerHelper;
import com.bravano.vvportal.entity.*;
import com.bravano.vvportal.event.*;
import com.bravano.vvportal.network.*;
import com.bravano.vvportal.util.UITool;
import java.time.Duration;
import org.junit.*;

public class CourseTest extends StoreTestBase {
    /**
     * Store launched for the current test; the base class destroys it after each test.
     */
    BookStoreActivity a;

    @Before
    public void signIn() {
        a = launch();
        // Member id 1 makes the user signed in; classroomLookupRules later sets 0 to act as a
        // guest.
        VVPApplication.instance.member.id = 1;
    }

    BookDetail book(int id) throws Exception {
        // Parses the server's answer for this id, which holds the book and its course. It then
        // sets periodAuthorized, so every test starts from an authorized book.
        BookDetail d = ResponseWorker.parseBookDetail(RequestWorker.get("book", "id", id));
        d.book.periodAuthorized = true;
        return d;
    }

    void open(BookDetail d) {
        // Only the book and course are given; the remaining arguments are null, -1 and false.
        post(new CourseContentEvent(d.book, d.course, null, -1, -1, -1, false, -1));
    }

    void post(Object event) {
        // Pops the page from an earlier open first, so the waitFor in classroomIn cannot return
        // the old fragment and its stale classroomId.
        a.getSupportFragmentManager().popBackStackImmediate();
        UITool.fakeQuickClick();
        // Running a second of main-looper time lets the pop and any pending tasks finish before
        // the event arrives.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        getDefault().post(event);
    }

    int classroomIn(int container) {
        // Waits up to the base class's 10-second limit for the page to appear. If the fragment
        // lacks a "classroomId" argument, Bundle.getInt gives 0.
        waitFor(() -> a.getSupportFragmentManager().findFragmentById(container) != null);
        return a.getSupportFragmentManager().findFragmentById(container).getArguments().getInt("classroomId");
    }

    int storedClass(int bookId) {
        // The query runs on a pool thread and is joined. Any failure gives -1, including a
        // NullPointerException when findById returns no row.
        return supplyAsync(() -> ClassroomDatabase.getInstance(a).getRelUserClassBookDao().findById(1, bookId, 1).classroomId).exceptionally(e -> -1).join();
    }

    void choose(int item) {
        // The dialog opens asynchronously, so this waits before clicking item index item on it.
        waitFor(() -> getLatestAlertDialog() != null);
        shadowOf(getLatestAlertDialog()).clickOnItem(item);
    }

    /** Course content: valid classes from the server go to the chooser; the choice is stored and wins next time; a classroom opens its class. */
    @Test
    public void courseContentChoosesClassFromServer() throws Exception {
        // Index 1 picks "Class B", the second of the two items the next line expects, and that
        // class opens classroom 2.
        open(book(3));
        choose(1);
        assertArrayEquals(new String[]{"Class A", "Class B"}, shadowOf(getLatestAlertDialog()).getItems());
        assertEquals(2, classroomIn(a.fullContainerId));
        // The choice is written in the background, so this polls instead of asserting once.
        waitFor(() -> storedClass(3) == 2);
        // Reopening without choose must still give classroom 2, because the stored choice is used
        // in place of the dialog.
        open(book(3));
        assertEquals(2, classroomIn(a.fullContainerId));
        var db = BookshelfDBM.getInstance().openDatabase();
        // Saves a payment record for member 1 for book 3's default goods before the classroom
        // route is taken.
        PayDAO.getInstance().savePayRecord(db, 1, DownloadManagerHelper.fetchBook(db, 3).book.defPG);
        var b = new ClassroomBook();
        b.id = 3;
        // The event names classroom 1, and the assertion shows that it overrides the stored choice
        // of 2.
        post(new OpenClassroomBookEvent(b, new ClassroomData(1, "Class A", 0)));
        assertEquals(1, classroomIn(a.fullContainerId));
        // No common progress fragment may remain once the classroom page is open.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("TAG_COMMON_PROGRESS"));
    }

    /** Card course on top: one matching class is stored; another company or a guest gives -1. */
    @Test
    public void classroomLookupRules() throws Exception {
        var d = book(4);
        open(d);
        // The card course opens in the top container with the one matching class, and no dialog
        // appears.
        assertEquals(2, classroomIn(a.fullContainerIdTop));
        // Asserted directly, with no polling, because the page has already opened by this point.
        assertEquals(2, storedClass(4));
        runAsync(() -> ClassroomDatabase.getInstance(a).getRelUserClassBookDao().insert(new RelUserClassBook(0, 4, 2, 5))).join();
        // A different company id must give -1 even though a class row exists for book 4.
        d.book.companyId = 2;
        open(d);
        assertEquals(-1, classroomIn(a.fullContainerIdTop));
        // Member id 0 makes the user a guest, and price 0 makes the book free; the classroom is
        // still -1.
        VVPApplication.instance.member.id = 0;
        d.book.price = 0;
        open(d);
        assertEquals(-1, classroomIn(a.fullContainerIdTop));
    }

    void favourite(int bookId) throws Exception {
        BookDetail d = book(bookId);
        // Posts without the post helper, so no back-stack pop or looper idling happens before the
        // event.
        getDefault().post(new CardFavEvent(d.book, d.course));
    }

    /** Favourites: exam urls fetched, stored with their time; a choice of kinds opens the exam; a saved card counts. */
    @Test
    public void favouritesFetchStoreAndOpenExam() throws Exception {
        favourite(3);
        // The dialog lists exam kinds, and item 1 is chosen.
        choose(1);
        var cards = CourseCardDatabase.getInstance(a);
        // The url extra of the started activity must equal the testUrl stored for book 3 and user
        // 1.
        assertEquals(shadowOf(a).getNextStartedActivity().getStringExtra("url"), supplyAsync(() -> cards.getExamCollectDao().findById(3, 1).testUrl).join());
        // A fetch-time row for book 3 must also have been stored.
        assertNotNull(supplyAsync(() -> cards.getApiDao().findById(3, 1, 1)).join());
        open(book(4));
        var rows = new java.util.ArrayList<android.view.View>();
        // The "Save card" view appears only after the card page loads, hence the polling. Flag 1
        // is FIND_VIEWS_WITH_TEXT.
        waitFor(() -> { a.findViewById(a.fullContainerIdTop).findViewsWithText(rows, "Save card", 1); return !rows.isEmpty(); });
        rows.get(0).performClick();
        // Saving happens in the background, so this polls until the count for book 4 reaches 1.
        waitFor(() -> supplyAsync(() -> cards.getCourseCardCollectDao().getCount(4, 1)).join() == 1);
    }

    /** An old cache opens the one kind's card page, then refreshes: bad answer, offline toasts. */
    @Test
    public void oldCacheOpensOneKindAndRefreshes() throws Exception {
        var cards = CourseCardDatabase.getInstance(a);
        // Seeds a cached exam for book 9 and a fetch-time row with 0, which the test names an old
        // cache.
        runAsync(() -> {
            cards.getExamCollectDao().insert(new ExamCollect(9, 1, "t", "e"));
            cards.getApiDao().insert(new CourseAPITime(1, 0, 1, 9));
        }).join();
        BookDetail d = book(4);
        // The id changes to 9, so the cached entry is used and the refresh request ends with the
        // system-error toast.
        d.book.id = 9;
        getDefault().post(new CardFavEvent(d.book, d.course));
        waitFor(() -> a.getString(R.string.base_err_system).equals(getTextOfLatestToast()));
        // The cached single kind opens its page with extra "a6" equal to 9, before the failed
        // refresh.
        assertEquals(9, shadowOf(a).getNextStartedActivity().getIntExtra("a6", 0));
        // With no active network, a second favourite must show the network-error toast.
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        favourite(4);
        waitFor(() -> a.getString(R.string.base_err_network).equals(getTextOfLatestToast()));
    }
}
