/*
 * Stand-in for the PRDownloader library, which is not served on Maven Central: only what SplashActivity calls.
 */
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
