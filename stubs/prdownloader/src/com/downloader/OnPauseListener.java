// Stand-in for PRDownloader (com.downloader, not served by any registry here): fired when a download is paused (nothing pauses in this stand-in).
package com.downloader;

public interface OnPauseListener {

    void onPause();
}
