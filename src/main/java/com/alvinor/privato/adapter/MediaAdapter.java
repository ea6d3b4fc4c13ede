/*
 * Shows a grid of image and video chat messages and supports a multi-select mode for deleting
 * them. getItemViewType maps image message types to 0 and video types to 1, and onCreateViewHolder
 * inflates the matching layout and holder for that number. selectedItemList holds the selection:
 * while it is empty a tap goes to ClickListener and a long press adds the item and starts
 * selection, and while it is non-empty taps toggle items in and out. deleteSelectedItems removes
 * the selected messages from the list and through MessageManager, then clears the selection, which
 * sends taps back to ClickListener.
 */
package com.alvinor.privato.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvinor.privato.R;
import com.alvinor.privato.constant.MessageTypeConstants;
import com.alvinor.privato.database.datamanager.MessageManager;
import com.alvinor.privato.database.message.ChatMessageModel;
import com.alvinor.privato.uicomponent.SquareImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter {
    ClickListener clickListener;
    List<ChatMessageModel> chatMessageModels;
    Context context;
    /**
     * Messages currently selected; whether this list is empty is what decides if the adapter is in
     * selection mode.
     */
    List<ChatMessageModel> selectedItemList;

    MessageManager messageManager;

    /**
     * Returns the live selection list, not a copy, so anything the caller adds or removes changes
     * selection mode too.
     */
    public List<ChatMessageModel> getItemsToDelete() {
        return selectedItemList;
    }

    public MediaAdapter(List<ChatMessageModel> messageModels, Context ctx, ClickListener clickListener, MessageManager messageManager) {
        this.chatMessageModels = messageModels;
        this.context = ctx;
        this.clickListener = clickListener;
        this.selectedItemList = new ArrayList<>();
        this.messageManager = messageManager;
    }

    public interface ClickListener {
        void onClick(View view, int pos);
    }

    /**
     * Only the four image and video constants get a type; every other message type maps to -1,
     * which onCreateViewHolder has no case for.
     */
    @Override
    public int getItemViewType(int position) {
        if (chatMessageModels.get(position).getMessageType() == MessageTypeConstants.IMAGE_ME || chatMessageModels.get(position).getMessageType() == MessageTypeConstants.IMAGE_OTHER) {
            return 0;
        } else if (chatMessageModels.get(position).getMessageType() == MessageTypeConstants.VIDEO_ME || chatMessageModels.get(position).getMessageType() == MessageTypeConstants.VIDEO_OTHER) {
            return 1;
        } else return -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        View view;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_single, parent, false);
                return new ImageViewHolder(view);
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_single, parent, false);
                return new VideoViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        final ChatMessageModel object = chatMessageModels.get(position);
        if (object != null) {
            if (object.getMessageType() == MessageTypeConstants.IMAGE_ME || object.getMessageType() == MessageTypeConstants.IMAGE_OTHER) {
                // Images are loaded from the message's local file path, not from the server.
                Picasso.get().load(new File(object.getLocaFilePath())).into(((ImageViewHolder) holder).imageView);

                if (object.isSelected()) {
                    ((ImageViewHolder) holder).selectionLayout.setVisibility(View.VISIBLE);
                } else {
                    ((ImageViewHolder) holder).selectionLayout.setVisibility(View.GONE);
                }

            } else if (object.getMessageType() == MessageTypeConstants.VIDEO_ME || object.getMessageType() == MessageTypeConstants.VIDEO_OTHER) {
                // The thumbnail is decoded from the local video file on the calling thread while
                // binding, at the full-screen thumbnail kind.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(object.getLocaFilePath(), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                ((VideoViewHolder) holder).imageView.setImageBitmap(bitmap);

                if (object.isSelected()) {
                    ((VideoViewHolder) holder).selectionLayout.setVisibility(View.VISIBLE);
                } else {
                    ((VideoViewHolder) holder).selectionLayout.setVisibility(View.GONE);
                }

            }

            // The listener holds the position and message from this bind; notifyItemChanged
            // rebinds the row, which reapplies the overlay from isSelected.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: with two items selected, tapping a third selects it and the list
                    // size becomes 3; tapping a selected one deselects it, and once the last is
                    // deselected the next tap goes to clickListener.
                    if (selectedItemList.size() != 0) {
                        if (!object.isSelected()) {
                            object.setSelected(true);
                            selectedItemList.add(object);
                            notifyItemChanged(position);
                        } else {
                            object.setSelected(false);
                            selectedItemList.remove(object);
                            notifyItemChanged(position);
                        }
                    } else {
                        clickListener.onClick(view, position);
                    }
                }
            });

            // A long press starts selection mode by adding the item, and consumes the press so no
            // tap follows to deselect it. Every row is refreshed so the overlays update.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // Checking the list as well as the flag keeps a message from being added
                    // twice; a long press on an item already selected changes nothing but is still
                    // consumed.
                    if (!selectedItemList.contains(chatMessageModels.get(position))) {
                        object.setSelected(true);
                        selectedItemList.add(object);
                        notifyDataSetChanged();
                    }

                    return true;
                }
            });
        }
    }

    /**
     * Removes each selected message from the adapter list and through messageManager, then ends
     * selection mode. With nothing selected, it only shows a toast.
     */
    public void deleteSelectedItems() {
        if (selectedItemList.size() > 0) {
            // Each selected message is taken out of the shown list and deleted through
            // messageManager, with the adapter refreshed after each removal.
            for (ChatMessageModel object : selectedItemList) {
                chatMessageModels.remove(object);
                messageManager.deleteMessage(object);
                notifyDataSetChanged();
            }
            // Emptying the selection ends selection mode, so the next tap goes to clickListener
            // again.
            selectedItemList.clear();
        } else {
            Toast.makeText(context, "Select items to delete", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public int getItemCount() {
        return chatMessageModels.size();
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        SquareImageView imageView;
        ImageButton plavideoButton;
        LinearLayout selectionLayout;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.video_thumbnail);
            plavideoButton = itemView.findViewById(R.id.play_video);
            selectionLayout = itemView.findViewById(R.id.selection);
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        SquareImageView imageView;
        LinearLayout selectionLayout;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_thumbnail);
            selectionLayout = itemView.findViewById(R.id.selection);
        }
    }

}
