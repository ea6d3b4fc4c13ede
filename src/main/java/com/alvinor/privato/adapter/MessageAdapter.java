/*
 * Shows a list of chat messages in a RecyclerView, with one row layout for each message type and
 * direction (own or other): text, image, video, location, contact and audio. getItemViewType
 * passes each message's type to onCreateViewHolder, which inflates the matching cell, and
 * onBindViewHolder then fills that cell from the model. Taps, long presses, downloads, playback
 * and previews are not handled here but are passed to the MediaActionCallBacks given to the
 * constructor. The adapter shares the caller's message list and MessageManager and writes through
 * them when a link preview arrives or when removeAt runs.
 */
package com.alvinor.privato.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.abdularis.buttonprogress.DownloadButtonProgress;
import com.alvinor.privato.R;
import com.alvinor.privato.constant.MessageTypeConstants;
import com.alvinor.privato.database.datamanager.MessageManager;
import com.alvinor.privato.database.message.ChatMessageModel;
import com.alvinor.privato.uicells.MyAudioMessageCell;
import com.alvinor.privato.uicells.MyContactMessageCell;
import com.alvinor.privato.uicells.MyImageMessageCell;
import com.alvinor.privato.uicells.MyLocationMessageCell;
import com.alvinor.privato.uicells.MyMessageCell;
import com.alvinor.privato.uicells.MyVideoMessageCell;
import com.alvinor.privato.uicells.OtherAudioMessageCell;
import com.alvinor.privato.uicells.OtherContactMessageCell;
import com.alvinor.privato.uicells.OtherImageMessageCell;
import com.alvinor.privato.uicells.OtherLocationMessageCell;
import com.alvinor.privato.uicells.OtherMessageCell;
import com.alvinor.privato.uicells.OtherVideoMessageCell;
import com.alvinor.privato.utils.DateTimeUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import io.github.ponnamkarthik.richlinkpreview.MetaData;
import io.github.ponnamkarthik.richlinkpreview.ResponseListener;
import io.github.ponnamkarthik.richlinkpreview.RichPreview;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate row layouts, to start Glide loads and to read colors, dimensions and
     * drawables while binding.
     */
    Context context;
    /**
     * This is the caller's list itself, since the constructor stores the reference without copying
     * it. getItemCount, binding and getPosition read it, and removeAt removes from it, so any
     * change to it must be followed by a notify call for the rows to match.
     */
    List<ChatMessageModel> messages;
    PopupWindow popupWindow;
    /**
     * Storage for messages. It saves a message once its link preview arrives, deletes it in
     * removeAt, and is also handed to own text cells in bindView.
     */
    MessageManager messageManager;
    private String oldPlayingId;
    /**
     * Receives every user action and download request raised by the rows; the adapter itself only
     * toggles visibility.
     */
    private MediaActionCallBacks mediaActionCallBacks;
    /**
     * Only the boolean "autoDownload" is read from it, defaulting to false, on binds of incoming
     * image, video and audio rows.
     */
    SharedPreferences sharedPreferences;
    // The contact's own auto-download switch, which works as the global autoDownload setting does.
    public boolean contactAutoDownload;


    /**
     * Returns null for the -1 that getPosition gives for a message not in this list.
     */
    public ChatMessageModel getItemFromPosition(int position) {
        return position < 0 ? null : messages.get(position);
    }

    /**
     * Actions the adapter hands back to its owner. A row only changes its own views, such as
     * hiding a download button; the real work happens behind these methods.
     */
    public interface MediaActionCallBacks {
        /**
         * Called from download buttons, from the audio idle button and from auto-download.
         * position is the adapter position captured when the row was bound, so it can be out of
         * date if rows moved without a rebind.
         */
        public void downloadPayload(ChatMessageModel messageModel, int position);

        /**
         * buttonState is the tag the play button carried when tapped: PLAY while the row shows the
         * play icon, STOP while it shows the stop icon. The row's own seek bar is passed along
         * with it.
         */
        public void playPauseAudio(ChatMessageModel messageModel, MyAudioMessageCell.ButtonState buttonState, SeekBar seekBar);

        public void retryMediaUploadAndSendMessage(ChatMessageModel messageModel);

        /**
         * Gets the image view that shows the picture, from both own and incoming image rows.
         */
        public void onImagePreview(ChatMessageModel messageModel, ImageView imagePayload);

        /**
         * Target of every long-press listener in every row type.
         */
        public void showActionDialog(ChatMessageModel messageModel);

        /**
         * Gets the view holding the video thumbnail, from the play buttons of both video row
         * types.
         */
        public void onVideoPreview(ChatMessageModel messageModel, RoundedImageView payloadImage);
    }

    /**
     * Only stores references. contactAutoDownload is not set here and stays false until the owner
     * assigns it.
     */
    public MessageAdapter(List<ChatMessageModel> messages, Context context, final MessageManager messageManager, MediaActionCallBacks mediaActionCallBacks, SharedPreferences sharedPreferences) {
        this.messages = messages;
        this.context = context;
        this.messageManager = messageManager;
        this.mediaActionCallBacks = mediaActionCallBacks;
        this.sharedPreferences = sharedPreferences;
    }

    // View types are the message types of ChatMessageModel
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each MessageTypeConstants value picks one cell class and its layout. A value with no
        // case gets an own text cell, but onBindViewHolder has no branch for such a type, so that
        // row is left unfilled.
        switch (viewType) {
            case MessageTypeConstants.TEXT_ME:
                return new MyMessageCell(LayoutInflater.from(context).inflate(R.layout.my_text_message, parent, false));
            case MessageTypeConstants.TEXT_OTHER:
                return new OtherMessageCell(LayoutInflater.from(context).inflate(R.layout.other_user_text_message, parent, false));
            case MessageTypeConstants.IMAGE_ME:
                return new MyImageMessageCell(LayoutInflater.from(context).inflate(R.layout.my_image_message, parent, false));
            case MessageTypeConstants.IMAGE_OTHER:
                return new OtherImageMessageCell(LayoutInflater.from(context).inflate(R.layout.other_user_image_message, parent, false));
            case MessageTypeConstants.VIDEO_ME:
                return new MyVideoMessageCell(LayoutInflater.from(context).inflate(R.layout.my_video_message, parent, false));
            case MessageTypeConstants.VIDEO_OTHER:
                return new OtherVideoMessageCell(LayoutInflater.from(context).inflate(R.layout.other_user_video_message, parent, false));
            case MessageTypeConstants.LOCATION_ME:
                return new MyLocationMessageCell(LayoutInflater.from(context).inflate(R.layout.my_location_message, parent, false));
            case MessageTypeConstants.LOCATION_OTHER:
                return new OtherLocationMessageCell(LayoutInflater.from(context).inflate(R.layout.other_user_location_message, parent, false));
            case MessageTypeConstants.CONTACT_ME:
                return new MyContactMessageCell(LayoutInflater.from(context).inflate(R.layout.my_contact_message, parent, false));
            case MessageTypeConstants.CONTACT_OTHER:
                return new OtherContactMessageCell(LayoutInflater.from(context).inflate(R.layout.other_user_contact_message, parent, false));
            case MessageTypeConstants.AUDIO_ME:
                return new MyAudioMessageCell(LayoutInflater.from(context).inflate(R.layout.my_audio_message, parent, false));
            case MessageTypeConstants.AUDIO_OTHER:
                return new OtherAudioMessageCell(LayoutInflater.from(context).inflate(R.layout.other_user_audio_message, parent, false));
            default:
                return new MyMessageCell(LayoutInflater.from(context).inflate(R.layout.my_text_message, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Anonymous listeners below capture this message, so each listener acts on the message of
        // the latest bind. They are attached again on every bind because holders are recycled
        // across messages.
        ChatMessageModel messageModel = messages.get(position);

        if (MessageTypeConstants.TEXT_ME == messageModel.getMessageType()) {
            final MyMessageCell myMessageCell = (MyMessageCell) viewHolder;

            // A cell already marked bound only gets its delivery ticks refreshed; otherwise
            // bindView fills the whole cell.
            if (myMessageCell.isBinded()) {
                myMessageCell.updateTicks(messageModel);
            } else {
                myMessageCell.bindView(messageModel, messageManager, this, messages);
            }
            // Returning false leaves the long press unconsumed, so other handling of the same
            // event is not blocked. Every long-press listener in this method follows this pattern.
            myMessageCell.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mediaActionCallBacks.showActionDialog(messageModel);
                    return false;
                }
            });

        } else if (MessageTypeConstants.TEXT_OTHER == messageModel.getMessageType()) {
            final OtherMessageCell otherMessageCell = (OtherMessageCell) viewHolder;

            otherMessageCell.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mediaActionCallBacks.showActionDialog(messageModel);
                    return false;
                }
            });

            // Incoming text rows have no bound check and are filled fully on every bind.
            otherMessageCell.messageTextView.setText(messageModel.getMessageBody());
            otherMessageCell.timestamp.setText(DateTimeUtils.getFormattedTimeFromEpoch(messageModel.getTimestamp()));
            // Three cases: no link hides the preview box, a link with a stored title shows the
            // stored preview, and a link without a title starts a fetch.
            if (messageModel.isHasLink()) {
                // A stored non-empty title means the preview was fetched before. webDesc is then
                // trimmed as well, so it must be non-null whenever a title is present.
                if (messageModel.getWebTitle() != null && !messageModel.getWebTitle().isEmpty()) {
                    otherMessageCell.webTitle.setText(messageModel.getWebTitle().trim());
                    otherMessageCell.webDesc.setText(messageModel.getWebDesc().trim());
                    otherMessageCell.webcontent_preview.setVisibility(View.VISIBLE);
                } else {
                    // The preview box stays untouched on this bind; it is filled only after onData
                    // saves the result and the row is redrawn.
                    RichPreview richPreview = new RichPreview(new ResponseListener() {
                        @Override
                        public void onData(MetaData metaData) {

                            // Title and description are trimmed and stored on the model, so the
                            // next bind takes the stored-title branch instead of fetching again.
                            messageModel.setWebDesc(metaData.getDescription().trim());
                            messageModel.setWebTitle(metaData.getTitle().trim());
                            // The message is saved before the row is redrawn so the fetched
                            // preview survives a reload. indexOf looks up the row's current index,
                            // which may differ from the position of this bind by the time the
                            // fetch returns.
                            messageManager.insertMessage(messageModel);
                            notifyItemChanged(messages.indexOf(messageModel));

                        }

                        @Override
                        public void onError(Exception e) {
                            e.printStackTrace();
                        }
                    });
                    // Catches exceptions thrown while starting the fetch; failures reported later
                    // arrive in onError above.
                    try {
                        richPreview.getPreview(messageModel.getLinkAddress());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                otherMessageCell.webcontent_preview.setVisibility(View.GONE);
            }

        } else if (MessageTypeConstants.IMAGE_OTHER == messageModel.getMessageType()) {

            final OtherImageMessageCell otherImageMessageCell = (OtherImageMessageCell) viewHolder;

            otherImageMessageCell.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mediaActionCallBacks.showActionDialog(messageModel);
                    return false;
                }
            });

            otherImageMessageCell.imagePayload.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mediaActionCallBacks.showActionDialog(messageModel);
                    return false;
                }
            });

            otherImageMessageCell.timeStamp.setText(DateTimeUtils.getFormattedTimeFromEpoch(messageModel.getTimestamp()));

            // While downloading, the bar is determinate and shows getDownloadProgress, so each
            // progress update needs a rebind of this row to move it.
            if (messageModel.isDownlaoding()) {
                otherImageMessageCell.progressBar.setVisibility(View.VISIBLE);
                otherImageMessageCell.progressBar.setIndeterminate(false);
                otherImageMessageCell.progressBar.setProgress(messageModel.getDownloadProgress());
            } else if (messageModel.isDownloaded() && !messageModel.isDownlaoding()) {
                otherImageMessageCell.progressBar.setVisibility(View.GONE);
            }
            // Checked after the progress state, so a message that already has a local file ends
            // with both progress and download button hidden even if it is marked downloading. Only
            // this branch enables tap-to-preview.
            if (messageModel.getLocaFilePath() != null) {
                otherImageMessageCell.downloadPayload.setVisibility(View.GONE);
                otherImageMessageCell.progressBar.setVisibility(View.GONE);
                Picasso.get().load(new File(messageModel.getLocaFilePath())).into(otherImageMessageCell.imagePayload);

                otherImageMessageCell.imagePayload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mediaActionCallBacks.onImagePreview(messageModel, otherImageMessageCell.imagePayload);
                    }
                });
            } else if(messageModel.getImageBase64()!=null){

                // Without a local file, the Base64 preview is decoded to a bitmap and shown
                // blurred (radius 36) with the download button. If neither a file path nor a
                // preview exists, the image view is left as it was.
                byte[] decodedString = Base64.decode(messageModel.getImageBase64(), Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                Glide.with(context).load(decodedByte).apply(RequestOptions.bitmapTransform(new BlurTransformation(36))).into(otherImageMessageCell.imagePayload);
                otherImageMessageCell.downloadPayload.setVisibility(View.VISIBLE);
                otherImageMessageCell.progressBar.setVisibility(View.GONE);
            }

            // The tap swaps the button for the progress bar at once, before the callback reports
            // any progress.
            otherImageMessageCell.downloadPayload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    otherImageMessageCell.downloadPayload.setVisibility(View.GONE);
                    otherImageMessageCell.progressBar.setVisibility(View.VISIBLE);
                    mediaActionCallBacks.downloadPayload(messageModel, position);

                }
            });

            // Either switch is enough. The request is made on every bind of this row while a
            // switch is on, including binds after the file is already saved, so downloadPayload
            // can receive repeated calls for one message.
            if(contactAutoDownload || sharedPreferences.getBoolean("autoDownload", false)){
                mediaActionCallBacks.downloadPayload(messageModel,position);
            }


        } else if (MessageTypeConstants.IMAGE_ME == messageModel.getMessageType()) {
            final MyImageMessageCell myImageMessageCell = (MyImageMessageCell) viewHolder;

            myImageMessageCell.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mediaActionCallBacks.showActionDialog(messageModel);
                    return false;
                }
            });
            myImageMessageCell.payloadImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mediaActionCallBacks.showActionDialog(messageModel);
                    return false;
                }
            });
            // An own image cell is marked bound only once its upload has finished; while uploading
            // it stays unbound, so every rebind comes back here and can switch it to the finished
            // state.
            if (myImageMessageCell.isBinded()) {
                myImageMessageCell.updateTicks(messageModel);
            } else {
                myImageMessageCell.timeStamp.setText(DateTimeUtils.getFormattedTimeFromEpoch(messageModel.getTimestamp()));
                // Upload progress is not tracked in numbers, so the bar spins indeterminately and
                // tap-to-preview is not attached yet.
                if (messageModel.isUploading()) {
                    myImageMessageCell.progressBar.setIndeterminate(true);
                    myImageMessageCell.progressBar.setVisibility(View.VISIBLE);
                } else {
                    myImageMessageCell.setBinded(true);
                    myImageMessageCell.progressBar.setVisibility(View.GONE);
                    myImageMessageCell.payloadImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mediaActionCallBacks.onImagePreview(messageModel, myImageMessageCell.payloadImage);
                        }
                    });
                }

                // Loads from the local file, so getLocaFilePath must be non-null for own image
                // messages, because a File cannot be built from null.
                Picasso.get().load(new File(messageModel.getLocaFilePath())).into(myImageMessageCell.payloadImage);

                myImageMessageCell.updateTicks(messageModel);

            }
        } else if (MessageTypeConstants.VIDEO_ME == messageModel.getMessageType()) {
            final MyVideoMessageCell myVideoMessageCell = (MyVideoMessageCell) viewHolder;

            myVideoMessageCell.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mediaActionCallBacks.showActionDialog(messageModel);
                    return false;
                }
            });
            myVideoMessageCell.payloadImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mediaActionCallBacks.showActionDialog(messageModel);
                    return false;
                }
            });
            // Same bound pattern as own images: the cell stays unbound while uploading, and the
            // play button appears only after the upload has finished.
            if (myVideoMessageCell.isBinded()) {
                myVideoMessageCell.updateTicks(messageModel);
            } else {
                myVideoMessageCell.timeStamp.setText(DateTimeUtils.getFormattedTimeFromEpoch(messageModel.getTimestamp()));
                if (messageModel.isUploading()) {
                    myVideoMessageCell.progressBar.setIndeterminate(true);
                    myVideoMessageCell.progressBar.setVisibility(View.VISIBLE);

                } else {

                    myVideoMessageCell.setBinded(true);
                    myVideoMessageCell.progressBar.setVisibility(View.GONE);
                    myVideoMessageCell.playVideoButton.setVisibility(View.VISIBLE);
                    myVideoMessageCell.playVideoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mediaActionCallBacks.onVideoPreview(messageModel, myVideoMessageCell.payloadImage);

                        }
                    });
                }
                // The thumbnail is decoded from the local video file during the bind itself. It is
                // skipped on later binds once the cell is marked bound.
                myVideoMessageCell.payloadImage.setImageBitmap(ThumbnailUtils.createVideoThumbnail(messageModel.getLocaFilePath(), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND));
                myVideoMessageCell.updateTicks(messageModel);

            }
        } else if (MessageTypeConstants.VIDEO_OTHER == messageModel.getMessageType()) {
            final OtherVideoMessageCell otherVideoMessageCell = (OtherVideoMessageCell) viewHolder;

            otherVideoMessageCell.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mediaActionCallBacks.showActionDialog(messageModel);
                    return false;
                }
            });
            otherVideoMessageCell.imagePayload.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mediaActionCallBacks.showActionDialog(messageModel);
                    return false;
                }
            });

            otherVideoMessageCell.timeStamp.setText(DateTimeUtils.getFormattedTimeFromEpoch(messageModel.getTimestamp()));

            // Same progress handling as incoming images. A later branch hides the bar again if a
            // local file exists.
            if (messageModel.isDownlaoding()) {
                otherVideoMessageCell.progressBar.setVisibility(View.VISIBLE);
                otherVideoMessageCell.progressBar.setIndeterminate(false);
                otherVideoMessageCell.progressBar.setProgress(messageModel.getDownloadProgress());
            } else if (messageModel.isDownloaded() && !messageModel.isDownlaoding()) {
                otherVideoMessageCell.progressBar.setVisibility(View.GONE);
            }

            // A local file means the video is ready to play: the download button and progress are
            // hidden and the play button is shown.
            if (messageModel.getLocaFilePath() != null) {
                otherVideoMessageCell.downloadPayload.setVisibility(View.GONE);
                otherVideoMessageCell.progressBar.setVisibility(View.GONE);

                // getVideoBase64 is decoded as a bitmap and shown unblurred, which saves decoding
                // a frame from the file. Without it, a frame is taken from the downloaded file
                // instead.
                if(messageModel.getVideoBase64()!=null){
                    byte[] decodedString = Base64.decode(messageModel.getVideoBase64(), Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    Glide.with(context).load(decodedByte).into(otherVideoMessageCell.imagePayload);
                    otherVideoMessageCell.progressBar.setVisibility(View.GONE);
                }else {
                    otherVideoMessageCell.imagePayload.setImageBitmap(ThumbnailUtils.createVideoThumbnail(messageModel.getLocaFilePath(), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND));
                }
                otherVideoMessageCell.playVideo.setVisibility(View.VISIBLE);
                otherVideoMessageCell.playVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mediaActionCallBacks.onVideoPreview(messageModel, otherVideoMessageCell.imagePayload);

                    }
                });
            } else if(messageModel.getImageBase64()!=null){
                byte[] decodedString = Base64.decode(messageModel.getImageBase64(), Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                Glide.with(context).load(decodedByte).apply(RequestOptions.bitmapTransform(new BlurTransformation(36))).into(otherVideoMessageCell.imagePayload);
                otherVideoMessageCell.downloadPayload.setVisibility(View.VISIBLE);
                otherVideoMessageCell.progressBar.setVisibility(View.GONE);
            }

            // Attached on every bind, even when the file is already local and the button is
            // hidden.
            otherVideoMessageCell.downloadPayload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    otherVideoMessageCell.downloadPayload.setVisibility(View.GONE);
                    otherVideoMessageCell.progressBar.setVisibility(View.VISIBLE);
                    mediaActionCallBacks.downloadPayload(messageModel, position);

                }
            });

            // Same rule as for images: either switch makes every bind of this row call
            // downloadPayload.
            if(contactAutoDownload || sharedPreferences.getBoolean("autoDownload", false)){
                mediaActionCallBacks.downloadPayload(messageModel,position);
            }

        } else if (MessageTypeConstants.LOCATION_ME == messageModel.getMessageType()) {
            final MyLocationMessageCell myLocationMessageCell = (MyLocationMessageCell) viewHolder;
            myLocationMessageCell.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mediaActionCallBacks.showActionDialog(messageModel);
                    return false;
                }
            });
            myLocationMessageCell.payloadImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mediaActionCallBacks.showActionDialog(messageModel);
                    return false;
                }
            });
            // Own location cells fill themselves through bindView the first time and afterwards
            // only refresh ticks.
            if (myLocationMessageCell.isBinded()) {
                myLocationMessageCell.updateTicks(messageModel);
            } else {
                myLocationMessageCell.bindView(messageModel);
            }
        } else if (MessageTypeConstants.LOCATION_OTHER == messageModel.getMessageType()) {

            final OtherLocationMessageCell otherLocationMessageCell = (OtherLocationMessageCell) viewHolder;

            otherLocationMessageCell.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mediaActionCallBacks.showActionDialog(messageModel);
                    return false;
                }
            });

            otherLocationMessageCell.imagePayload.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mediaActionCallBacks.showActionDialog(messageModel);
                    return false;
                }
            });

            otherLocationMessageCell.timeStamp.setText(DateTimeUtils.getFormattedTimeFromEpoch(messageModel.getTimestamp()));
            // The map image loads from its URL, with the placeholder showing until it arrives or
            // if loading fails.
            Picasso.get().load(messageModel.getImageUrl()).placeholder(R.drawable.map_placeholder).into(otherLocationMessageCell.imagePayload);
        } else if (MessageTypeConstants.CONTACT_ME == messageModel.getMessageType()) {
            final MyContactMessageCell myContactMessageCell = (MyContactMessageCell) viewHolder;
            myContactMessageCell.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mediaActionCallBacks.showActionDialog(messageModel);
                    return false;
                }
            });
            myContactMessageCell.contactNumber.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mediaActionCallBacks.showActionDialog(messageModel);
                    return false;
                }
            });
            myContactMessageCell.nameInitial.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mediaActionCallBacks.showActionDialog(messageModel);
                    return false;
                }
            });
            myContactMessageCell.contactName.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mediaActionCallBacks.showActionDialog(messageModel);
                    return false;
                }
            });
            // Own contact cells are filled once and marked bound; later binds only refresh ticks.
            if (myContactMessageCell.isBinded()) {
                myContactMessageCell.updateTicks(messageModel);
            } else {
                myContactMessageCell.timestampView.setText(DateTimeUtils.getFormattedTimeFromEpoch(messageModel.getTimestamp()));
                myContactMessageCell.contactNumber.setText(messageModel.getContactNumber());
                myContactMessageCell.contactName.setText(messageModel.getContactName());

                // The first character of the contact name becomes a rounded-square badge in
                // orange_300 using the radius dimension. The contact name must therefore have at
                // least one character, or charAt(0) throws.
                TextDrawable drawable = TextDrawable.builder().buildRoundRect((messageModel.getContactName().charAt(0)) + "", ContextCompat.getColor(context, R.color.orange_300), context.getResources().getDimensionPixelSize(R.dimen.radius));
                myContactMessageCell.nameInitial.setImageDrawable(drawable);
                myContactMessageCell.setBinded(true);
            }
        } else if (MessageTypeConstants.CONTACT_OTHER == messageModel.getMessageType()) {

            final OtherContactMessageCell otherContactMessageCell = (OtherContactMessageCell) viewHolder;

            otherContactMessageCell.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mediaActionCallBacks.showActionDialog(messageModel);
                    return false;
                }
            });
            otherContactMessageCell.contactNumber.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mediaActionCallBacks.showActionDialog(messageModel);
                    return false;
                }
            });
            otherContactMessageCell.nameInitial.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mediaActionCallBacks.showActionDialog(messageModel);
                    return false;
                }
            });
            otherContactMessageCell.contactName.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mediaActionCallBacks.showActionDialog(messageModel);
                    return false;
                }
            });

            // Incoming contact rows have no bound check, so text and badge are rebuilt on every
            // bind; the same non-empty name rule applies.
            otherContactMessageCell.timestampView.setText(DateTimeUtils.getFormattedTimeFromEpoch(messageModel.getTimestamp()));
            otherContactMessageCell.contactNumber.setText(messageModel.getContactNumber());
            otherContactMessageCell.contactName.setText(messageModel.getContactName());
            TextDrawable drawable = TextDrawable.builder().buildRoundRect((messageModel.getContactName().charAt(0)) + "", ContextCompat.getColor(context, R.color.orange_300), context.getResources().getDimensionPixelSize(R.dimen.radius));

            otherContactMessageCell.nameInitial.setImageDrawable(drawable);
        } else if (MessageTypeConstants.AUDIO_ME == messageModel.getMessageType()) {
            final MyAudioMessageCell messageCell = (MyAudioMessageCell) viewHolder;

            messageCell.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mediaActionCallBacks.showActionDialog(messageModel);
                    return false;
                }
            });
            messageCell.time.setText(DateTimeUtils.getFormattedTimeFromEpoch(messageModel.getTimestamp()));
            messageCell.audioDuration.setText(messageModel.getAudioDuration());

            // Ticks are refreshed on every bind, before the upload state is checked.
            messageCell.updateTicks(messageModel);
            // A non-null audio URL means the upload is done, so playback is offered without
            // touching the bound flag.
            if (messageModel.getAudioUrl() != null) {
                messageCell.downloadButtonProgress.setVisibility(View.GONE);
                messageCell.playPauseButton.setVisibility(View.VISIBLE);
            } else {
                // While uploading, the progress button spins and play is hidden. Once the upload
                // ends with no URL yet, the finish state is set, the button hidden, and the cell
                // marked bound.
                if (messageModel.isUploading()) {
                    messageCell.downloadButtonProgress.setIndeterminate();
                    messageCell.playPauseButton.setVisibility(View.GONE);
                } else {
                    messageCell.downloadButtonProgress.setFinish();
                    messageCell.downloadButtonProgress.setVisibility(View.GONE);
                    messageCell.playPauseButton.setVisibility(View.VISIBLE);
                    messageCell.setBinded(true);
                }
            }

            // The tag set here is what the click listener reads. Because both branches set it on
            // every bind, the tag is never null when tapped.
            if (messageModel.isPlaying()) {
                messageCell.playPauseButton.setTag(MyAudioMessageCell.ButtonState.STOP);
                messageCell.playPauseButton.setImageDrawable(
                        context.getResources()
                                .getDrawable(R.drawable.ic_state_stop));
            } else {

                messageCell.playPauseButton.setTag(MyAudioMessageCell.ButtonState.PLAY);
                messageCell.playPauseButton.setImageDrawable(
                        context.getResources()
                                .getDrawable(R.drawable.exo_icon_play));
                // Resetting the seek bar to 0 of 0 clears progress left over from another message
                // when a recycled cell is not playing.
                messageCell.seekBar.setMax(0);
                messageCell.seekBar.setProgress(0);


            }
            // The tag decides which state is sent. For example, a row bound with isPlaying false
            // carries PLAY, so a tap sends PLAY; the callback is expected to rebind the row to
            // flip the icon.
            messageCell.playPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (messageCell.playPauseButton.getTag().equals(MyAudioMessageCell.ButtonState.PLAY)) {

                        mediaActionCallBacks.playPauseAudio(messageModel, MyAudioMessageCell.ButtonState.PLAY, messageCell.seekBar);

                    } else if (messageCell.playPauseButton.getTag().equals(MyAudioMessageCell.ButtonState.STOP)) {
                        mediaActionCallBacks.playPauseAudio(messageModel, MyAudioMessageCell.ButtonState.STOP, messageCell.seekBar);
                    }
                }
            });


        } else if (MessageTypeConstants.AUDIO_OTHER == messageModel.getMessageType()) {

            final OtherAudioMessageCell messageCell = (OtherAudioMessageCell) viewHolder;

            messageCell.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mediaActionCallBacks.showActionDialog(messageModel);
                    return false;
                }
            });
            messageCell.time.setText(DateTimeUtils.getFormattedTimeFromEpoch(messageModel.getTimestamp()));
            messageCell.audioDuration.setText(messageModel.getAudioDuration());

            // For incoming audio, a local file means the recording has been downloaded. Without
            // it, the button is shown idle, so a tap reaches onIdleButtonClick.
            if (messageModel.getLocaFilePath() != null) {
                messageCell.downloadButtonProgress.setVisibility(View.GONE);
                messageCell.playPauseButton.setVisibility(View.VISIBLE);
            } else {
                messageCell.downloadButtonProgress.setVisibility(View.VISIBLE);
                messageCell.downloadButtonProgress.setIdle();
            }

            // The listener of the cell's earlier bind is taken off, so a tap downloads only the
            // message shown now.
            messageCell.downloadButtonProgress.removeOnClickListener(messageCell.downloadListener);
            messageCell.downloadButtonProgress.addOnClickListener(messageCell.downloadListener = new DownloadButtonProgress.OnClickListener() {
                @Override
                public void onIdleButtonClick(View view) {
                    mediaActionCallBacks.downloadPayload(messageModel, position);
                }

                @Override
                public void onCancelButtonClick(View view) {


                }

                @Override
                public void onFinishButtonClick(View view) {

                }
            });


            // Checked after the local-file state, so a message marked downloading always shows the
            // spinner with play hidden, whichever branch ran above.
            if (messageModel.isDownlaoding()) {
                messageCell.downloadButtonProgress.setIndeterminate();
                messageCell.playPauseButton.setVisibility(View.GONE);
            }
            // The incoming cell reuses MyAudioMessageCell.ButtonState, so playPauseAudio gets the
            // same enum for both directions.
            if (messageModel.isPlaying()) {
                messageCell.playPauseButton.setTag(MyAudioMessageCell.ButtonState.STOP);
                messageCell.playPauseButton.setImageDrawable(
                        context.getResources()
                                .getDrawable(R.drawable.ic_state_stop));
            } else {

                messageCell.playPauseButton.setTag(MyAudioMessageCell.ButtonState.PLAY);
                messageCell.playPauseButton.setImageDrawable(
                        context.getResources()
                                .getDrawable(R.drawable.exo_icon_play));
                messageCell.seekBar.setMax(0);
                messageCell.seekBar.setProgress(0);

            }
            messageCell.playPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (messageCell.playPauseButton.getTag().equals(MyAudioMessageCell.ButtonState.PLAY)) {

                        mediaActionCallBacks.playPauseAudio(messageModel, MyAudioMessageCell.ButtonState.PLAY, messageCell.seekBar);

                    } else if (messageCell.playPauseButton.getTag().equals(MyAudioMessageCell.ButtonState.STOP)) {
                        mediaActionCallBacks.playPauseAudio(messageModel, MyAudioMessageCell.ButtonState.STOP, messageCell.seekBar);
                    }
                }
            });

            // As with images and videos, either switch triggers downloadPayload on every bind of
            // this row.
            if(contactAutoDownload || sharedPreferences.getBoolean("autoDownload", false)){
                mediaActionCallBacks.downloadPayload(messageModel,position);
            }



        }

    }


    @Override
    public int getItemViewType(int position) {
        // The message type doubles as the view type, which keeps onCreateViewHolder and the
        // branches of onBindViewHolder in step.
        return messages.get(position).getMessageType();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Scans the list from the start and returns the index of the first message with this id, or -1
     * when none matches. The cost grows with the list size.
     */
    public int getPosition(long id) {
        for (ChatMessageModel messageModel : messages) {
            if (messageModel.getId() == id) {
                // indexOf scans the list again and returns the first element that equals the
                // match, rather than reusing the loop's position.
                return messages.indexOf(messageModel);
            }
        }

        return -1;
    }

    /**
     * Collects each letter that starts the string or follows a space, matched only against A–Z and
     * a–z. For example, "Ana Lee" matches "A" and " L", which trim to "AL"; a word starting with a
     * digit or accent adds nothing, and an empty name gives "".
     */
    private String getInitialsFromName(String name) {
        Pattern ptrn = Pattern.compile("((^| )[A-Za-z])");
        Matcher match = ptrn.matcher(name);
        String acronym = "";
        while (match.find()) {
            acronym += match.group().trim();
        }
        return acronym;
    }

    /**
     * Updates the list, the view and storage in that order. position must index the same message
     * passed in, since the list removal uses the index while the deletion uses the model.
     */
    public void removeAt(ChatMessageModel chatMessageModel, int position) {
        messages.remove(position);
        notifyItemRemoved(position);
        // A full rebind after the removal animation reattaches every listener, so the positions
        // they captured match the shortened list again.
        notifyDataSetChanged();
        messageManager.deleteMessage(chatMessageModel);
    }


}
