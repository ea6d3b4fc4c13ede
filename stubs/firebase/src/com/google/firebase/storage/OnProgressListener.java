// Stand-in for Firebase Storage (not served by any registry here): called on the main thread as an upload goes on.
package com.google.firebase.storage;

public interface OnProgressListener<TProgressResult> {
    void onProgress(TProgressResult snapshot);
}
