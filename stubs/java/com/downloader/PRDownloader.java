/*
 * Stand-in for the PRDownloader library, which is not served on Maven Central: only what SplashActivity calls.
 */
package com.downloader;

import android.content.Context;

public class PRDownloader {
    static PRDownloaderConfig config = PRDownloaderConfig.newBuilder().build();

    public static void initialize(Context context, PRDownloaderConfig config) {
        PRDownloader.config = config;
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(new DownloadRequest(url, dirPath, fileName));
    }
}
