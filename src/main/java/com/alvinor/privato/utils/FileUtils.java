package com.alvinor.privato.utils;

import android.app.ActivityThread;
import android.content.Context;

import java.io.File;

/**
 * Folders the app writes its own files to.
 */
public class FileUtils {

    /**
     * Folder for voice recordings, ending in "/": "audio" under the app's external files folder,
     * or under its internal files folder when no external storage is mounted. It is created if
     * missing.
     */
    public static String getAudioPath() {
        // Callers pass no Context, so the running Application is used.
        Context context = ActivityThread.currentApplication();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "audio");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
