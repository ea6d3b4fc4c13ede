// Stand-in for PRDownloader (com.downloader, not served by any registry here): the outcome of a download, on the main thread.
package com.downloader;

public interface OnDownloadListener {

    void onDownloadComplete();

    void onError(Error error);
}
