package com.bravano.vvportal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.multimedia.playback.MultimediaService;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** Base of the store tests: the stub API server, launching the store and waiting on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class StoreTestBase {

    @BeforeClass
    public static void startServer() {
        stub.ApiServer.start(18480);
    }

    public static BookStoreActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, MultimediaService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MultimediaService.class),
                Robolectric.buildService(MultimediaService.class, bind).create().get().onBind(bind));
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(BookStoreActivity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            assertTrue("condition not met within 10 s", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            LockSupport.parkNanos(5_000_000);
        }
    }
}
