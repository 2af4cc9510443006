package com.bravano.vvportal.multimedia.video;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.R;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.multimedia.course.Lesson;
import com.bravano.vvportal.multimedia.event.NotifyMediaCTLServiceConnected;
import com.bravano.vvportal.multimedia.event.NotifyMediaCTLServiceDisconnected;
import com.bravano.vvportal.multimedia.event.RefreshCtlViewEvent;
import com.bravano.vvportal.multimedia.playback.MultimediaService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/** The mini player bar: the current lesson, play/pause and close; its host activity is the Callback. */
public class MultimediaCtlFragment extends Fragment {
    private static final String KEY_TAG = "KEY_TAG";
    private String ctlTag;
    private Callback callback;
    private MultimediaService service;
    private TextView nameView;
    private Button playButton;

    public static MultimediaCtlFragment newInstance(String tag) {
        MultimediaCtlFragment fragment = new MultimediaCtlFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TAG, tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (Callback) context;
        ctlTag = requireArguments().getString(KEY_TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.media_ctl_bar, container, false);
        nameView = root.findViewById(R.id.media_ctl_name);
        playButton = root.findViewById(R.id.media_ctl_play);
        root.setOnClickListener(v -> callback.multimediaCtlBarClick());
        root.findViewById(R.id.media_ctl_close).setOnClickListener(v -> callback.multimediaCtlCloseClick());
        playButton.setOnClickListener(v -> playClick());
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        service = callback.getService();
        refresh(null);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public void showAnim() {
        View view = getView();
        if (view == null) return;
        view.setVisibility(View.VISIBLE);
        view.animate().translationY(0).setDuration(200).start();
    }

    public void hideAnim() {
        View view = getView();
        if (view == null) return;
        view.animate().translationY(view.getHeight()).setDuration(200).withEndAction(() -> view.setVisibility(View.INVISIBLE)).start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceConnected(NotifyMediaCTLServiceConnected event) {
        if (event.tag.equals(ctlTag)) {
            service = event.service;
            refresh(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceDisconnected(NotifyMediaCTLServiceDisconnected event) {
        if (event.tag.equals(ctlTag)) {
            service = null;
            refresh(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshCtlViewEvent event) {
        Lesson lesson = service == null ? null : service.getCurrentLesson();
        nameView.setText(lesson == null ? "" : lesson.name);
        playButton.setVisibility(lesson == null || MultimediaService.isSimplePlayback() ? View.GONE : View.VISIBLE);
        playButton.setText(service != null && service.isInPlayingState() ? R.string.media_pause : R.string.media_play);
    }

    private void playClick() {
        if (service == null || service.playOrPause() || callback.getDialogIsShowing()) return;
        Book book = MultimediaService.getBook();
        if (VVPApplication.instance.member.isGuest()) {
            callback.ctlShowLoginDialog();
        } else if (book.defPG != null && book.defPG.isSalePart()) {
            callback.ctlShowGoodsPayFragment(book, new ArrayList<>(MultimediaService.getCourse().lessons), service.getCurrentLesson());
        } else {
            callback.ctlShowPayFragment(book);
        }
    }

    public interface Callback {
        void multimediaCtlBarClick();

        void multimediaCtlCloseClick();

        MultimediaService getService();

        boolean getDialogIsShowing();

        void ctlShowLoginDialog();

        void ctlShowPayFragment(Book book);

        void ctlShowGoodsPayFragment(Book book, ArrayList<Lesson> lessonList, Lesson defaultLesson);
    }
}
