/*
 * Uploads a local image or video for a stored chat message to Firebase Storage, then sends its
 * download URL to the other party as an XMPP stanza. startMediaUploadService packs the action,
 * file path and message id into an intent; onHandleIntent maps UPLOAD_IMAGE to "image" and
 * UPLOAD_VIDEO to "video" and ignores other actions. Each progress event writes the percentage to
 * the message record and posts the record on the default EventBus. On completion the service
 * either sends the stanza or marks the record for retry. The record, MessageManager and EventBus
 * are the shared state through which the rest of the app follows the upload.
 */
package com.alvinor.privato.worker;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.alvinor.privato.AppController;
import com.alvinor.privato.database.datamanager.MessageManager;
import com.alvinor.privato.database.message.ChatMessageModel;
import com.alvinor.privato.xmpp.XMPPMessageProvider;
import com.alvinor.privato.xmpp.XMPPService;

import java.io.File;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

import timber.log.Timber;

public class MediaUploadService extends IntentService {

    public static final String UPLOAD_IMAGE = "UPLOAD_IMAGE";
    /**
     * Extra key for the local file path of either kind; its value reads IMAGE, but video starts
     * use it too.
     */
    public static final String FILE_PATH = "IMAGE_FILE_PATH";
    public static final String UPLOAD_VIDEO = "UPLOAD_VIDEO";
    public static final String MESSAGE_ID = "MESSAGE_ID";
    /**
     * Injected at the start of every onHandleIntent call; package-private so the members injector
     * in this package can set it.
     */
    @Inject
    MessageManager messageManager;

    public MediaUploadService() {
        super("MediaUploadService");

    }

    /**
     * Unlike the download service, this start takes no callbacks; callers follow the upload
     * through the saved record and EventBus posts.
     */
    public static void startMediaUploadService(Context context, String action, String imageFilePath, long messageId) {
        Intent intent = new Intent(context, MediaUploadService.class);
        intent.setAction(action);
        intent.putExtra(FILE_PATH, imageFilePath);
        intent.putExtra(MESSAGE_ID, messageId);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ((AppController) this.getApplication()).getNetworkComponent().inject(this);
        // A null intent is skipped; a non-null intent must carry an action, since getAction() is
        // compared directly.
        if (intent != null) {
            if (intent.getAction().equals(UPLOAD_IMAGE)) {
                uploadFileToFirebase(intent.getStringExtra(FILE_PATH), intent.getLongExtra(MESSAGE_ID, 0), "image");
            }
            if (intent.getAction().equals(UPLOAD_VIDEO)) {
                uploadFileToFirebase(intent.getStringExtra(FILE_PATH), intent.getLongExtra(MESSAGE_ID, 0), "video");
            }
        }
    }


