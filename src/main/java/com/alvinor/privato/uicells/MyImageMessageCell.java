/*
 * Holds the views of one row that shows an outgoing image message: the rounded image, progress
 * bar, upload button, time and status icon. All are found once in the constructor. Callers manage
 * the binded flag through its getter and setter. updateTicks maps the delivered and seen flags to
 * one of three status icons.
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

public class MyImageMessageCell extends RecyclerView.ViewHolder {
    public RoundedImageView payloadImage;
    public ProgressBar progressBar;
    public ImageButton uploadButton;
    public TextView timeStamp;
    public View itemView;
    /**
     * False until a caller sets it; with recycling disabled it stays with this one row.
     */
    private boolean binded;
    public ImageView messageStatus;

    public MyImageMessageCell(View itemView) {
        super(itemView);
        // Recycling is turned off so views and the binded flag are not handed to another message.
        setIsRecyclable(false);
        this.itemView = itemView;
        payloadImage = itemView.findViewById(R.id.image_payload);
        progressBar = itemView.findViewById(R.id.progressbar);
        uploadButton = itemView.findViewById(R.id.upload);
        timeStamp = itemView.findViewById(R.id.time);
        messageStatus = itemView.findViewById(R.id.message_status);
    }


    public boolean isBinded() {
        return binded;
    }

    public void setBinded(boolean binded) {
        this.binded = binded;
    }

    public void updateTicks(ChatMessageModel messageModel) {
        // The checks are ordered so seen outranks delivered; a message that is neither shows the
        // sent icon.
        if (messageModel.isDelivered() && !messageModel.isSeen())
            messageStatus.setImageResource(R.drawable.success_delivered);
        else if (messageModel.isSeen())
            messageStatus.setImageResource(R.drawable.success_read);
        else
            messageStatus.setImageResource(R.drawable.success_sent);
    }
}
