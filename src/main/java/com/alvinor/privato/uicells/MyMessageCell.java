/*
 * Holds and fills the views of one outgoing text message row, including a link preview card.
 * bindView sets the text and time, handles the link, then sets the status icon. A link with no
 * saved title starts a RichPreview fetch. Its callback writes the trimmed title and description
 * into the model, stores the model through MessageManager and asks MessageAdapter to refresh that
 * row. On the next bind the saved title is present, so the card is shown from the model.
 */
package com.alvinor.privato.uicells;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alvinor.privato.R;
import com.alvinor.privato.adapter.MessageAdapter;
import com.alvinor.privato.database.datamanager.MessageManager;
import com.alvinor.privato.database.message.ChatMessageModel;
import com.alvinor.privato.utils.DateTimeUtils;

import io.github.ponnamkarthik.richlinkpreview.MetaData;
import io.github.ponnamkarthik.richlinkpreview.ResponseListener;
import io.github.ponnamkarthik.richlinkpreview.RichPreview;

import java.util.List;

public class MyMessageCell extends RecyclerView.ViewHolder {
    public TextView messageTextView;
    public TextView timestampView, webTitle, webDesc;
    public CardView webcontent_preview;
    public ImageView messageStatus;
    public View itemView;
    /**
     * Set by bindView; there is no setter, and with recycling off it stays with this row.
     */
    private boolean binded;

    public MyMessageCell(View itemView) {
        super(itemView);
        this.itemView = itemView;
        // Recycling is disabled so the holder, its preview state and its flag stay tied to one
        // message.
        setIsRecyclable(false);
        messageTextView = itemView.findViewById(R.id.message_body);
        timestampView = itemView.findViewById(R.id.time);
        webcontent_preview = itemView.findViewById(R.id.webcontent_preview);
        webTitle = itemView.findViewById(R.id.web_title);
        webDesc = itemView.findViewById(R.id.web_desc);
        messageStatus = itemView.findViewById(R.id.message_status);
    }

    public boolean isBinded() {
        return binded;
    }

    public void bindView(ChatMessageModel messageModel, MessageManager messageManager, MessageAdapter messageAdapter, List<ChatMessageModel> messages) {
        binded = true;
        messageTextView.setText(messageModel.getMessageBody());
        timestampView.setText(DateTimeUtils.getFormattedTimeFromEpoch(messageModel.getTimestamp()));
        // Messages without a link hide the preview card; messages with one either fetch metadata
        // or show saved metadata.
        if (messageModel.isHasLink()) {
            // A null or empty title means no metadata has been stored yet, so it is fetched
            // instead of shown.
            if (messageModel.getWebTitle() == null || messageModel.getWebTitle().isEmpty()) {
                RichPreview richPreview = new RichPreview(new ResponseListener() {
                    @Override
                    public void onData(MetaData metaData) {
                        // Title and description are trimmed before being stored on the model.
                        messageModel.setWebDesc(metaData.getDescription().trim());
                        messageModel.setWebTitle(metaData.getTitle().trim());
                        // Storing the model saves the fetched metadata, so later binds can use the
                        // saved title instead of fetching again.
                        messageManager.insertMessage(messageModel);
                        // The row position is found by searching the adapter's list for this
                        // model, so the list must still hold it.
                        messageAdapter.notifyItemChanged(messages.indexOf(messageModel));
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();

                    }
                });
                // Exceptions thrown while starting the fetch are printed and do not stop the rest
                // of the binding.
                try {
                    richPreview.getPreview(messageModel.getLinkAddress());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The saved title and description are shown and the card made visible without any
                // fetch.
                webTitle.setText(messageModel.getWebTitle().trim());
                webDesc.setText(messageModel.getWebDesc().trim());
                webcontent_preview.setVisibility(View.VISIBLE);
            }
        } else
            webcontent_preview.setVisibility(View.GONE);

        // The status icon is set last, whichever link branch ran.
        updateTicks(messageModel);


    }


    public void updateTicks(ChatMessageModel messageModel) {
        if (messageModel.isDelivered() && !messageModel.isSeen())
            messageStatus.setImageResource(R.drawable.success_delivered);
        else if (messageModel.isSeen())
            messageStatus.setImageResource(R.drawable.success_read);
        else
            messageStatus.setImageResource(R.drawable.success_sent);
    }
}
