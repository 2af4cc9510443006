/*
 * Robolectric tests of bottom-bar tabs, back handling, personal pages, recreation and page
 * positions of BookStoreActivity. Each test starts from a fresh launch. The helpers read the
 * result off the view tree and the fragment manager. shown flattens the text of every TextView
 * under the view pager's root and searches it as one string. tap clicks the first view whose text
 * matches. stack counts back-stack entries, and top is the page in the full-screen container. idle
 * advances the main looper by simulated time.
 */
package com.bravano.vvportal;

import static android.os.Looper.getMainLooper;
import static com.bravano.vvportal.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.*;
import android.widget.TextView;

import androidx.fragment.app.*;

import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.fragment.StorePageFragment;

import org.junit.*;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

public class NavigationTest extends StoreTestBase {
    private BookStoreActivity store;

    @Before
    public void start() {
        store = launch();
    }

    /** Tabs: a bar click closes sign-in and pages, loads the page: banner, news, series more, categories, message count. */
    @Test
    public void tabs() {
        // Signs in so that the message counts appear in the bar.
        VVPApplication.instance.member.id = 1;
        waitFor(() -> shown("Banner: Ocean Atlas") && shown("News: Store news") && shown("Me (2)") && shown("Messages (2)"));
        tap("Courses · more ›");
        // The empty-string concatenation turns a missing page into "null", so polling never
        // throws. Fragment.toString includes the tag, which the check matches.
        waitFor(() -> ("" + top()).contains("SERIES_MORE") && shown("Phonics Course"));
        // Opens the sign-in dialog and the messages page before switching tabs.
        store.showLoginDialog();
        store.titleBarMsgClick();
        idle(0);
        store.onBottomBarClick(btn_discover);
        waitFor(() -> shown("Course channel"));
        // The tab click must have emptied the back stack.
        assertEquals(0, stack());
        tap("Category: Science");
        waitFor(() -> ("" + top()).contains("CATEGORY") && shown("Word Cards"));
        // The sign-in fragment must be gone as well.
        assertNull(store.getSupportFragmentManager().findFragmentByTag("LoginFragment"));
    }

    /** Back: pops the top page and its tag; two quick backs quit. */
    @Test
    public void back() {
        store.titleBarMsgClick();
        idle(0);
        store.onBackPressed();
        // The first back pops the messages page and returns the container state to 0.
        assertEquals(0, store.mContainerCtl.getState());
        store.onBackPressed();
        // Two backs in quick succession with no pages must finish the activity.
        store.onBackPressed();
        assertTrue(store.isFinishing());
    }

    /** Personal: messages or activate page, message count, cache. */
    @Test
    public void personal() {
        VVPApplication.instance.member.id = 1;
        // The first true selects the messages page, as the next assertion shows.
        store.turnToPersonal(true, true, false);
        assertTrue(store.currentPersonalIsMessage());
        waitFor(() -> shown("Me (2)") && shown("Messages (2)") && shown("Cache: "));
        store.onBottomBarClick(btn_recommend);
        // Switching to the recommend tab leaves the messages page.
        assertFalse(store.currentPersonalIsMessage());
        // The third flag selects the activate page.
        store.turnToPersonal(false, false, true);
        assertTrue(store.currentPersonalIsActivate());
    }

    /** Recreation: pages, button, player, listeners, open check return. */
    @Test
    public void recreation() {
        store.onBottomBarClick(btn_bookshelf);
        store.titleBarMsgClick();
        idle(0);
        // Starts an open check for book 1 before recreation.
        store.checkBookOpen(1, 1, 1, "", "");
        // Recreates the first launched controller and continues with the new activity it holds.
        store = launched.get(0).recreate().get();
        // The bookshelf tab selection must survive recreation.
        assertTrue(store.findViewById(btn_bookshelf).isSelected());
        assertEquals(1, store.mContainerCtl.getState());
        // Both pages opened before recreation must be back on the stack, so this waits for 2.
        waitFor(() -> stack() == 2);
        store.onBackPressed();
        // The top page's back field must point to the new activity rather than the old one.
        assertSame(store, ((StorePageFragment) top()).back);
    }

    /** Buttons map to positions and back in both store kinds. */
    @Test
    public void pagePositions() {
        pages(btn_recommend, btn_discover, btn_bookshelf, btn_personal);
        // A light store has no discover tab, so only three buttons map to positions.
        VVPApplication.instance.appInfo.lightStore = true;
        store = launch();
        assertFalse(store.findViewById(btn_discover).isShown());
        pages(btn_recommend, btn_bookshelf, btn_personal);
    }

    /** Back without pages: first back and one 2 s later warn. */
    @Test
    public void backWithoutPages() {
        store.onBackPressed();
        // The first back with no pages only warns.
        assertEquals("Press back again to quit", ShadowToast.getTextOfLatestToast());
        // After 2000 ms have passed, the next back warns again instead of quitting.
        idle(2000);
        store.onBackPressed();
        assertFalse(store.isFinishing());
    }

    /** Back with pages: special detail child, personal tab go first. */
    @Test
    public void backWithPages() {
        store.addBookDetailFragment(5, 3, 1, "", "", true, false, false);
        idle(0);
        // Adds a child fragment to the detail page's own back stack.
        top().getChildFragmentManager().beginTransaction().add(new Fragment(), "c").addToBackStack(null).commit();
        idle(0);
        store.onBackPressed();
        // The first back pops only the child, so the detail page stays.
        assertEquals(1, stack());
        store.onBackPressed();
        store.turnToPersonal(false, true, false);
        idle(0);
        // The back from the personal messages tab leaves the messages page and empties the stack.
        store.onBackPressed();
        assertEquals(0, stack());
        assertFalse(store.currentPersonalIsMessage());
    }

    private void pages(int... buttons) {
        // The store opens on the first button, so going from the last button backwards makes every
        // click change the page. Each button's index must equal the pager position.
        for (int i = buttons.length - 1; i >= 0; i--) {
            store.onBottomBarClick(buttons[i]);
            assertEquals(i, store.mViewPager.getCurrentItem());
            assertEquals(buttons[i], store.mBookStoreBottomBar.currentBtn);
        }
    }

    private void tap(String text) {
        ArrayList<View> views = new ArrayList<>();
        // Only the first match is clicked; no match throws IndexOutOfBoundsException.
        store.mViewPager.getRootView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }

    private int stack() {
        return store.getSupportFragmentManager().getBackStackEntryCount();
    }

    private Fragment top() {
        return store.getSupportFragmentManager().findFragmentById(container_fullscreen_book_store);
    }

    private static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private boolean shown(String text) {
        return texts(store.mViewPager.getRootView()).contains(text);
    }

    private static String texts(View view) {
        // The text is appended through string concatenation, so a null text becomes "null". The
        // children are then appended depth-first.
        String all = view instanceof TextView ? "" + ((TextView) view).getText() : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            all += texts(((ViewGroup) view).getChildAt(i));
        return all;
    }
}
