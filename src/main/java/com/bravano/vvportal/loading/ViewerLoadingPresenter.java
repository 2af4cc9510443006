/*
 * Decides what happens once a book's download info is ready: report an error, ask about mobile
 * data, or start the media session and the player. Results go out as EventBus posts and as calls
 * on the view. The subscribed flag gates the work, and loadingActivity controls whether the view
 * finishes after starting the player.
 */
package com.bravano.vvportal.loading;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.bravano.vvportal.R;
import com.bravano.vvportal.loading.event.FinishLoadViewOpenBookEvent;
import com.bravano.vvportal.multimedia.MultimediaActivity;
import com.bravano.vvportal.multimedia.event.CreateMediaSessionEvent;
import com.bravano.vvportal.viewer.pdf.entity.download.DownloadInfo;

import org.greenrobot.eventbus.EventBus;

public class ViewerLoadingPresenter implements ViewerLoadingContract.Presenter {
    private final Context context;
    private final ViewerLoadingContract.View view;
    private boolean subscribed, loadingActivity;

    /**
     * Registers itself with the view at once, so the view holds its presenter from construction
     * on.
     */
    public ViewerLoadingPresenter(Context context, ViewerLoadingContract.View view) {
        this.context = context;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void subscribe() {
        subscribed = true;
    }

    @Override
    public void unsubscribe() {
        subscribed = false;
    }

    @Override
    public void setLoadingActivity(boolean loadingActivity) {
        this.loadingActivity = loadingActivity;
    }

    @Override
    public void openBookCheck(DownloadInfo info, boolean bookFinish, boolean checkWifi) {
        // Calls before subscribe or after unsubscribe do nothing.
        if (!subscribed) return;
        // A course with no lessons cannot play, so the error toast is shown and the loading view
        // closes.
        if (info.course.lessons.isEmpty()) {
            view.showLoadingErrToast();
            view.finishLoadingActivity();
        } else if (checkWifi && ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).isActiveNetworkMetered()) {
            new AlertDialog.Builder(context).setMessage(R.string.media_mobile_data_ask)
                    .setPositiveButton(android.R.string.ok, (d, w) -> EventBus.getDefault().post(new FinishLoadViewOpenBookEvent(info, bookFinish, false)))
                    .setNegativeButton(android.R.string.cancel, (d, w) -> view.finishLoadingActivity())
                    .setCancelable(false)
                    .show();
        } else {
            // The session event is posted before the viewer starts, so the player screen finds a
            // session to attach to.
            EventBus.getDefault().post(new CreateMediaSessionEvent(info.book, info.course, view.getLessonId()));
            // KEY_MEDIA_OPEN_FROM_CTL true makes MultimediaActivity skip its own book loading and
            // only reattach.
            view.startViewerActivity(new Intent(context, MultimediaActivity.class).putExtra(MultimediaActivity.KEY_MEDIA_OPEN_FROM_CTL, true), info.book.id);
            if (loadingActivity) view.finishLoadingActivity();
        }
    }
}
