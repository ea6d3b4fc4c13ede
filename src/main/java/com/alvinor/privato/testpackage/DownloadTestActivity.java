/*
 * Test screen for one progress button that downloads an image. onCreate sets up PRDownloader with
 * 30 second timeouts and attaches the button's click listener. Tapping the idle button asks for
 * storage read and write permissions via TedPermission. When they are granted, a fixed image URL
 * is fetched into a folder under external storage. The button moves from indeterminate to
 * percentage progress and then to finished, or back to idle on an error or a denial.
 */
package com.alvinor.privato.testpackage;

import android.Manifest;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.github.abdularis.buttonprogress.DownloadButtonProgress;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.alvinor.privato.R;

import java.io.File;
import java.util.List;

import timber.log.Timber;

public class DownloadTestActivity extends AppCompatActivity {
    DownloadButtonProgress downloadAudio;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.temp_layout);
        // Both timeouts are in milliseconds, so 30_000 means 30 seconds for connecting and for
        // reading.
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setReadTimeout(30_000)
                .setConnectTimeout(30_000)
                .build();
        // Initialization has to happen before any download is built in the click handler.
        PRDownloader.initialize(getApplicationContext(), config);
        downloadAudio = findViewById(R.id.download_audio);
        downloadAudio.addOnClickListener(new DownloadButtonProgress.OnClickListener() {
            @Override
            public void onIdleButtonClick(View v) {
                // The spinner appears right away, while the permission check is still in progress.
                downloadAudio.setIndeterminate();

                TedPermission.with(DownloadTestActivity.this)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                // getPath runs only after permission is granted, so the folder is
                                // created only then. The file name is fixed, so every download
                                // targets the same file.
                                PRDownloader.download("https://images.freeimages.com/images/large-previews/035/young-golden-retriever-1404848.jpg", getPath(), "tempfile.jpg")
                                        .build()
                                        .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                                            @Override
                                            public void onStartOrResume() {
                                                // Starting or resuming puts the button back into
                                                // indeterminate mode until progress arrives.
                                                downloadAudio.setIndeterminate();
                                            }
                                        })
                                        .setOnPauseListener(new OnPauseListener() {
                                            // Pausing and cancelling leave the button state as it
                                            // is.
                                            @Override
                                            public void onPause() {

                                            }
                                        })
                                        .setOnCancelListener(new OnCancelListener() {
                                            @Override
                                            public void onCancel() {

                                            }
                                        })
                                        .setOnProgressListener(new OnProgressListener() {
                                            @Override
                                            public void onProgress(Progress progress) {
                                                // The button is switched to determinate on every
                                                // progress event, not only the first.
                                                downloadAudio.setDeterminate();
                                                // Integer percentage from multiply-then-divide; for
                                                // example 1000 of 3000 bytes gives 100000 / 3000 =
                                                // 33, truncated.
                                                Timber.e(String.valueOf((int) ((progress.currentBytes * 100) / progress.totalBytes)));
                                                downloadAudio.setProgress((int) ((progress.currentBytes * 100) / progress.totalBytes));

                                            }
                                        })
                                        .start(new OnDownloadListener() {
                                            @Override
                                            public void onDownloadComplete() {
                                                // The finished state is reached only through this
                                                // completion callback.
                                                downloadAudio.setFinish();
                                            }

                                            @Override
                                            public void onError(com.downloader.Error error) {
                                                // On failure the button returns to idle so the user
                                                // can tap it again.
                                                downloadAudio.setIdle();
                                                Timber.e(error.toString());

                                            }
                                        });
                            }

                            @Override
                            public void onPermissionDenied(List<String> deniedPermissions) {
                                // Denial also resets the button, undoing the spinner set before
                                // the check.
                                downloadAudio.setIdle();
                                Toast.makeText(DownloadTestActivity.this, "Failed to acquire location permission", Toast.LENGTH_LONG).show();
                            }
                        })
                        .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .check();
            }

            @Override
            public void onFinishButtonClick(View v) {

            }

            @Override
            public void onCancelButtonClick(View v) {

            }
        });
    }

    /**
     * Builds the target folder as the external storage root plus "/Luban/image/", ending in a
     * slash so the file name can follow it directly.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/Luban/image/";
        File file = new File(path);
        // Both branches return the same string; the second one first creates the missing folders
        // with mkdirs.
        if (file.exists()) {
            Timber.e("Folder exists");
            return path;
        } else {
            Timber.e("Creating Path");
            file.mkdirs();
            return path;
        }

    }
}
