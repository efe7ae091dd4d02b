/*
 * Stand-in for the PRDownloader library, which is not served on Maven Central: only what SplashActivity calls.
 */
package com.downloader;

/**
 * An HTTP error status or an I/O failure of a download.
 */
public class Error {
}
