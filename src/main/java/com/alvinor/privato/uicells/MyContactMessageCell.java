/*
 * Holds the views of one row that shows an outgoing shared contact: time, contact name, number,
 * initial image and delivery-status icon. All are looked up once in the constructor. A binded flag
 * lets callers record that the row is filled, and updateTicks chooses the status icon.
 */
package com.alvinor.privato.uicells;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvinor.privato.R;
import com.alvinor.privato.database.message.ChatMessageModel;

public class MyContactMessageCell extends RecyclerView.ViewHolder {
    public TextView timestampView,contactName,contactNumber;
    public ImageView messageStatus,nameInitial;
    public View itemView;
    private boolean binded;

    public MyContactMessageCell(View itemView) {
        super(itemView);
        // With recycling off, each holder belongs to one row, so the binded flag is not carried
        // over to another message.
        setIsRecyclable(false);
        this.itemView=itemView;
        timestampView = itemView.findViewById(R.id.time);
        contactName = itemView.findViewById(R.id.contact_name);
        contactNumber = itemView.findViewById(R.id.contact_number);
        nameInitial=itemView.findViewById(R.id.name_initial);
        messageStatus = itemView.findViewById(R.id.message_status);
    }

    public void updateTicks(ChatMessageModel messageModel) {
        // For example, delivered true and seen false gives the delivered icon, while seen true
        // gives the read icon even if delivered is false.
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
    public void setBinded(boolean binded) {
        this.binded = binded;
    }


}