    /**
     * A message id of 0, the default when the extra is absent, does nothing. The upload keeps the
     * file's own last path segment as its storage name, e.g. chat/media/image/pic.jpg for a file
     * named pic.jpg, so files of the same type and name share one reference.
     */
    private void uploadFileToFirebase(String filePath, long messageId, String type) {
        if (messageId != 0) {
            ChatMessageModel chatMessageModel = messageManager.getMessageById(messageId);
            Timber.e(chatMessageModel.getLocaFilePath());
            final Uri uri = Uri.fromFile(new File(filePath));

            //media storage reference
            StorageReference mediaStorage = FirebaseStorage.getInstance().
                    getReference("chat").child("media").child(type + "/" + uri.getLastPathSegment());

            //putting file to the firebase storage
            mediaStorage.putFile(uri)
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {

                            // On failure the service stops; the completion listener below marks the
                            // record for retry.
                            stopSelf();
                        }
                    }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {

                @Override
                public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {

                    // The percentage is computed in long arithmetic before the cast: 3 of 12 bytes
                    // gives 25.
                    Timber.e("%d", (taskSnapshot.getBytesTransferred() * 100 / taskSnapshot.getTotalByteCount()));

                    chatMessageModel.setUploadProgress((int) (taskSnapshot.getBytesTransferred() * 100 / taskSnapshot.getTotalByteCount()));
                    chatMessageModel.setUploading(true);
                    chatMessageModel.setShouldRetry(false);
                    // Each progress event saves the record with the retry flag cleared and posts
                    // it, so listeners can redraw the row while bytes flow.
                    messageManager.insertMessage(chatMessageModel);
                    EventBus.getDefault().post(chatMessageModel);

                }
            }).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                // Rethrowing makes the chained task fail, so the completion listener sees an
                // unsuccessful task and takes the retry branch instead of receiving a URL.
                @Override
                public Task<Uri> then(Task<UploadTask.TaskSnapshot> task) throws Exception {
                    if (!task.isSuccessful()) {
                        throw task.getException();
                    }

                    // Continue with the task to get the download URL
                    return mediaStorage.getDownloadUrl();
                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {

                @Override
                public void onComplete(Task<Uri> task) {
                    // A result is only read from a successful task; a failed upload and a failed
                    // URL request both arrive here as null.
                    Uri downloadUri = task.isSuccessful() ? task.getResult() : null;
                    if (downloadUri != null) {
                        Timber.e(downloadUri.toString());

                        chatMessageModel.setUploadProgress(100);
                        chatMessageModel.setShouldRetry(false);
                        chatMessageModel.setUploading(false);
                        chatMessageModel.setImageUrl(downloadUri.toString());

                        // On the connected path the record is inserted and posted before the stanza
                        // is sent; otherwise it keeps its URL and is marked for retry.
                        if (XMPPService.getConnection().isConnected()) {
                            Message imageMessagePacket;
                            Message videoMessagePacket;
                            try {
                                if (type.equals("image")) {
                                    imageMessagePacket = XMPPMessageProvider.getImageMessagePacket(JidCreate.bareFrom(chatMessageModel.getTo()), JidCreate.bareFrom(chatMessageModel.getFrom()), downloadUri.toString(), chatMessageModel.getBase64Id());
                                    // The record takes the stanza id before it is saved, so the
                                    // stored message id matches the stanza sent next.
                                    chatMessageModel.setMessageId(imageMessagePacket.getStanzaId());
                                    messageManager.insertMessage(chatMessageModel);
                                    EventBus.getDefault().post(chatMessageModel);

                                    XMPPService.getConnection().sendStanza(imageMessagePacket);

                                }
                                // Only "image" and "video" reach this method, so exactly one of
                                // the two branches builds and sends a packet.
                                if (type.equals("video")) {
                                    videoMessagePacket = XMPPMessageProvider.getVideoMessagePacket(JidCreate.bareFrom(chatMessageModel.getTo()), JidCreate.bareFrom(chatMessageModel.getFrom()), downloadUri.toString(), chatMessageModel.getBase64Id());
                                    chatMessageModel.setMessageId(videoMessagePacket.getStanzaId());
                                    messageManager.insertMessage(chatMessageModel);
                                    EventBus.getDefault().post(chatMessageModel);

                                    XMPPService.getConnection().sendStanza(videoMessagePacket);
                                }
                            } catch (XmppStringprepException | SmackException.NotConnectedException | InterruptedException e) {
                                e.printStackTrace();
                                chatMessageModel.setShouldRetry(true);
                                messageManager.insertMessage(chatMessageModel);
                            }

                        } else {
                            chatMessageModel.setShouldRetry(true);
                            messageManager.insertMessage(chatMessageModel);
                            EventBus.getDefault().post(chatMessageModel);
                        }

                        // Stopping is requested once either outcome, sent or marked for retry, has
                        // been saved.
                        stopSelf();
                    } else {
                        // The upload or the URL request failed: the row stops showing an upload
                        // and is marked for retry.
                        chatMessageModel.setUploading(false);
                        chatMessageModel.setShouldRetry(true);
                        messageManager.insertMessage(chatMessageModel);
                        EventBus.getDefault().post(chatMessageModel);
                    }
                }
            });

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
