package com.bravano.vvportal.loading.event;

import com.bravano.vvportal.viewer.pdf.entity.download.DownloadInfo;

/**
 * Carries download info and two flags for opening a book. ViewerLoadingPresenter posts it with
 * checkWifi false after the user accepts mobile data; MultimediaActivity reads it in onBookReady.
 */
public class FinishLoadViewOpenBookEvent {
    public DownloadInfo downloadInfo;
    public boolean bookFinish;
    public boolean checkWifi;

    public FinishLoadViewOpenBookEvent(DownloadInfo downloadInfo, boolean bookFinish, boolean checkWifi) {
        this.downloadInfo = downloadInfo;
        this.bookFinish = bookFinish;
        this.checkWifi = checkWifi;
    }
}
