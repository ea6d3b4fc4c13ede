/*
 * Compresses an image in the background, re-encodes it as a low-quality JPEG, and writes its
 * Base64 text under a random key in Firebase Realtime Database. The callback gets onStarted before
 * the work begins. It then gets onSuccess with the compressed file path and the key once the write
 * completes, or onError if a step throws or the write fails. The write finishes on its own
 * schedule, so doInBackground returns the path before success is known.
 */
package com.alvinor.privato.worker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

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

public class ImageWorkers extends AsyncTask<String, String, String> {
    /**
     * Written on the background thread and read later in the write listener.
     */
    String compressedfilePath = null;
    /**
     * Held weakly so the task does not keep a finished Activity alive. get() returns null once the
     * Activity has been collected.
     */
    private WeakReference<Activity> activityWeakReference;
    private String filePath;
    private ImageWorkerCallback imageWorkerCallback;

    public ImageWorkers(Activity activity, String filePath, ImageWorkerCallback imageWorkerCallback) {
        this.activityWeakReference = new WeakReference<>(activity);
        this.filePath = filePath;
        this.imageWorkerCallback = imageWorkerCallback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        imageWorkerCallback.onStarted();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            // SiliCompressor writes the compressed copy into the folder from getPath and returns
            // the path of that copy.
            compressedfilePath = SiliCompressor.with(activityWeakReference.get()).compress(filePath, new File(getPath()));
            Bitmap compressedBitmap = BitmapFactory.decodeFile(compressedfilePath);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 20 on the 0 to 100 scale keeps the Base64 text small.
            compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos);
            String encodedImage = Base64.encodeBytes(baos.toByteArray());
            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("base64data");
            // keepSynced keeps this node's local copy in sync with the server.
            databaseReference.keepSynced(true);
            String uniqueId = UUID.randomUUID().toString();
            databaseReference.child(uniqueId).setValue(encodedImage).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (compressedfilePath != null && task.isSuccessful())
                        imageWorkerCallback.onSuccess(compressedfilePath, uniqueId);
                    else
                        imageWorkerCallback.onError();
                }
            });
            Timber.tag("IMAGE 64").e(encodedImage);
        } catch (Exception e) {
            imageWorkerCallback.onError();
        }
        return compressedfilePath;
    }

    @Override
    protected void onPostExecute(String s) {

    }

    private String getPath() {
        // The directory sits in the app's external files folder (the only place on shared storage
        // the app may write from API 30) and is created on first use.
        String path = activityWeakReference.get().getExternalFilesDir(null) + "/Luban/image/";
        File file = new File(path);
        if (file.exists()) {
            Timber.e("Folder exists");
        } else {
            Timber.e("Creating Path");
            file.mkdirs();
        }
        return path;

    }

    public interface ImageWorkerCallback {
        void onStarted();

        void onSuccess(String filePath, String uniqueId);

        void onError();
    }


}
