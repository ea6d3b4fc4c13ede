/*
 * Plays the file in a VideoView with playback controls; the completion listener is the only place
 * that sets a result.
 */
package com.alvinor.privato;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * Plays a chat video from its local file (extra "url") and returns RESULT_OK when it ends.
 */
public class PlayVideoMessageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        // Registered before start so the end is not missed. Leaving by Back finishes without this,
        // so the caller gets RESULT_CANCELED.
        videoView.setOnCompletionListener(mediaPlayer -> {
            setResult(Activity.RESULT_OK);
            finish();
        });
        videoView.setVideoURI(Uri.fromFile(new File(getIntent().getStringExtra("url"))));
        videoView.start();
    }
}
