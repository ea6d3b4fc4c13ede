package com.alvinor.privato.uicells;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alvinor.privato.R;

/**
 * Text message received from the other user, with a link preview card when the message holds a
 * link. MessageAdapter fills it on every bind.
 */
public class OtherMessageCell extends RecyclerView.ViewHolder {
    public TextView messageTextView;
    public TextView timestamp, webTitle, webDesc;
    public CardView webcontent_preview;
    public View itemView;

    public OtherMessageCell(View itemView) {
        super(itemView);
        this.itemView = itemView;
        setIsRecyclable(false);
        messageTextView = itemView.findViewById(R.id.message_body);
        timestamp = itemView.findViewById(R.id.time);
        webcontent_preview = itemView.findViewById(R.id.webcontent_preview);
        webTitle = itemView.findViewById(R.id.web_title);
        webDesc = itemView.findViewById(R.id.web_desc);
    }
}
