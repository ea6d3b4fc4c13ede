/*
 * Holds the views of one row that shows an outgoing audio message: time, duration, seek bar,
 * download/upload button, play/pause button and delivery-status icon. The constructor looks each
 * view up once and marks the play button with PLAY. Callers read and set the binded flag
 * themselves, and updateTicks picks the status icon from the message's delivered and seen flags.
 */
package com.alvinor.privato.uicells;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.abdularis.buttonprogress.DownloadButtonProgress;
import com.alvinor.privato.R;
import com.alvinor.privato.database.message.ChatMessageModel;

public class MyAudioMessageCell extends RecyclerView.ViewHolder {
    public TextView time;
    public ImageView messageStatus;
    public TextView audioDuration;
    public SeekBar seekBar;
    public DownloadButtonProgress downloadButtonProgress;
    public ImageButton playPauseButton;
    public View itemView;
    /**
     * Starts false and changes only through setBinded, so callers can tell whether the row has
     * already been filled.
     */
    private boolean binded;

    public MyAudioMessageCell(View itemView) {
        super(itemView);
        // Recycling is off, so this holder stays tied to one row and keeps its binded flag and
        // tag.
        setIsRecyclable(false);
        this.itemView = itemView;
        time = itemView.findViewById(R.id.time);
        audioDuration=itemView.findViewById(R.id.duration);
        seekBar=itemView.findViewById(R.id.seekbar_progress);
        downloadButtonProgress = itemView.findViewById(R.id.upload_play);
        playPauseButton=itemView.findViewById(R.id.play_pause);
        messageStatus = itemView.findViewById(R.id.message_status);
        // The button's tag records its state and starts as PLAY, one of the two ButtonState
        // values.
        playPauseButton.setTag(MyAudioMessageCell.ButtonState.PLAY);



    }




    public enum ButtonState{
        PLAY,
        STOP
    }

    public boolean isBinded() {
        return binded;
    }

    public void setBinded(boolean binded) {
        this.binded = binded;
    }

    public void updateTicks(ChatMessageModel messageModel) {
        // Seen wins over delivered: seen gives the read icon whatever delivered is, delivered
        // without seen gives the delivered icon, and neither gives the sent icon.
        if (messageModel.isDelivered()&&!messageModel.isSeen())
            messageStatus.setImageResource(R.drawable.success_delivered);
        else if(messageModel.isSeen())
            messageStatus.setImageResource(R.drawable.success_read);
        else
            messageStatus.setImageResource(R.drawable.success_sent);
    }

}
