/*
 * Builds a small white control bar with three tappable rows: the current lesson's name, a
 * play/pause toggle and a close mark. It keeps the bar in step with a MultimediaService that the
 * hosting activity supplies through Callback, and the activity also handles the bar, close, login
 * and payment actions. Between onStart and onStop the fragment is on EventBus, so service connect
 * and disconnect notices and refresh events reach it on the main thread, and each one ends in
 * refresh.
 */
package com.bravano.vvportal.multimedia.video;

import android.graphics.Color;
import android.os.Bundle;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.multimedia.course.Lesson;
import com.bravano.vvportal.multimedia.event.*;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.util.UITool;

import org.greenrobot.eventbus.*;

import java.util.ArrayList;

public class MultimediaCtlFragment extends Fragment {
    private Callback callback;
    private MultimediaService service;
    private TextView nameView, playView;

    public static MultimediaCtlFragment newInstance(String tag) {
        MultimediaCtlFragment fragment = new MultimediaCtlFragment();
        Bundle args = new Bundle();
        args.putString("tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must implement Callback, or this cast throws ClassCastException when
        // the view is created.
        callback = (Callback) requireActivity();
        LinearLayout bar = new LinearLayout(getContext());
        bar.setBackgroundColor(Color.WHITE);
        nameView = UITool.addRow(bar, "", v -> callback.multimediaCtlBarClick());
        playView = UITool.addRow(bar, "", v -> playClick());
        UITool.addRow(bar, "✕", v -> callback.multimediaCtlCloseClick());
        return bar;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        // The service comes from the host at each start, and refresh runs at once so the bar
        // matches the host's current state before any event arrives.
        service = callback.getService();
        refresh(null);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public void showAnim() {
        if (getView() != null) getView().animate().translationY(0);
    }

    /**
     * Slides the bar down by its own height, out of sight below its resting place; both animations
     * do nothing before the view exists.
     */
    public void hideAnim() {
        if (getView() != null) getView().animate().translationY(getView().getHeight());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceConnected(NotifyMediaCTLServiceConnected event) {
        // Only notices carrying this fragment's "tag" argument change the service, but the bar is
        // redrawn for every notice.
        if (event.tag.equals(requireArguments().getString("tag"))) service = event.service;
        refresh(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceDisconnected(NotifyMediaCTLServiceDisconnected event) {
        if (event.tag.equals(requireArguments().getString("tag"))) service = null;
        refresh(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshCtlViewEvent event) {
        Lesson lesson = service == null ? null : service.getCurrentLesson();
        nameView.setText(lesson == null ? "" : lesson.name);
        // The play row is hidden when there is no lesson or during simple playback, and the name
        // is blank when there is no lesson.
        playView.setVisibility(lesson == null || MultimediaService.isSimplePlayback() ? View.GONE : View.VISIBLE);
        playView.setText(service != null && service.isInPlayingState() ? "❚❚" : "▶");
    }

    private void playClick() {
        // playOrPause runs first whenever a service exists, even while a dialog is showing; only
        // when it returns false and no dialog is up does the tap go on to the login or payment
        // routes below.
        if (service == null || service.playOrPause() || callback.getDialogIsShowing()) return;
        Book book = MultimediaService.getBook();
        if (VVPApplication.instance.member.isGuest()) {
            callback.ctlShowLoginDialog();
        } else if (book.defPG != null && book.defPG.isSalePart()) {
            // The course's lessons are copied into a fresh ArrayList before being handed over.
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
