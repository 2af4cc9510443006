/*
 * Binds to MultimediaService and shows the current lesson with a play or pause mark, refreshing on
 * each RefreshCtlViewEvent. Opened normally, it asks DownloadManagerHelper to open the book and
 * waits for FinishLoadViewOpenBookEvent to start a session. A book without lessons shows its name
 * instead and disables the toggle. The lifecycle methods keep MultimediaService.backgroundState in
 * step and hand control on when leaving during course playback.
 */
package com.bravano.vvportal.multimedia;

import android.app.Activity;
import android.content.*;
import android.os.*;
import android.widget.*;

import com.bravano.vvportal.R;
import com.bravano.vvportal.download.DownloadManagerHelper;
import com.bravano.vvportal.loading.event.FinishLoadViewOpenBookEvent;
import com.bravano.vvportal.multimedia.course.Lesson;
import com.bravano.vvportal.multimedia.event.*;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.viewer.pdf.entity.download.DownloadInfo;

import org.greenrobot.eventbus.*;

/** The full player stand-in: the current lesson, a tap plays or pauses it; KEY_MEDIA_OPEN_FROM_CTL reattaches to the running session. */
public class MultimediaActivity extends Activity implements ServiceConnection {
    /**
     * Book to open when the activity is not started from a controller; 0 if absent.
     */
    public static final String KEY_BOOK_ID = "KEY_BOOK_ID";
    /**
     * Lesson to start on; 0 if absent.
     */
    public static final String KEY_LESSON_ID = "KEY_LESSON_ID";
    public static final String KEY_MEDIA_OPEN_FROM_CTL = "KEY_MEDIA_OPEN_FROM_CTL";
    /**
     * Null until the service connects and after it disconnects; every use checks for that.
     */
    private MultimediaService service;
    private TextView playView;
    /**
     * Non-null only for a book with no lessons; it stops both the toggle and refresh from touching
     * the text.
     */
    private String bookName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playView = new TextView(this);
        playView.setOnClickListener(v -> {
            // playOrPause returns false when the lesson cannot be played, e.g. a paid lesson for a
            // guest, which shows the locked toast.
            if (bookName == null && service != null && !service.playOrPause()) Toast.makeText(this, R.string.media_lesson_locked, Toast.LENGTH_SHORT).show();
        });
        setContentView(playView);
        // Registered before the book is requested, so the ready event posted in reply reaches
        // onBookReady.
        EventBus.getDefault().register(this);
        MultimediaService.bindMediaSession(this, this);
        if (!getIntent().getBooleanExtra(KEY_MEDIA_OPEN_FROM_CTL, false)) {
            DownloadManagerHelper.openBook(getIntent().getIntExtra(KEY_BOOK_ID, 0), 0, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookReady(FinishLoadViewOpenBookEvent event) {
        DownloadInfo info = event.downloadInfo;
        // Events whose info is not marked isLoadingActivity are ignored here.
        if (!info.isLoadingActivity) return;
        // With lessons, the session is created directly; an intent lesson id matching no lesson
        // starts at the first lesson.
        if (info.course.lessons.isEmpty()) playView.setText(bookName = info.book.name);
        else MultimediaService.createMediaSession(new CreateMediaSessionEvent(info.book, info.course, getIntent().getIntExtra(KEY_LESSON_ID, 0)));
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = ((MultimediaService.MultimediaServiceBinder) binder).getService();
        // Draws the current state at once, since no refresh event may come until playback changes.
        refresh(null);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshCtlViewEvent event) {
        Lesson lesson = service == null ? null : service.getCurrentLesson();
        // Shows "❚❚ " while playing and "▶ " otherwise, before the lesson name; empty text when no
        // lesson exists.
        if (bookName == null) playView.setText(lesson == null ? "" : (service.isInPlayingState() ? "❚❚ " : "▶ ") + lesson.name);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MultimediaService.backgroundState = false;
    }

    @Override
    protected void onStop() {
        // True only when stopped without finishing, e.g. sent to the background; finishing counts
        // as foreground.
        MultimediaService.backgroundState = !isFinishing();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        MultimediaService.unBindMediaSession(this, this);
        // Unbinding does not stop the static player, so leaving during course playback posts
        // CreateMediaCtlEvent for the still-running session.
        if (isFinishing() && bookName == null && MultimediaService.isCoursePlayback()) EventBus.getDefault().post(new CreateMediaCtlEvent());
        super.onDestroy();
    }
}
