/*
 * Downloads a chat media file from a link into a per-kind folder under the app's external files
 * directory, using PRDownloader. startMediaDownloadService stores the caller's MediaCallbacks in a
 * static map keyed by message id and sends an intent carrying the link, the id and the action.
 * onHandleIntent takes those callbacks back out and routes the intent by action. GIF downloads
 * only report to the callbacks, while audio, image and video downloads also update the stored
 * ChatMessageModel through MessageManager when they start and when they finish. Each saved file
 * gets a random UUID name with an extension chosen by the action.
 */
package com.alvinor.privato.worker;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.Toast;

import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.alvinor.privato.AppController;
import com.alvinor.privato.database.datamanager.MessageManager;
import com.alvinor.privato.database.message.ChatMessageModel;

import de.greenrobot.common.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * IntentService that downloads one media file per intent with PRDownloader into a folder chosen by
 * the action, and reports back to the callbacks handed in with that start.
 */
public class MediaDownloadService extends IntentService {

    /**
     * Action values. getPath maps each of these four to its own folder, and onHandleIntent sends
     * every action other than DOWNLOAD_GIF and DOWNLOAD_AUDIO to downloadImage.
     */
    public static final String DOWNLOAD_IMAGE = "DOWNLOAD_IMAGE";
    /**
     * Extra key under which the remote link travels for every media kind, not just images.
     */
    public static final String IMAGE_FILE_LINK = "IMAGE_FILE_LINK";
    /**
     * Extra key for the message id; the same value also keys the static callbacks map, so both
     * must agree.
     */
    public static final String MESSAGE_ID = "MESSAGE_ID";
    public static final String DOWNLOAD_VIDEO = "DOWNLOAD_VIDEO";
    public static final String DOWNLOAD_GIF = "DOWNLOAD_GIF";
    public static final String DOWNLOAD_AUDIO = "DOWNLOAD_AUDIO";

    /**
     * Set on each onHandleIntent call through the application's network component; it is
     * package-private so the members injector in this package can assign it.
     */
    @Inject
    MessageManager messageManager;

    /**
     * Each start's callbacks, by message id, until its intent is handled.
     */
    private static final Map<Long, MediaCallbacks> callbacks = new ConcurrentHashMap<>();


    /**
     * IntentService needs a worker thread name; intents are handled one at a time on that thread.
     */
    public MediaDownloadService() {
        super("MediaDownloadService");
    }


    /**
     * The callbacks go into the static map before startService, so they are already present when
     * onHandleIntent looks them up; a second start with the same message id replaces the earlier
     * callbacks.
     */
    public static void startMediaDownloadService(Context context, String action, String imageFileLink, long messageId, MediaCallbacks mediaCallbacks) {
        Intent intent = new Intent(context, MediaDownloadService.class);
        intent.setAction(action);
        intent.putExtra(IMAGE_FILE_LINK, imageFileLink);
        intent.putExtra(MESSAGE_ID, messageId);
        callbacks.put(messageId, mediaCallbacks);
        context.startService(intent);
    }

