/*
 * Keeps a ThemeManager's download queue moving: when a download finishes or fails, it asks
 * ThemeManager to start the next queued item with the same Downloader, as long as the owner's
 * queue exists and is not empty. A failed download is only logged, so one bad URL does not stop
 * the remaining resources from downloading.
 */
package com.alibaba.security.biometrics.build;

import verify.log.VerifyLog;

public class DownloadCallback implements Downloader.DownloadListener {

    public final ThemeManager owner;
    public final Downloader downloader;

    public DownloadCallback(final ThemeManager owner, final Downloader downloader) {
        this.owner = owner;
        this.downloader = downloader;
    }

    @Override
    public void onError(final int error, final String url, final String localPath,
                        final int expectSize) {
        VerifyLog.logError("ALBiometricsTheme", "doDownload ... download onError, error="
                + error + ", url=" + url);
        // 如果当前还有未下载的资源，则继续下载
        if (ThemeManager.getDownloadQueue(owner) != null && ThemeManager.getDownloadQueue(owner).size() > 0) {
            ThemeManager.startDownload(owner, downloader);
        }
    }

    @Override
    public void onFinish(final String url, final String localPath, final int expectSize) {
        VerifyLog.debug("ALBiometricsTheme", "doDownload ... download onFinish");
        // 如果当前还有未下载的资源，则继续下载
        if (ThemeManager.getDownloadQueue(owner) != null && ThemeManager.getDownloadQueue(owner).size() > 0) {
            ThemeManager.startDownload(owner, downloader);
        }
    }
}
