package com.bravano.vvportal.multimedia;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bravano.vvportal.R;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.download.DownloadManagerHelper;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.logs.LogTool;
import com.bravano.vvportal.multimedia.course.Course;
import com.bravano.vvportal.multimedia.course.Lesson;
import com.bravano.vvportal.multimedia.event.CreateMediaCtlEvent;
import com.bravano.vvportal.multimedia.event.CreateMediaSessionEvent;
import com.bravano.vvportal.multimedia.event.RefreshCtlViewEvent;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.util.UITool;
import com.bravano.vvportal.viewer.pdf.entity.download.DownloadInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** The full player: the book's lessons, the current one and play/pause over the media session. */
public class MultimediaActivity extends FragmentActivity {
    public static final String KEY_BOOK_ID = "KEY_BOOK_ID";
    public static final String KEY_LESSON_ID = "KEY_LESSON_ID";
    public static final String KEY_MEDIA_OPEN_FROM_CTL = "KEY_MEDIA_OPEN_FROM_CTL";
    private MultimediaService service;
    private boolean bound;
    private TextView titleView, lessonView;
    private Button playButton;
    private LinearLayout lessonList;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((MultimediaService.MultimediaServiceBinder) binder).getService();
            refresh(null);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_activity_player);
        titleView = findViewById(R.id.media_title);
        lessonView = findViewById(R.id.media_lesson);
        playButton = findViewById(R.id.media_play);
        lessonList = findViewById(R.id.media_lessons);
        playButton.setOnClickListener(v -> {
            if (service != null && !service.playOrPause()) Toast.makeText(this, R.string.media_lesson_locked, Toast.LENGTH_SHORT).show();
        });
        EventBus.getDefault().register(this);
        if (getIntent().getBooleanExtra(KEY_MEDIA_OPEN_FROM_CTL, false)) {
            bind();
            return;
        }
        int bookId = getIntent().getIntExtra(KEY_BOOK_ID, 0);
        int lessonId = getIntent().getIntExtra(KEY_LESSON_ID, 0);
        VVPApplication.instance.executorService.execute(() -> {
            DownloadInfo info = null;
            try {
                info = DownloadManagerHelper.prepare(bookId);
            } catch (Exception e) {
                LogTool.error(e);
            }
            DownloadInfo prepared = info;
            runOnUiThread(() -> startSession(prepared, lessonId));
        });
    }

    private void startSession(DownloadInfo info, int lessonId) {
        if (isDestroyed()) return;
        if (info == null || info.course == null) {
            Toast.makeText(this, R.string.sts_14021, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        EventBus.getDefault().post(new CreateMediaSessionEvent(info.book, info.course, lessonId));
        bind();
    }

    private void bind() {
        MultimediaService.bindMediaSession(this, connection);
        bound = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshCtlViewEvent event) {
        Book book = MultimediaService.getBook();
        Course course = MultimediaService.getCourse();
        Lesson lesson = service == null ? null : service.getCurrentLesson();
        titleView.setText(book == null ? "" : book.name);
        lessonView.setText(lesson == null ? "" : lesson.name);
        playButton.setText(service != null && service.isInPlayingState() ? R.string.media_pause : R.string.media_play);
        lessonList.removeAllViews();
        if (course == null) return;
        for (Lesson item : course.lessons) {
            UITool.addRow(lessonList, item.name, v -> {
                if (service != null && !service.playLessonByIndex(item.viewerIndex, true)) Toast.makeText(this, R.string.media_lesson_locked, Toast.LENGTH_SHORT).show();
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        MultimediaService.backgroundState = false;
    }

    @Override
    protected void onStop() {
        MultimediaService.backgroundState = !isFinishing();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (bound) MultimediaService.unBindMediaSession(this, connection);
        if (isFinishing() && MultimediaService.isCoursePlayback()) EventBus.getDefault().post(new CreateMediaCtlEvent());
        super.onDestroy();
    }
}
