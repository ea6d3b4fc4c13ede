package com.alvinor.privato.uicells;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvinor.privato.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Views for a video message received from the other user: thumbnail, progress bar, download and
 * play buttons, and the time.
 */
public class OtherVideoMessageCell extends RecyclerView.ViewHolder {
    public RoundedImageView imagePayload;
    public ProgressBar progressBar;
    public ImageButton downloadPayload;
    public ImageButton playVideo;
    public TextView timeStamp;
    public View itemView;

    public OtherVideoMessageCell(View itemView) {
        super(itemView);
        // Not recyclable, so the holder stays with one message.
        setIsRecyclable(false);
        this.itemView = itemView;
        imagePayload = itemView.findViewById(R.id.image_payload);
        progressBar = itemView.findViewById(R.id.progressbar);
        downloadPayload = itemView.findViewById(R.id.download);
        playVideo = itemView.findViewById(R.id.play_video);
        timeStamp = itemView.findViewById(R.id.time);
    }
}