    /**
     * On every intent this injects dependencies and initializes PRDownloader with 30-second
     * connect and read timeouts, then removes this message's callbacks so each registration serves
     * one handled intent. A missing message id extra reads as 0 in both lookups.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        ((AppController) this.getApplication()).getNetworkComponent().inject(this);

        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setReadTimeout(30_000)
                .setConnectTimeout(30_000)
                .build();
        PRDownloader.initialize(getApplicationContext(), config);
        MediaCallbacks callbacks = MediaDownloadService.callbacks.remove(intent.getLongExtra(MESSAGE_ID, 0));
        // GIF and audio have their own paths; DOWNLOAD_IMAGE, DOWNLOAD_VIDEO and any other action
        // reach downloadImage, where getPath decides whether the action maps to a folder.
        if (intent.getAction().equals(DOWNLOAD_GIF))
            downloadGif(intent.getStringExtra(IMAGE_FILE_LINK), intent.getAction(), callbacks);
        else if (intent.getAction().equals(DOWNLOAD_AUDIO))
            downloadAudio(intent.getStringExtra(IMAGE_FILE_LINK), intent.getAction(), intent.getLongExtra(MESSAGE_ID, 0), callbacks);
        else if (!intent.getAction().equals(DOWNLOAD_GIF))
            downloadImage(intent.getStringExtra(IMAGE_FILE_LINK), intent.getAction(), intent.getLongExtra(MESSAGE_ID, 0), callbacks);


    }

    /**
     * Unlike the other two paths, this one reads and writes no message record: it only shows a
     * toast and relays progress, the finished path and errors to the callbacks.
     */
    private void downloadGif(String fileLink, String action, MediaCallbacks callbacks) {
        String dirPath = getPath(action);
        String localFileName = UUID.randomUUID() + ".gif";
        Toast.makeText(this, "Downloading GIF", Toast.LENGTH_LONG).show();
        // start hands the request to PRDownloader; the listeners below run as the download
        // proceeds.
        PRDownloader.download(fileLink, dirPath, localFileName)
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {

                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // Multiplying before dividing keeps precision: 512 of 2048 bytes gives 25,
                        // with integer division truncating toward zero. An unknown size reports none.
                        if (progress.totalBytes > 0)
                            callbacks.onProgress((int) (progress.currentBytes * 100 / progress.totalBytes));
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // dirPath ends in a slash, so appending the UUID name gives the full file
                        // path, e.g. <external files>/Luban/gif/<uuid>.gif.
                        callbacks.downloaded(dirPath + localFileName);
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        callbacks.onError(error.toString());
                    }
                });
    }

    /**
     * Loads the message record first. On start it marks the record downloading and not downloaded;
     * on completion it stores the local path and clears the downloading, uploading and retry flags
     * before telling the callbacks.
     */
    private void downloadAudio(String fileLink, String action, long messageId, MediaCallbacks callbacks) {
        ChatMessageModel chatMessageModel = messageManager.getMessageById(messageId);
        String dirPath = getPath(action);
        String localFileName = UUID.randomUUID().toString() + ".mp3";
        // getPath(action) returns the same string as dirPath, so the path saved on completion
        // names the file that was written.
        PRDownloader.download(fileLink, getPath(action), localFileName)
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {

                        chatMessageModel.setDownloaded(false);
                        chatMessageModel.setDownlaoding(true);
                        // Writing the record back here lets other readers of MessageManager see
                        // the download in progress before any bytes arrive.
                        messageManager.insertMessage(chatMessageModel);
                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        Timber.e(String.valueOf(progress.currentBytes));
                        // Same percentage as in downloadGif; progress goes only to the callbacks
                        // and is not written to the record.
                        if (progress.totalBytes > 0)
                            callbacks.onProgress((int) (progress.currentBytes * 100 / progress.totalBytes));
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        chatMessageModel.setDownloadProgress(100);
                        chatMessageModel.setDownloaded(true);
                        chatMessageModel.setShouldRetry(false);
                        chatMessageModel.setUploading(false);
                        chatMessageModel.setDownlaoding(false);
                        chatMessageModel.setLocaFilePath(dirPath+localFileName);
                        // The record is saved before callbacks.downloaded runs, so a listener that
                        // reloads the message finds the local path already stored.
                        messageManager.insertMessage(chatMessageModel);
                        callbacks.downloaded(dirPath+localFileName);
                        Timber.e("Finished %s", chatMessageModel.getLocaFilePath());
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        Timber.e(error.toString());
                        callbacks.onError(error.toString());
                    }

                });

    }


    /**
     * Serves both images and videos with the same record updates as downloadAudio; for videos it
     * also stores a Base64 JPEG thumbnail on the record.
     */
    private void downloadImage(String fileLink, String action, long messageId, MediaCallbacks callbacks) {
        ChatMessageModel chatMessageModel = messageManager.getMessageById(messageId);
        String dirPath = getPath(action);

        // The extension follows the action; getPath has already refused any other action.
        String localFileName = UUID.randomUUID().toString() + (action.equals(DOWNLOAD_VIDEO) ? ".mp4" : ".jpg");

        PRDownloader.download(fileLink, getPath(action), localFileName)
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {

                        chatMessageModel.setDownloaded(false);
                        chatMessageModel.setDownlaoding(true);
                        messageManager.insertMessage(chatMessageModel);
                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        Timber.e(String.valueOf(progress.currentBytes));
                        if (progress.totalBytes > 0)
                            callbacks.onProgress((int) (progress.currentBytes * 100 / progress.totalBytes));
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        chatMessageModel.setDownloadProgress(100);
                        chatMessageModel.setDownloaded(true);
                        chatMessageModel.setShouldRetry(false);
                        chatMessageModel.setUploading(false);
                        chatMessageModel.setDownlaoding(false);
                        chatMessageModel.setLocaFilePath(dirPath+localFileName);
                        if (action.equals(DOWNLOAD_VIDEO)){

                            // The thumbnail is read from the saved file, whose path was just set
                            // on the record to dirPath plus localFileName.
                            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(chatMessageModel.getLocaFilePath(),
                                    MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);

                            // A video the phone cannot decode has no thumbnail; it is still saved.
                            if (bitmap != null) {
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                // JPEG quality 100 is the highest setting; the bytes are then
                                // Base64-encoded so the thumbnail can be kept as text on the
                                // record.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                String encoded = Base64.encodeBytes(baos.toByteArray());

                                chatMessageModel.setVideoBase64(encoded);
                            }

                        }
                        // The insert comes after the thumbnail step, so a video record is saved
                        // once with both its path and its thumbnail.
                        messageManager.insertMessage(chatMessageModel);
                        callbacks.downloaded(dirPath+localFileName);
                        Timber.e("Finished %s", chatMessageModel.getLocaFilePath());
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        Timber.e(error.toString());
                        callbacks.onError(error.toString());
                    }

                });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Maps each action to a folder in the app's external files folder that ends in "/", and
     * creates it when absent. An unknown action leaves dirLocation null, and new File(null) throws
     * NullPointerException.
     */
    private String getPath(String action) {
        String dirLocation = null;
        if (action.equals(DOWNLOAD_IMAGE)) {
            dirLocation = getExternalFilesDir(null) + "/Luban/image/";

        } else if (action.equals(DOWNLOAD_VIDEO)) {
            dirLocation = getExternalFilesDir(null) + "/Luban/video/";

        } else if (action.equals(DOWNLOAD_GIF)) {
            dirLocation = getExternalFilesDir(null) + "/Luban/gif/";

        } else if (action.equals(DOWNLOAD_AUDIO)) {
            dirLocation = getExternalFilesDir(null) + "/Luban/audio/";

        }

        // Both branches return the same string; the else branch first creates the folder and any
        // missing Luban parents with mkdirs.
        File dir = new File(dirLocation);
        if (dir.exists()) {
            Timber.e("Folder exists");
            return dirLocation;

        } else {
            Timber.e("Creating Path");
            dir.mkdirs();

            return dirLocation;
        }

    }


    /*
    Callback interface to pass value between the activity ad this service
     */
    public interface MediaCallbacks {
        /**
         * Receives dirPath plus the UUID file name once the download completes.
         */
        void downloaded(String filePath);

        /**
         * Receives the text of the PRDownloader error's toString.
         */
        void onError(String error);

        /**
         * Receives a whole-number percentage, and only when the server reported a total size.
         */
        void onProgress(int percent);
    }

}
