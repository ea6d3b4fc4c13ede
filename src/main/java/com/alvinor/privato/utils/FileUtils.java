package com.alvinor.privato.utils;

import com.alvinor.privato.AppController;

import java.io.File;

/**
 * Folders the app writes its own files to.
 */
public class FileUtils {

    /**
     * Folder for voice recordings, ending in "/": "audio" under the app's external files folder,
     * created if missing.
     */
    public static String getAudioPath() {
        File dir = new File(AppController.getInstance().getExternalFilesDir(null), "audio");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
