/*
 * Holds the views of one row that shows an outgoing video message: thumbnail, progress bar, play
 * button, time and delivery-status icon. All are looked up once in the constructor. Callers use
 * the binded getter and setter to mark the row as filled, and updateTicks picks one of three
 * status icons from the message flags.
 */
package com.alvinor.privato.uicells;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvinor.privato.R;
import com.alvinor.privato.database.message.ChatMessageModel;
import com.makeramen.roundedimageview.RoundedImageView;

public class MyVideoMessageCell extends RecyclerView.ViewHolder {
    public RoundedImageView payloadImage;
    public ProgressBar progressBar;
    public ImageButton playVideoButton;
    public TextView timeStamp;
    public View itemView;
    /**
     * Starts false and changes only through setBinded; it is not reset, because the holder is
     * never recycled.
     */
    private boolean binded;
    public ImageView messageStatus;

    public MyVideoMessageCell(View itemView) {
        super(itemView);
        // Recycling is off so this holder never moves to another message.
        setIsRecyclable(false);
        this.itemView=itemView;
        payloadImage= itemView.findViewById(R.id.image_payload);
        progressBar=itemView.findViewById(R.id.progressbar);
        playVideoButton=itemView.findViewById(R.id.play_video);
        timeStamp=itemView.findViewById(R.id.time);
        messageStatus = itemView.findViewById(R.id.message_status);
    }

    public boolean isBinded() {
        return binded;
    }

    public void setBinded(boolean binded) {
        this.binded = binded;
    }


    public void updateTicks(ChatMessageModel messageModel) {

        // Seen is checked so that it beats delivered; for example, delivered false and seen true
        // still gives the read icon.
        if (messageModel.isDelivered()&&!messageModel.isSeen())
            messageStatus.setImageResource(R.drawable.success_delivered);
        else if(messageModel.isSeen())
            messageStatus.setImageResource(R.drawable.success_read);
        else
            messageStatus.setImageResource(R.drawable.success_sent);
    }



}
