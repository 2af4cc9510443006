/*
 * Shared set-up for the store tests. A static block starts the local HTTP API on port 18480 once
 * per JVM. launch registers a MultimediaService binder and starts the store from the launcher
 * intent. After each test every launched store is torn down and the media session is destroyed, so
 * no state carries over. waitFor drives the main looper until a condition holds.
 */
package com.bravano.vvportal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.multimedia.playback.MultimediaService;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** Base of the store tests: starts the API stand-in, launches the store, waits on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class StoreTestBase {

    static {
        // start returns early once data is loaded and ignores a port already in use, so a repeat
        // call does nothing.
        stub.ApiServer.start(18480);
    }

    /**
     * Static and shared by every launch in a test; NavigationTest.recreation reads its first
     * controller.
     */
    public static final List<ActivityController<BookStoreActivity>> launched = new ArrayList<>();

    public static BookStoreActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric does not bind services itself, so bindService to MultimediaService delivers
        // the binder of a real created service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MultimediaService.class),
                Robolectric.buildService(MultimediaService.class).create().get().onBind(null));
        // setup runs the activity through create, start, resume and visible.
        launched.add(Robolectric.buildActivity(BookStoreActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup());
        return launched.get(launched.size() - 1).get();
    }

    @After
    public void destroyLaunched() {
        // Tears down in reverse lifecycle order before clearing the list for the next test.
        launched.forEach(c -> c.pause().stop().destroy());
        launched.clear();
        // Clears the static media session, which MediaTest reads through getBook.
        MultimediaService.destroyMediaSession();
    }

    public void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            // Fails with "timed out" once 10 real seconds pass without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round advances 50 ms of main-looper time and then sleeps 5 ms of real time. The
            // sleep lets background work such as HTTP calls and pool tasks progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            LockSupport.parkNanos(5_000_000);
        }
    }
}
