package com.alvinor.privato.uicells;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvinor.privato.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Views for a location message received from the other user: a map image and the time.
 */
public class OtherLocationMessageCell extends RecyclerView.ViewHolder {
    public RoundedImageView imagePayload;
    public TextView timeStamp;
    public View itemView;

    public OtherLocationMessageCell(View itemView) {
        super(itemView);
        setIsRecyclable(false);
        imagePayload = itemView.findViewById(R.id.image_payload);
        timeStamp = itemView.findViewById(R.id.time);
        this.itemView = itemView;
    }
}
