/*
 * Holds the views of one row that shows an outgoing location message, and fills them itself.
 * bindView marks the row as bound and formats the epoch timestamp. It loads the map image through
 * Picasso with a placeholder and sets the status icon through updateTicks. The binded flag has no
 * setter, so only bindView turns it on.
 */
package com.alvinor.privato.uicells;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvinor.privato.R;
import com.alvinor.privato.database.message.ChatMessageModel;
import com.alvinor.privato.utils.DateTimeUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

public class MyLocationMessageCell extends RecyclerView.ViewHolder {
    public RoundedImageView payloadImage;
    public TextView timeStamp;
    private boolean binded;
    public View itemView;
    public ImageView messageStatus;


    public MyLocationMessageCell(View itemView) {
        super(itemView);
        // Recycling is off, so once bindView has run the flag stays true for this row.
        setIsRecyclable(false);
        payloadImage = itemView.findViewById(R.id.image_payload);
        timeStamp = itemView.findViewById(R.id.time);
        messageStatus=itemView.findViewById(R.id.message_status);
        this.itemView=itemView;

    }


    public void bindView(ChatMessageModel model) {
        binded = true;
        timeStamp.setText(DateTimeUtils.getFormattedTimeFromEpoch(model.getTimestamp()));
        // The placeholder map drawable shows until Picasso finishes loading the image URL into the
        // view.
        Picasso.get().load(model.getImageUrl()).placeholder(R.drawable.map_placeholder).into(payloadImage);

        updateTicks(model);
    }
    public void updateTicks(ChatMessageModel messageModel) {
        // Delivered but unseen gives the delivered icon, seen gives the read icon and anything
        // else gives the sent icon.
        if (messageModel.isDelivered()&&!messageModel.isSeen())
            messageStatus.setImageResource(R.drawable.success_delivered);
        else if(messageModel.isSeen())
            messageStatus.setImageResource(R.drawable.success_read);
        else
            messageStatus.setImageResource(R.drawable.success_sent);
    }

    public boolean isBinded() {
        return binded;
    }
}
