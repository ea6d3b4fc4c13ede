/*
 * Compresses a video with SiliCompressor on a background thread into the app's Luban/image folder
 * and makes a low-quality JPEG thumbnail of the result. The thumbnail is stored Base64-encoded in
 * Firebase Realtime Database under base64data with a random UUID key. The callback hears
 * onVideoStarted before the work begins. It then gets onVideoSuccess with the compressed path and
 * that UUID once the database write succeeds, or onVideoError on an exception or a failed write.
 * onPostExecute receives the returned path and does nothing with it.
 */
package com.alvinor.privato.worker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.iceteck.silicompressorr.SiliCompressor;

import de.greenrobot.common.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.UUID;

import timber.log.Timber;

public class VideoWorker extends AsyncTask<String, String, String> {

    /**
     * Weak, so a running task does not keep the activity alive; the activity is read again for the
     * compressor context and for the output folder.
     */
    private WeakReference<Activity> activityWeakReference;
    private VideoWorkerCallback videoWorkerCallback;
    private String filePath;
    /**
     * Stays null until compression returns a path; the database listener reads it later to decide
     * between success and error.
     */
    String compressedfilePath =null;

    public VideoWorker(Activity context, String filePath, VideoWorkerCallback videoWorkerCallback) {
        activityWeakReference = new WeakReference<>(context);
        this.filePath = filePath;
        this.videoWorkerCallback = videoWorkerCallback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        videoWorkerCallback.onVideoStarted();
    }

    @Override
    protected String doInBackground(String... params) {
        try {
              compressedfilePath = SiliCompressor.with(activityWeakReference.get()).compressVideo(filePath, getPath());

            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(compressedfilePath,
                    MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 20 out of 100 shrinks the JPEG, and with it the Base64 string, at the cost
            // of detail.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos);
            String encoded = Base64.encodeBytes(baos.toByteArray());


            DatabaseReference base64Ref = FirebaseDatabase.getInstance().getReference("base64data");
            // keepSynced(true) keeps this location's data synced in the local cache.
            base64Ref.keepSynced(true);

            final String uid = UUID.randomUUID().toString();
            base64Ref.child(uid).setValue(encoded).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    // This fires once the database write finishes, whether or not the write
                    // succeeded. Success needs both the write and compressedfilePath.
                    if (compressedfilePath != null && task.isSuccessful())
                        videoWorkerCallback.onVideoSuccess(compressedfilePath, uid);
                    else
                        videoWorkerCallback.onVideoError();
                }
            });
            Timber.tag("IMAGE 64").e(encoded);
            return compressedfilePath;
        }catch (Exception e){
            videoWorkerCallback.onVideoError();
        }
        return compressedfilePath;
    }


    @Override
    protected void onPostExecute(String s) {
    }

    /**
     * Uses the same folder scheme as the download service's image folder; the path ends in a slash
     * and is returned whether or not the folder already existed.
     */
    private String getPath() {
        String path = activityWeakReference.get().getExternalFilesDir(null) + "/Luban/image/";
        File file = new File(path);
        if (file.exists()) {
            Timber.e("Folder exists");
            return path;

        } else {
            Timber.e("Creating Path");
            file.mkdirs();

            return path;
        }
    }

    public interface VideoWorkerCallback{

        void onVideoStarted();

        void onVideoSuccess(String filePath, String uniqueId);

        void onVideoError();
    }
}
