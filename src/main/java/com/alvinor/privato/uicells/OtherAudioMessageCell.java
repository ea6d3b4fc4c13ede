/*
 * ViewHolder that looks up the views of a received audio message once, so binding code can fill
 * and wire them through its public fields.
 */
package com.alvinor.privato.uicells;

import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.abdularis.buttonprogress.DownloadButtonProgress;
import com.alvinor.privato.R;

/**
 * Views for an audio message received from the other user: duration, seek bar, download button,
 * play/pause toggle and time.
 */
public class OtherAudioMessageCell extends RecyclerView.ViewHolder {
    public TextView time;
    public TextView audioDuration;
    public SeekBar seekBar;
    public DownloadButtonProgress downloadButtonProgress;
    public ImageButton playPauseButton;
    public DownloadButtonProgress.OnClickListener downloadListener;
    /**
     * Holds the same view as the inherited itemView.
     */
    public View itemView;

    public OtherAudioMessageCell(View itemView) {
        super(itemView);
        // Kept out of RecyclerView's recycled pool, so this holder is never rebound to another
        // message.
        setIsRecyclable(false);
        this.itemView = itemView;
        time = itemView.findViewById(R.id.time);
        audioDuration = itemView.findViewById(R.id.duration);
        seekBar = itemView.findViewById(R.id.seekbar_progress);
        downloadButtonProgress = itemView.findViewById(R.id.upload_play);
        playPauseButton = itemView.findViewById(R.id.play_pause);
        // The tag stores the toggle's state, and each new cell starts as PLAY.
        playPauseButton.setTag(MyAudioMessageCell.ButtonState.PLAY);
    }
}
