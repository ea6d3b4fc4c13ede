// Stand-in for PRDownloader (com.downloader, not served by any registry here): why a download failed (an HTTP status or an I/O failure).
package com.downloader;

public class Error {
    private final String message;

    Error(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "Error{" + message + "}";
    }
}
