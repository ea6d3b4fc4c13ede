// Stand-in for PRDownloader (com.downloader, not served by any registry here): fired when a download is cancelled (nothing cancels in this stand-in).
package com.downloader;

public interface OnCancelListener {

    void onCancel();
}
