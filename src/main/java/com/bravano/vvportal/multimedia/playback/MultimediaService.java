package com.bravano.vvportal.multimedia.playback;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.dao.viewer.ViewerDAO;
import com.bravano.vvportal.database.dbm.impl.ViewerDBM;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.helper.UIHelper;
import com.bravano.vvportal.logs.LogTool;
import com.bravano.vvportal.multimedia.course.Course;
import com.bravano.vvportal.multimedia.course.Lesson;
import com.bravano.vvportal.multimedia.event.CreateMediaSessionEvent;
import com.bravano.vvportal.multimedia.event.RefreshCtlViewEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** The media session (static, so it outlives bindings): a course's lessons played by MediaPlayer, or a web lesson; bound to control it. */
public class MultimediaService extends Service {
    public static boolean backgroundState;
    private static Book book;
    private static Course course;
    private static Lesson webLesson;
    private static boolean simple, prepared;
    private static int index = -1;
    private static MediaPlayer player;
    private static final Map<Integer, Integer> positions = new HashMap<>();

    @Override
    public IBinder onBind(Intent intent) {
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
        destroyMediaSession();
        book = event.book;
        course = event.course;
        if (course == null) return;
        index = 0;
        for (int i = 0; i < course.lessons.size(); i++) {
            if (course.lessons.get(i).lessonId == event.lessonId) index = i;
        }
        play(index);
    }

    public static void destroyMediaSession() {
        stopPlayer();
        book = null;
        course = null;
        webLesson = null;
        simple = false;
        index = -1;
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
        simple = true;
    }

    public static boolean isSimplePlayback() {
        return simple;
    }

    public static boolean isCoursePlayback() {
        return !simple && course != null;
    }

    private static Lesson current() {
        return course != null && index >= 0 && index < course.lessons.size() ? course.lessons.get(index) : null;
    }

    private static boolean isLocked(Lesson lesson) {
        return !lesson.free && UIHelper.getOpenStatus(book) != 2 && !book.authorizedLessons.contains((long) lesson.lessonId);
    }

    private static boolean play(int i) {
        Lesson lesson = course != null && i < course.lessons.size() ? course.lessons.get(i) : null;
        if (lesson == null || isLocked(lesson)) return false;
        stopPlayer();
        index = i;
        lesson.playing = true;
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            mp.seekTo(position(lesson));
            if (lesson.playing) mp.start();
        });
        player.setOnCompletionListener(mp -> {
            positions.remove(lesson.lessonId);
            if (!play(index + 1)) {
                stopPlayer();
                refresh();
            }
        });
        try {
            player.setDataSource(lesson.url);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            LogTool.error(e);
            stopPlayer();
        }
        refresh();
        return true;
    }

    private static int position(Lesson lesson) {
        Integer position = positions.get(lesson.lessonId);
        return position == null ? 0 : position;
    }

    private static void stopPlayer() {
        if (player != null) player.release();
        player = null;
        prepared = false;
        Lesson lesson = current();
        if (lesson != null) lesson.playing = false;
    }

    private static void refresh() {
        EventBus.getDefault().post(new RefreshCtlViewEvent());
    }

    public Lesson getCurrentLesson() {
        return simple ? webLesson : current();
    }

    public boolean isInPlayingState() {
        Lesson lesson = current();
        return lesson != null && lesson.playing;
    }

    public boolean playLessonByIndex(int viewerIndex, boolean x) {
        for (int i = 0; course != null && i < course.lessons.size(); i++) {
            if (course.lessons.get(i).viewerIndex == viewerIndex) return play(i);
        }
        return false;
    }

    /** Plays or pauses the current lesson; false when there is none or it is locked. */
    public boolean playOrPause() {
        Lesson lesson = current();
        if (lesson == null || isLocked(lesson)) return false;
        if (!lesson.playing && !prepared) return play(index);
        if (lesson.playing) {
            insertRecord();
            if (prepared) player.pause();
        } else {
            player.start();
        }
        lesson.playing = !lesson.playing;
        refresh();
        return true;
    }

    public boolean getEnable() {
        return book != null || simple;
    }

    public boolean currentIsVideo() {
        Lesson lesson = current();
        return lesson != null && lesson.type == Lesson.TYPE_VIDEO;
    }

    public boolean isMaybeRestorePlayback() {
        Lesson lesson = current();
        return lesson != null && position(lesson) > 0;
    }

    public boolean getBackgroundState() {
        return backgroundState;
    }

    public void seekAndStart() {
        Lesson lesson = current();
        if (!prepared || lesson == null) {
            mediaEnabledWorkFlow();
            return;
        }
        player.seekTo(position(lesson));
        player.start();
        lesson.playing = true;
        refresh();
    }

    public void mediaEnabledWorkFlow() {
        if (player == null && current() != null) play(index);
        else refresh();
    }

    public void mediaDisableWorkFlow() {
        stopPlayer();
        refresh();
    }

    public void insertRecord() {
        Lesson lesson = current();
        if (!prepared || lesson == null) return;
        int position = player.getCurrentPosition();
        int bookId = book.id;
        positions.put(lesson.lessonId, position);
        VVPApplication.instance.executorService.execute(() -> {
            try {
                ViewerDAO.getInstance().savePlayRecord(ViewerDBM.getInstance().openDatabase(), bookId, lesson.lessonId, position);
            } finally {
                ViewerDBM.getInstance().closeDatabase();
            }
        });
    }
}
