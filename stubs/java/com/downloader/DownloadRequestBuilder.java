/*
 * Stand-in for the PRDownloader library, which is not served on Maven Central: only what SplashActivity calls.
 */
package com.downloader;

public class DownloadRequestBuilder {
    private final DownloadRequest request;

    DownloadRequestBuilder(DownloadRequest request) {
        this.request = request;
    }

    public DownloadRequest build() {
        return request;
    }
}
