/*
 * Pairs a loading screen's view with its presenter. ViewerLoadingPresenter implements Presenter
 * and registers itself through View.setPresenter when it is built. The view supplies the lesson id
 * and window details, and performs the finish, toast and start-viewer actions the presenter
 * decides on.
 */
package com.bravano.vvportal.loading;

import android.content.Intent;
import android.view.WindowManager;

import com.bravano.vvportal.entity.MicroLibPageExtend;
import com.bravano.vvportal.viewer.pdf.entity.download.DownloadInfo;

public interface ViewerLoadingContract {
    /**
     * Screen-side calls: finishing, toasts, starting the viewer, progress, and the micro library
     * sign-in, pay and theme hooks.
     */
    interface View {
        void finishLoadingActivity();
        WindowManager windowManager();
        void showLoadingErrToast();
        int getLessonId();
        void startViewerActivity(Intent intent, int bookId);
        void setPresenter(Presenter presenter);
        int getFreeType();
        int getMicroLibThemeColor();
        void setBookProgressBar(int currentPage, int pageCount);
        boolean getOpenMediaPlaylist();
        void microLibShowLogin();
        void microLibShowPay();
        void onPersonalReturnClickMicroLib();
        MicroLibPageExtend getMicroLibComponent();
    }

    /**
     * subscribe and unsubscribe gate openBookCheck, and setLoadingActivity controls whether the
     * view is finished after the viewer starts.
     */
    interface Presenter {
        void subscribe();
        void unsubscribe();
        void setLoadingActivity(boolean loadingActivity);
        void openBookCheck(DownloadInfo info, boolean bookFinish, boolean checkWifi);
    }
}
