/*
 * Robolectric tests of how store actions open books, child pages, news links, detail pages, the
 * bookshelf and pay checks in BookStoreActivity. book builds a Book whose identifier is "B" plus
 * its id. goods adds a period goods whose id is also its only lesson id. find gathers matching
 * views from every fragment whose toString contains the page text. openedBook waits for a started
 * activity and returns its book id.
 */
package com.bravano.vvportal;

import static com.bravano.vvportal.helper.UIHelper.getOpenStatus;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import androidx.fragment.app.Fragment;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.database.dao.bookshelf.*;
import com.bravano.vvportal.database.dbm.impl.BookshelfDBM;
import com.bravano.vvportal.entity.*;
import com.bravano.vvportal.event.*;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import java.util.ArrayList;
import java.util.Set;

public class OpeningTest extends StoreTestBase {
    /**
     * JUnit creates a new instance per test, so each test launches its own store.
     */
    BookStoreActivity a = launch();

    Book book(int id, int type, double price) {
        Book b = new Book();
        b.id = id;
        b.type = type;
        b.price = price;
        b.identifier = "B" + id;
        return b;
    }

    void goods(Book b, int id, long expireTime) {
        PeriodGoods g = new PeriodGoods();
        g.id = id;
        g.expireTime = expireTime;
        g.lessonIds.add((long) id);
        b.periodGoodsList.add(g);
        // A negative expireTime adds the goods without a pay record. Any other value is saved as
        // paid for member 1.
        if (expireTime >= 0) PayDAO.getInstance().savePayRecord(BookshelfDBM.getInstance().openDatabase(), 1, g);
    }

    ArrayList<View> find(String page, String text) {
        var views = new ArrayList<View>();
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (("" + f).contains(page) && f.getView() != null)
                f.getView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views;
    }

    boolean shows(String page, String text) {
        return !find(page, text).isEmpty();
    }

    int openedBook() {
        // Peeks first, so the started activity is taken only once one exists.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity().getIntExtra("KEY_BOOK_ID", 0);
    }

    /** Items: id -1 is ignored; a free book opens and is shelved. */
    @Test
    public void items() {
        a.onSliderItemClick(book(1, 1, 0));
        // Id -1 must start nothing, so the only started activity is book 1's.
        a.channelClickBook(book(-1, 1, 0));
        assertEquals(1, openedBook());
        a.onBottomBarClick(R.id.btn_bookshelf);
        waitFor(() -> shows("Bookshelf", "Little Fox Reader"));
    }

    /** Child pages: more lists its books, back pops it. */
    @Test
    public void childPages() {
        a.storeOpenMore(2, "", 1, "", 2, "", null);
        waitFor(() -> shows("MORE", "Word Cards"));
        // "‹" is the back button of the more page; clicking it must remove the page.
        find("MORE", "‹").get(0).performClick();
        waitFor(() -> !shows("MORE", "‹"));
    }

    /** News: like, share; content, event, comment open the url. */
    @Test
    public void news() {
        WebUrlEntity w = new WebUrlEntity();
        w.url = "http://n";
        // Like and share both return true; the share starts a chooser intent.
        assertTrue(a.onNewsUpClick(w) && a.onNewsShare(w));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        a.onNewsContentClick(w);
        EventBus.getDefault().post(new GetWebUrlEntityEvent(w));
        a.onNewsCommentClick(w);
        // Content, the web-url event and comment each start one activity, in that order, and all
        // open the same url.
        for (int i = 0; i < 3; i++) assertEquals(w.url, shadowOf(a).getNextStartedActivity().getDataString());
    }

    /** Detail routing: a page per type; a QR series via recommend. */
    @Test
    public void detailRouting() {
        a.addBookDetailFragment(book(2, 1, 0));
        EventBus.getDefault().post(new AddBookDetailFragEvent(book(3, 2, 0)));
        EventBus.getDefault().post(new SpecialColumnDetailEvent(book(5, 3, 0)));
        // Types 1, 2 and 3 open the book, course and special-column detail pages in turn.
        waitFor(() -> shows("BOOK_D", "‹") && shows("COURSE_D", "‹") && shows("SPECIAL", "‹"));
        a.onBottomBarClick(R.id.btn_bookshelf);
        // An empty QR result opens a series detail page.
        a.qrOpenDetail(new QRResult());
        waitFor(() -> shows("SERIES_D", "‹"));
    }

    /** Bookshelf: a QR course is listed by name, opens its detail; an added series opens. */
    @Test
    public void bookshelf() {
        QRResult qr = new QRResult();
        qr.itemId = 3;
        qr.itemType = 1;
        // Adds course 3 to the shelf through a QR result; it is then listed as "Phonics Course".
        a.qrAddShelf(qr);
        a.turnToBookshelfAndAddCollection(8, true, "S8", 1, "c");
        waitFor(() -> shows("SERIES_D", "‹") && shows("Bookshelf", "Phonics Course"));
        find("Bookshelf", "Phonics Course").get(0).performClick();
        waitFor(() -> shows("COURSE_D", "‹"));
    }

    /** Open status: a guest signs in, a member pays. */
    @Test
    public void openStatus() {
        Book b = book(2, 1, 5);
        // A priced book gives 1 for a guest and 0 once the member is signed in.
        assertEquals(1, getOpenStatus(b));
        VVPApplication.instance.member.id = 1;
        assertEquals(0, getOpenStatus(b));
    }

    /** Pay: paid unexpired goods authorize their lessons; part-sale goods not the book. */
    @Test
    public void payAuthorization() {
        VVPApplication.instance.member.id = 1;
        Book b = book(3, 1, 30), expired = book(4, 1, 6);
        goods(b, 31, Long.MAX_VALUE);
        goods(b, 32, 0);
        // Expire times: 31 never expires, 32 is 0, 33 has no pay record, and 34 is 1. The expected
        // set shows that 0 counts as unexpired while 1 counts as expired.
        goods(b, 33, -1);
        goods(b, 34, 1);
        a.storeChildPageBookClick(b);
        assertEquals(3, openedBook());
        assertEquals(Set.of(31L, 32L), b.authorizedLessons);
        goods(expired, 41, 1);
        goods(expired, 42, 0);
        // Goods 42 is a part sale. Its lesson is authorized, but with 41 expired the book still
        // needs payment.
        expired.periodGoodsList.get(1).saleType = PeriodGoods.SALE_PART;
        a.storeChildPageBookClick(expired);
        waitFor(() -> shows("PayFragment", "Pay"));
        assertEquals(Set.of(42L), expired.authorizedLessons);
    }

    /** Offline: a stored book opens if it may, else its detail. */
    @Test
    public void offlineOpenCheck() {
        // No active network, so the open check must work from stored books.
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        for (int id = 7; id < 9; id++) {
            // Price is id minus 7, so book 7 is free and book 8 costs 1. Only book 7 may open, and
            // book 8 gets its detail page.
            BookStoreAndSetDAO.getInstance().saveMyBook(BookshelfDBM.getInstance().openDatabase(), book(id, 1, id - 7));
            a.addBookDetailFragment(book(id, 1, 0));
        }
        assertEquals(7, openedBook());
        waitFor(() -> shows("BOOK_D", "‹"));
    }
}
