package com.test.hlsapplication;

/**
 * What DownloadTask reports while it downloads.
 */
public interface IDownload {
    void beginDownload(int fileLen);

    void setDownloadProgress(int progress, long currentlen, long totallen);

    void completeDownload(String filePath);

    void errorDownload(String strError);
}
