/*
 * Keeps one media session in static fields, so it outlives any single binding or instance.
 * createMediaSession picks a start lesson and plays it through a MediaPlayer, while a web lesson
 * replaces course playback. play checks access and resumes from a stored position; pausing saves
 * that position back to ViewerDAO. Every state change posts RefreshCtlViewEvent, which bound
 * screens use to redraw.
 */
package com.bravano.vvportal.multimedia.playback;

import android.app.Service;
import android.content.*;
import android.media.MediaPlayer;
import android.os.*;

import com.bravano.vvportal.database.dao.viewer.ViewerDAO;
import com.bravano.vvportal.database.dbm.impl.ViewerDBM;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.helper.UIHelper;
import com.bravano.vvportal.logs.LogTool;
import com.bravano.vvportal.multimedia.course.*;
import com.bravano.vvportal.multimedia.event.*;

import org.greenrobot.eventbus.EventBus;

/** The media session stand-in (static, it outlives bindings): a course's lessons through MediaPlayer, or a web lesson. */
public class MultimediaService extends Service {
    /**
     * Written by MultimediaActivity in onStart and onStop.
     */
    public static boolean backgroundState;
    private static Book book;
    private static Course course;
    private static Lesson webLesson;
    private static MediaPlayer player;
    /**
     * True only between the player's prepared callback and the next stopPlayer; playOrPause and
     * insertRecord depend on it.
     */
    private static boolean prepared;
    /**
     * index is the current lesson's place in course.lessons; position is the resume offset in
     * milliseconds, and -1 makes play reload it from the stored record.
     */
    private static int index, position;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but all state is static, so every instance sees the same
        // session.
        return new MultimediaServiceBinder();
    }

    public class MultimediaServiceBinder extends Binder {
        public MultimediaService getService() {
            return MultimediaService.this;
        }
    }

    public static void bindMediaSession(Context context, ServiceConnection connection) {
        context.bindService(new Intent(context, MultimediaService.class), connection, BIND_AUTO_CREATE);
    }

    public static void unBindMediaSession(Context context, ServiceConnection connection) {
        context.unbindService(connection);
    }

    public static void createMediaSession(CreateMediaSessionEvent event) {
        // Tearing down first releases any old player and sets position to -1, so the new lesson's
        // stored position is loaded.
        destroyMediaSession();
        book = event.book;
        course = event.course;
        index = 0;
        // The last matching lesson wins, and no match keeps index 0; e.g. ids 7, 9, 12 with
        // lessonId 9 give index 1.
        for (int i = 0; course != null && i < course.lessons.size(); i++) {
            if (course.lessons.get(i).lessonId == event.lessonId) index = i;
        }
        // If play refuses the lesson, nothing plays, but refresh still tells screens the session
        // changed.
        play(index);
        refresh();
    }

    public static void destroyMediaSession() {
        stopPlayer();
        book = null;
        course = null;
        webLesson = null;
        position = -1;
    }

    public static Book getBook() {
        return book;
    }

    public static Course getCourse() {
        return course;
    }

    public static Lesson getWebLesson() {
        return webLesson;
    }

    public static void setWebLesson(Lesson lesson) {
        stopPlayer();
        webLesson = lesson;
    }

    public static boolean isSimplePlayback() {
        return webLesson != null;
    }

    public static boolean isCoursePlayback() {
        return webLesson == null && course != null;
    }

    private static Lesson lesson(int i) {
        // Returns null when there is no course or the index is past the end.
        return course != null && i < course.lessons.size() ? course.lessons.get(i) : null;
    }

    private static boolean play(int i) {
        Lesson lesson = lesson(i);
        // A lesson plays if it is free, the book opens fully (status 2), or its id is in
        // authorizedLessons; the cast to long is needed to match boxed Long entries.
        if (lesson == null || !lesson.free && UIHelper.getOpenStatus(book) != 2 && !book.authorizedLessons.contains((long) lesson.lessonId)) {
            return false;
        }
        stopPlayer();
        // Switching lessons or a reset position reloads the stored position; replaying the same
        // lesson keeps the in-memory one, e.g. 0 after completion restarts it.
        if (i != index || position < 0) {
            position = ViewerDAO.getInstance().getPlayRecord(ViewerDBM.getInstance().openDatabase(), book.id, lesson.lessonId);
            ViewerDBM.getInstance().closeDatabase();
        }
        index = i;
        // Marked playing before preparing finishes, so screens show the pause mark while loading.
        lesson.playing = true;
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            // Seeks before start so playback resumes at the saved offset.
            mp.seekTo(position);
            mp.start();
        });
        player.setOnCompletionListener(mp -> {
            // Resetting to 0 makes the next play of this lesson start from the beginning.
            position = 0;
            stopPlayer();
            refresh();
        });
        try {
            player.setDataSource(lesson.url);
            player.prepareAsync();
        } catch (Exception e) {
            LogTool.error(e);
            stopPlayer();
        }
        refresh();
        return true;
    }

    private static void stopPlayer() {
        // The player is released, not paused, so any resume creates a new one.
        if (player != null) player.release();
        player = null;
        prepared = false;
        // Clears the flag only on the lesson at the current index.
        if (lesson(index) != null) lesson(index).playing = false;
    }

    private static void refresh() {
        EventBus.getDefault().post(new RefreshCtlViewEvent());
    }

    public Lesson getCurrentLesson() {
        // A web lesson takes precedence over the course's current lesson.
        return webLesson != null ? webLesson : lesson(index);
    }

    public boolean isInPlayingState() {
        return lesson(index) != null && lesson(index).playing;
    }

    public boolean playLessonByIndex(int viewerIndex, boolean x) {
        for (int i = 0; course != null && i < course.lessons.size(); i++) {
            // Matches viewerIndex rather than list position; the first match is played.
            if (course.lessons.get(i).viewerIndex == viewerIndex) return play(i);
        }
        return false;
    }

    public boolean playOrPause() {
        // Before preparing completes, a tap starts or reloads the current lesson instead of
        // toggling.
        if (!prepared) return play(index);
        Lesson lesson = lesson(index);
        if (lesson.playing) {
            // Saves the position before pausing so a later reload resumes there.
            insertRecord();
            player.pause();
        } else {
            player.start();
        }
        lesson.playing = !lesson.playing;
        refresh();
        return true;
    }

    public boolean getEnable() {
        // True while a book session or a web lesson is set.
        return book != null || webLesson != null;
    }

    public boolean currentIsVideo() {
        return lesson(index) != null && lesson(index).type == Lesson.TYPE_VIDEO;
    }

    public boolean isMaybeRestorePlayback() {
        return position > 0;
    }

    public boolean getBackgroundState() {
        return backgroundState;
    }

    public void seekAndStart() {
        play(index);
    }

    public void mediaEnabledWorkFlow() {
        // Only starts playback when no player exists, so a player still preparing is not
        // restarted.
        if (player == null) play(index);
        refresh();
    }

    public void mediaDisableWorkFlow() {
        stopPlayer();
        refresh();
    }

    public void insertRecord() {
        // Does nothing before the player is prepared, since no position can be read.
        if (!prepared) return;
        position = player.getCurrentPosition();
        // Saves the current offset for this book and lesson and keeps it in position.
        ViewerDAO.getInstance().savePlayRecord(ViewerDBM.getInstance().openDatabase(), book.id, lesson(index).lessonId, position);
        ViewerDBM.getInstance().closeDatabase();
    }
}
