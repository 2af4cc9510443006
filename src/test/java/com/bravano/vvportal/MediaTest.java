/*
 * Tests of how lesson taps are routed, of the mini player, and of keeping the multimedia service
 * connected in BookStoreActivity. tap posts a SpecialColumnClickEvent whose status selects the
 * route. playBear walks the confirm-and-play path for a fixed lesson and checks the title in the
 * mini-player bar. reconnect destroys and recreates the media control so a test can see what the
 * new connection restores. The media session lives in MultimediaService statics, read through
 * getBook and cleared by the base class after each test.
 */
package com.bravano.vvportal;

import static android.os.Looper.getMainLooper;
import static com.bravano.vvportal.multimedia.playback.MultimediaService.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.entity.*;
import com.bravano.vvportal.event.SpecialColumnClickEvent;
import com.bravano.vvportal.multimedia.*;
import com.bravano.vvportal.multimedia.course.*;
import com.bravano.vvportal.multimedia.event.*;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;


public class MediaTest extends StoreTestBase {
    { ShadowMediaPlayer.setMediaInfoProvider(d -> new ShadowMediaPlayer.MediaInfo(99000, 0)); }
    /**
     * JUnit builds a new test instance for each method, so each test gets a freshly launched
     * store.
     */
    BookStoreActivity a = launch();
    static Book book(int id) { Book b = new Book(); b.id = id; return b; }
    /**
     * lessonId and viewerIndex share the id, and the url is "m" plus the id; lesson 502 gives
     * "m502", as lessonTapRoutesByStatus expects.
     */
    static Lesson lesson(int id, int type) { Lesson l = new Lesson(); l.lessonId = l.viewerIndex = id; l.type = type; l.url = "m" + id; return l; }
    /**
     * Reads the first child of the media control fragment's root view as the title bar text.
     */
    CharSequence bar() { return ((TextView) ((ViewGroup) a.getSupportFragmentManager().findFragmentByTag(a.MEDIA_CTL_TAG).getView()).getChildAt(0)).getText(); }
    /**
     * Idling after the post lets main-thread handlers of the event finish before the caller
     * asserts.
     */
    void post(Object event) { EventBus.getDefault().post(event); shadowOf(getMainLooper()).idle(); }
    /**
     * The fourth argument is true only for status 1.
     */
    void tap(Book book, Lesson lesson, int status) { post(new SpecialColumnClickEvent(book, lesson, status, status == 1)); }
    void playBear() {
        tap(book(5), lesson(501, 1), 1);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Before the dialog is confirmed, no session book exists.
        assertNull(getBook());
        // Button -1 is DialogInterface.BUTTON_POSITIVE.
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        waitFor(() -> a.mService != null);
        assertEquals("The sleepy bear", bar());
    }
    @Test
    public void lessonTapRoutesByStatus() {
        // The book's default goods is a part sale named "Part".
        Book book = book(5); book.defPG = new PeriodGoods(); book.defPG.name = "Part"; book.defPG.saleType = PeriodGoods.SALE_PART;
        Lesson web = lesson(502, 3);
        // A second part-sale goods named "Web" contains lesson 502, the web lesson used below.
        PeriodGoods part = new PeriodGoods(); part.name = "Web"; part.saleType = PeriodGoods.SALE_PART; part.lessonIds.add(502L); book.periodGoodsList.add(part);
        // Status 1 on a type-2 lesson starts an activity that carries the lesson id 2.
        tap(book, lesson(2, 2), 1);
        assertEquals(2, shadowOf(a).getNextStartedActivity().getIntExtra("KEY_LESSON_ID", 0));
        // Status 4 opens the web lesson's url as intent data.
        tap(book, web, 4);
        assertEquals("m502", shadowOf(a).getNextStartedActivity().getDataString());
        // Status 5 opens a payment page in the top container that names the goods holding the
        // lesson. The price is 0.00 because none was set.
        tap(book, web, 5);
        assertEquals("Payment\nWeb: 0.00", a.getSupportFragmentManager().findFragmentById(a.fullContainerIdTop).requireArguments().get("text"));
        // Status 6 shows a dialog.
        tap(book, web, 6);
        assertTrue(a.dialogIsShowing);
    }
    @Test
    public void playTapOpensIntoMiniPlayer() {
        playBear();
        assertTrue(a.mService.isInPlayingState());
        // After the mini player is closed, playing again must leave the service ready to restore
        // playback.
        a.multimediaCtlCloseClick(); playBear();
        assertTrue(a.mService.isMaybeRestorePlayback());
        // A disconnect for the media control tag empties the bar title.
        post(new NotifyMediaCTLServiceDisconnected(a.MEDIA_CTL_TAG));
        assertEquals("", bar());
    }
    @Test
    public void playTapSwitchesLessonOrClosesSession() {
        Course course = new Course(); course.lessons.add(lesson(1, 1)); course.lessons.add(lesson(2, 1));
        post(new CreateMediaCtlEvent()); waitFor(() -> a.mService != null);
        // Starts a session for book 9 at lesson 1 of a two-lesson course.
        post(new CreateMediaSessionEvent(book(9), course, 1));
        // Tapping another lesson of the same book switches the current lesson without
        // confirmation.
        tap(book(9), lesson(2, 1), 1);
        assertEquals(2, a.mService.getCurrentLesson().lessonId);
        playBear();
        // After a web lesson of book 5 is opened, playBear must still go through its dialog.
        tap(book(5), lesson(502, 3), 4);
        playBear();
    }
    void reconnect() {
        post(new DestroyMediaCtlEvent());
        // Destroying the media control drops the store's service reference.
        assertNull(a.mService);
        post(new CreateMediaCtlEvent());
        waitFor(() -> a.mService != null);
    }
    @Test
    public void serviceConnectionResumesOnlyANativeSession() {
        Course course = new Course(); course.lessons.add(lesson(1, 1));
        post(new CreateMediaSessionEvent(book(9), course, 1));
        var m = Robolectric.buildActivity(MultimediaActivity.class, new Intent().putExtra("KEY_BOOK_ID", 1)).setup();
        // Waits for the multimedia activity to show the title of book 1.
        waitFor(() -> "Little Fox Reader".contentEquals(((TextView) shadowOf(m.get()).getContentView()).getText()));
        m.get().finish(); m.destroy();
        // Runs the finish and destroy tasks, after which the store holds no service and the
        // session still belongs to book 9.
        shadowOf(getMainLooper()).runToEndOfTasks();
        assertNull(a.mService);
        assertEquals(9, getBook().id);
        reconnect();
        // Disables the work flow, yet the next reconnect must resume playing.
        a.mService.mediaDisableWorkFlow();
        reconnect();
        assertTrue(a.mService.isInPlayingState());
        // With a web lesson set, a reconnect must not resume playing.
        setWebLesson(lesson(502, 3));
        reconnect();
        assertFalse(a.mService.isInPlayingState());
    }
}
