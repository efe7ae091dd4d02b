/*
 * Stand-in for the PRDownloader library, which is not served on Maven Central: only what SplashActivity calls.
 */
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads with java.net on a background thread into dirPath/fileName; every listener is called on
 * the main thread. Nothing pauses or cancels a download, so those listeners are never called.
 */
public class DownloadRequest {
    private static int lastId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String url;
    private final String dirPath;
    private final String fileName;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnProgressListener onProgressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        new Thread(() -> download(listener)).start();
        // Gives a counter that rises on each start, while PRDownloader derives the id from url,
        // dirPath and fileName, so the same request there gets the same id.
        return ++lastId;
    }

    private void download(OnDownloadListener listener) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(PRDownloader.config.connectTimeout);
            connection.setReadTimeout(PRDownloader.config.readTimeout);
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            long totalBytes = connection.getContentLengthLong();
            mainHandler.post(onStartOrResumeListener::onStartOrResume);
            new File(dirPath).mkdirs();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(new File(dirPath, fileName))) {
                byte[] buffer = new byte[8192];
                long currentBytes = 0;
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                    Progress progress = new Progress(currentBytes += read, totalBytes);
                    mainHandler.post(() -> onProgressListener.onProgress(progress));
                }
            }
            mainHandler.post(listener::onDownloadComplete);
        } catch (IOException e) {
            // This stub's Error carries no detail, unlike PRDownloader's, which tells server from
            // connection errors.
            mainHandler.post(() -> listener.onError(new Error()));
        }
    }
}
