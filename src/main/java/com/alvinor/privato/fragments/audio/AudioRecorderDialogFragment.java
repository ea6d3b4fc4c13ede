/*
 * Records microphone audio into a file path set beforehand, replays it, and reports the path with
 * a formatted duration to a listener. One action button cycles through states held as its view
 * tag: RECORD starts a MediaRecorder and moves to STOP, STOP finishes the recording and moves to
 * PLAY, and PLAY replays the file with a fresh MediaPlayer on each tap. setOutputFile and
 * setAudioRecorderListener must be called before the view is shown, because the button handlers
 * use both. Done stops playback and passes the result to onSuccess; cancel deletes the file and
 * dismisses.
 */
package com.alvinor.privato.fragments.audio;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageButton;

import com.chibde.visualizer.LineBarVisualizer;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.alvinor.privato.R;
import com.alvinor.privato.utils.DateTimeUtils;

import java.io.File;
import java.io.IOException;

public class AudioRecorderDialogFragment extends BottomSheetDialogFragment {

    /**
     * Set only while a recording is running; stopAudioRecording treats null as nothing to stop.
     */
    private MediaRecorder mRecorder;
    /**
     * Null whenever no player is held, which stopMediaPlayer relies on.
     */
    MediaPlayer mPlayer;
    /**
     * One path shared by the recorder, the player, the delete on cancel and the duration lookup.
     */
    String outputFile;
    ImageButton actionButton,doneButton,cancelButton;
    Chronometer chronometer;
    LineBarVisualizer lineBarVisualizer;
    private AudioRecorderListener audioRecorderListener;


    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.audio_recorder, container, false);
        // Back presses and outside taps don't close the sheet, so leaving goes through the cancel
        // handler that stops and deletes.
        this.setCancelable(false);
        return view;
    }

    public void setOutputFile(String outputFile){
        this.outputFile = outputFile;
    }

    public void setAudioRecorderListener(AudioRecorderListener audioRecorderListener){
        this.audioRecorderListener = audioRecorderListener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        actionButton = view.findViewById(R.id.controls);
        // The tag is the button's state; the click handler branches on it and starts in RECORD.
        actionButton.setTag(ACTION_TAG.RECORD);
        chronometer  = view.findViewById(R.id.time);
        doneButton  = view.findViewById(R.id.done);
        cancelButton  = view.findViewById(R.id.dismiss);
        // Stops any recording or playback before deleting, so the file is not still being written
        // or read when it is removed. With neither running, the stops do nothing.
        cancelButton.setOnClickListener(v -> {
            stopAudioRecording();
            stopMediaPlayer();
            new File(outputFile).delete();
            dismiss();
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopMediaPlayer();
                // The duration is read from the file's metadata at tap time, not from the
                // chronometer.
                audioRecorderListener.onSuccess(outputFile,AudioRecorderDialogFragment.getDuration(new File(outputFile)));
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enum constants are single instances, so == on the tag is enough.
                if(actionButton.getTag() == ACTION_TAG.RECORD){
                    recordAudio();


                }else if(actionButton.getTag() == ACTION_TAG.PLAY){
                    // A playback failure is only printed; the tag stays PLAY, so the next tap
                    // tries again.
                    try {
                        playAudio();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else if(actionButton.getTag() == ACTION_TAG.STOP){
                    stopAudioRecording();
                }
            }
        });

    }

    private static String getDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(file.getAbsolutePath());
        // The value is milliseconds as text, e.g. "4200", which is parsed to 4200 before
        // formatting.
        String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            // Released before parsing, so the retriever is freed whatever the parse does.
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return DateTimeUtils.formatMilliseconds(Long.parseLong(durationStr));

    }

    private void recordAudio() {
         // Hidden while recording, so an unfinished file can't be passed to onSuccess.
         doneButton.setVisibility(View.GONE);
        mRecorder = new MediaRecorder();
        // MediaRecorder needs the source before the output format, and the format before the
        // encoder and prepare.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setOutputFile(outputFile);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        // A failed prepare is only printed. start then throws IllegalStateException, which releases
        // the recorder, goes to onError and leaves the button in RECORD.
        try{
            try {
                mRecorder.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mRecorder.start();
            actionButton.setTag(ACTION_TAG.STOP);
            actionButton.setImageDrawable(getResources().getDrawable(R.drawable.stop_recording));
            // Resetting the base to now makes the chronometer count from zero for this recording.
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.start();
        }catch(IllegalStateException e){
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
            audioRecorderListener.onError(e.getMessage());
        }
    }

    private void playAudio() throws IOException {
        // Shown again once there is a finished recording to play.
        doneButton.setVisibility(View.VISIBLE);
        // Releases any earlier player, so repeated PLAY taps restart from the beginning instead of
        // overlapping.
        stopMediaPlayer();

        mPlayer = new MediaPlayer();
        mPlayer.setDataSource(outputFile);
        mPlayer.prepare();
        mPlayer.start();

        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();

        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Only the chronometer stops; the finished player is kept until the next
                // stopMediaPlayer call.
                chronometer.stop();
            }
        });
    }


    private void stopMediaPlayer(){
        if (mPlayer != null) {
            // stop comes before release; both run only for a held player, so repeated calls do
            // nothing.
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }


    private void stopAudioRecording(){
        if (mRecorder != null) {
            // stop throws when nothing was recorded yet, e.g. stop tapped right after record; that
            // ends as a failed start does: released, onError, and the button back in RECORD.
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
                mRecorder.release();
                mRecorder = null;
                actionButton.setTag(ACTION_TAG.RECORD);
                actionButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_record));
                chronometer.stop();
                audioRecorderListener.onError(e.getMessage());
                return;
            }
            mRecorder.release();
            mRecorder = null;
            // After a successful stop the button stays in PLAY, so one dialog holds a single
            // recording.
            actionButton.setTag(ACTION_TAG.PLAY);
            actionButton.setImageDrawable(getResources().getDrawable(R.drawable.exo_icon_play));
            chronometer.stop();

        }
    }

    /**
     * States of the action button, stored as its tag.
     */
    enum ACTION_TAG{
        RECORD,
        STOP,
        PLAY
    }

    public interface AudioRecorderListener{
        /**
         * duration is the text DateTimeUtils.formatMilliseconds makes from the file's length;
         * onError gets the exception's message.
         */
        void onSuccess(String filePath,String duration);
        void onError(String error);
    }
}
