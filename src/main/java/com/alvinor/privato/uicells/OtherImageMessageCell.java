package com.alvinor.privato.uicells;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvinor.privato.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Views for an image message received from the other user: the image (a blurred thumbnail until
 * downloaded), a progress bar and download button for the transfer, and the time.
 */
public class OtherImageMessageCell extends RecyclerView.ViewHolder {
    public RoundedImageView imagePayload;
    public ProgressBar progressBar;
    public ImageButton downloadPayload;
    public TextView timeStamp;
    public View itemView;

    public OtherImageMessageCell(View itemView) {
        super(itemView);
        // Not recyclable, so the holder keeps its transfer state for one message.
        setIsRecyclable(false);
        this.itemView = itemView;
        imagePayload = itemView.findViewById(R.id.image_payload);
        progressBar = itemView.findViewById(R.id.progressbar);
        downloadPayload = itemView.findViewById(R.id.download);
        timeStamp = itemView.findViewById(R.id.time);
    }
}
